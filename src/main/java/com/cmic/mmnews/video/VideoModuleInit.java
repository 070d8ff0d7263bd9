/*
 * Registers the video module's two screens with the app router once the module is given a context:
 * the video list fragment and the video detail activity, each under its own mmnews URI. The
 * context is also kept in a field.
 */
package com.cmic.mmnews.video;

import android.content.Context;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.module.ContextBinder;
import com.cmic.mmnews.video.activity.VideoDetailActivity;
import com.cmic.mmnews.video.fragment.VideoOtherFagment;

public class VideoModuleInit extends ContextBinder {
    private Context appContext;

    @Override
    public void bindContext(Context context) {
        this.appContext = context;
        Router.getInstance().registerWithFlags("mmnews://fragment/video",
                VideoOtherFagment.class);
        Router.getInstance().registerWithFlags("mmnews://videodetail", VideoDetailActivity.class);
    }
}
