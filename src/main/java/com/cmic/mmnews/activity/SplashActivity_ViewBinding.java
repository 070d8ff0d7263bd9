/*
 * Binds the three annotated view fields of SplashActivity. The constructor looks each id up under
 * the source view and casts it, and it fails with the field name if a view is missing or of
 * another type. unbind clears the fields again and may run only once per binding.
 */
package com.cmic.mmnews.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cmic.mmnews.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;


        target.rl_splash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rl_splash'", RelativeLayout.class);
        target.iv_splash = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'iv_splash'", SimpleDraweeView.class);
        target.bt_gohome = Utils.findRequiredViewAsType(source, R.id.bt_gohome, "field 'bt_gohome'", Button.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_splash = null;
        target.iv_splash = null;
        target.bt_gohome = null;
    }
}
