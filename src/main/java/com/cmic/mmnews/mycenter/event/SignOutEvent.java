package com.cmic.mmnews.mycenter.event;

/**
 * 登出事件
 */

public class SignOutEvent {
}
