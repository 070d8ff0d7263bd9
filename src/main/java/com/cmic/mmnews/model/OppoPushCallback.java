/*
 * Abstract adapter over the interface b in which every override shown has an empty body and
 * ignores its arguments, so subclasses override only the callbacks they need.
 */
package com.cmic.mmnews.model;

import com.coloros.mcssdk.d.b;
import com.coloros.mcssdk.e.e;

import java.util.List;

/**
 * Being abstract, it cannot be created directly, and any method of b not overridden here is left
 * for subclasses.
 */
public abstract class OppoPushCallback implements b {

    @Override
    public void onUnRegister(int i) {

    }

    @Override
    public void onGetAliases(int i, List<e> list) {

    }

    @Override
    public void onSetAliases(int i, List<e> list) {

    }

    @Override
    public void onUnsetAliases(int i, List<e> list) {

    }

    @Override
    public void onSetUserAccounts(int i, List<e> list) {

    }

    @Override
    public void onUnsetUserAccounts(int i, List<e> list) {

    }

    @Override
    public void onGetUserAccounts(int i, List<e> list) {

    }

    @Override
    public void onSetTags(int i, List<e> list) {

    }

    @Override
    public void onUnsetTags(int i, List<e> list) {

    }

    @Override
    public void onGetTags(int i, List<e> list) {

    }

    /**
     * Both int arguments are ignored here, so a subclass that needs the status must override this.
     */
    @Override
    public void onGetPushStatus(int i, int i1) {

    }

    @Override
    public void onSetPushTime(int i, String s) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }
}
