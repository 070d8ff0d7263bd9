/*
 * Empty bus event; on receiving it, SettingActivity re-reads its permission point checkbox.
 */
package com.cmic.mmnews.mycenter.event;

public class PointsRefreshEvent {
}
