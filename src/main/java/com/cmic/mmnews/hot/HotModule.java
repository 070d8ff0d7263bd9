package com.cmic.mmnews.hot;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.module.ContextBinder;
import com.cmic.mmnews.hot.activity.CollectionActivity;
import com.cmic.mmnews.hot.activity.CommentDetailActivity;
import com.cmic.mmnews.hot.activity.ImgDetailActivity;
import com.cmic.mmnews.hot.activity.NewsDetailActivity;
import com.cmic.mmnews.hot.activity.NewsPaperActivity;
import com.cmic.mmnews.hot.activity.PhotoZoomActivity;
import com.cmic.mmnews.hot.activity.SearchContainerActivity;
import com.cmic.mmnews.hot.activity.ThirdWebActivity;
import com.cmic.mmnews.hot.events.AudioPlayerEvent;
import com.cmic.mmnews.hot.fragment.HotFragment;
import com.cmic.mmnews.hot.utils.AudioMediaPlayer;
import com.cmic.mmnews.hot.widget.AudioFloatWindow;

import java.util.List;

public class HotModule extends ContextBinder implements Application.ActivityLifecycleCallbacks {
    private Context context;
    private Activity currentActivity;

    /**
     * Set only at the end of bindContext, so callers see null before binding and a fully routed,
     * initialised module after it.
     */
    private static HotModule instance = null;

    public static HotModule getInstance() {
        return instance;
    }

    @Override
    public void bindContext(Context context) {
        this.context = context;
        Router.getInstance().registerWithFlags("mmnews://fragment/hot", HotFragment.class);
        Router.getInstance().register("mmnews://activity/newsdetail", NewsDetailActivity.class);
        Router.getInstance().register("mmnews://newscomment", CommentDetailActivity.class);
        Router.getInstance().register("mmnews://favoritelist", CollectionActivity.class);
        Router.getInstance().register("mmnews://activity/newsthird", ThirdWebActivity.class);
        Router.getInstance().register("mmnews://newspaper", NewsPaperActivity.class);
        Router.getInstance().register("mmnews://newssearch", SearchContainerActivity.class);
        Router.getInstance().register("mmnews://photodetail", ImgDetailActivity.class);
        Router.getInstance().register("mmnews://activity/photozoomactivity", PhotoZoomActivity.class);

        // Runs before instance is assigned, so getInstance still returns null while the audio
        // components register.
        initModules();
        instance = this;
    }

    private void initModules() {
        AudioFloatWindow.getInstance().register();
        AudioMediaPlayer.getInstance().register();
        // Lifecycle callbacks are registered only for an Application context; with any other
        // context the activity hooks below never fire and currentActivity stays null.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Fires on every resume, including moves between this app's own activities.
        AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Resume);
        // Holds the most recently resumed activity until another one resumes.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop caused by switching between activities of a still-visible app fails both checks,
        // so audio keeps playing; Stop is always sent before Hide.
        if (isAppInBackground() || isScreenOff()) {
            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Stop);
            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Hide);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    // True when the process list is known and none of this package's processes is foreground or visible.
    public boolean isAppInBackground() {
        // Stays false when the ActivityManager or the process list is unavailable or empty, so
        // those cases count as foreground.
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null && !runningProcesses.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    // Matches processes by the exact package name, so a process whose name only
                    // starts with the package name is not considered.
                    if (processInfo.processName.equals(context.getPackageName())
                            && (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return isInBackground;
    }

    public Context getContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    private boolean isScreenOff() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return !pm.isScreenOn();
    }


}
