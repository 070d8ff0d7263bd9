/*
 * Each page gets a new ZoomableDraweeView, added to the pager at full size with the image fitted
 * and centred, then loaded from its path. destroyItem removes the view, so no page views are kept
 * or reused.
 */
package com.cmic.mmnews.hot.zoom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.hot.zoom.zoomable.ZoomableDraweeView;
import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;

/**
 * One zoomable image per page, loaded from its path.
 */
public class ZoomableViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> paths;

    public ZoomableViewPagerAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        // A null path list shows no pages.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomableDraweeView view = new ZoomableDraweeView(context);
        // FIT_CENTER shows the whole image at scale 1, which is the controller's minimum scale.
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.loadImage(view, paths.get(position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object handed back for a page is the view itself.
        return view == object;
    }
}
