package com.cmic.mmnews.logic.model;

/**
 * 静默加载用户信息的本地套餐信息返回
 */
public class ServiceCode {

    /**
     * 101代表用户不是套餐用户<br>
     * 100代表用户是套餐用户<br/>
     * 400代表系统异常。<br/>
     */
    public int code;
}
