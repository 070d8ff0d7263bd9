package com.cmic.mmnews.hot.adapters;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a list of views as pager pages. A view is added to the container when the pager builds its
 * position and removed when it is destroyed, and the view itself is the page key. A tap on any
 * page calls the single onItemClick listener. With no views set, getCount returns 0.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private List<View> views;
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick();
    }

    @Override
    public int getCount() {
        return views != null && views.size() > 0 ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so an identity check matches a page to its
        // view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        // A new click listener is set each time the page is built, replacing the old one. It reads
        // listener at click time, so a null listener makes the tap a no-op.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }
}
