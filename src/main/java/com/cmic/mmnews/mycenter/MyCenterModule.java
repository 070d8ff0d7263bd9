package com.cmic.mmnews.mycenter;

import android.content.Context;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.module.ContextBinder;
import com.cmic.mmnews.mycenter.activity.AboutActivity;
import com.cmic.mmnews.mycenter.activity.FeedbackActivity;
import com.cmic.mmnews.mycenter.activity.LoginActivity;
import com.cmic.mmnews.mycenter.activity.PermissionSettingActivity;
import com.cmic.mmnews.mycenter.fragment.MyCenterFragment;

public class MyCenterModule extends ContextBinder {

    private Context context;

    @Override
    public void bindContext(Context context) {
        this.context = context;
        // The my-center fragment is the only entry added with registerWithFlags; the login,
        // feedback, about and permission-setting screens use plain register.
        Router.getInstance().registerWithFlags("mmnews://fragment/mycenter", MyCenterFragment.class);
        Router.getInstance().register("mmnews://validateviewcontroller", LoginActivity.class);
        Router.getInstance().register("mmnews://feedback", FeedbackActivity.class);
        Router.getInstance().register("mmnews://about", AboutActivity.class);
        Router.getInstance().register("mmnews://permission_setting", PermissionSettingActivity.class);
    }

}
