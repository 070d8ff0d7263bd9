/*
 * Horizontally scrolling row of text tabs tied to a ViewPager. setViewPager registers this view as
 * the pager's page-change listener and builds one TextView per adapter page inside the inner
 * LinearLayout. select styles the chosen tab and scrolls it toward the centre. Page changes reach
 * select through onPageSelected, and every pager callback is passed on to the optional
 * OnTabChangeListener. A tab tap sets the pager's current item, which leads back to
 * onPageSelected.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs titled by a ViewPager's page titles. The selected tab is bold, dark and underlined
 * and kept in view; a tap on a tab shows its page and is reported through onTabClick, and the
 * pager's page changes are passed on to the listener.
 */
public class TabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = Color.parseColor("#212121");
    private static final int NORMAL_COLOR = Color.parseColor("#9e9e9e");
    private static final int LINE_COLOR = Color.parseColor("#ff3912");

    /**
     * Single child of the scroll view; it holds the tab TextViews in page order, so child index
     * equals page index.
     */
    private final LinearLayout tabs;
    private ViewPager viewPager;
    private OnTabChangeListener listener;
    /**
     * Index last styled by select. onPageSelected compares against it to skip restyling the same
     * tab.
     */
    private int selected;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter; call again when the pages change.
     */
    public void setViewPager(ViewPager pager) {
        // Only a different pager is re-registered. This keeps a repeat call with the same pager
        // from adding this listener twice, and it detaches the old pager so it stops driving the
        // tabs.
        if (viewPager != pager) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            viewPager = pager;
            pager.addOnPageChangeListener(this);
        }
        // The old tabs are always dropped, so a repeat call rebuilds them from the adapter's
        // current pages. An adapter that is null gives zero tabs.
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            // Each click listener keeps its own copy of the loop index, so each tab opens its own
            // page.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (14 * density), 0, (int) (14 * density), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                    if (listener != null) {
                        listener.onTabClick(index);
                    }
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // select is called directly rather than through onPageSelected, so the tab styles are
        // reset even when the current item equals the stored selected index.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        int line = (int) (2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean on = i == position;
            tab.setTextColor(on ? SELECTED_COLOR : NORMAL_COLOR);
            tab.getPaint().setFakeBoldText(on);
            // Each selected tab gets a fresh underline drawable 2dp high. Other tabs get a null
            // background.
            tab.setBackground(on ? new UnderlineDrawable(LINE_COLOR, line) : null);
        }
        final View tab = tabs.getChildAt(position);
        if (tab != null) {
            // The scroll is posted so that it runs after layout, when the tab's left and width are
            // known.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: with a view 400px wide and a tab at left 500 that is 100px
                    // wide, it scrolls to 500 - 150 = 350. smoothScrollTo clamps a negative result
                    // for the first tabs.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A tap calls setCurrentItem, and the pager then reports the page here. The listener is
        // told of every selection, including repeats.
        if (position != selected) {
            select(position);
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * A bar of the given height along the bottom edge.
     */
    private static class UnderlineDrawable extends ColorDrawable {
        /**
         * Strip height in px, measured up from the bottom of the bounds.
         */
        private final int height;

        UnderlineDrawable(int color, int height) {
            super(color);
            this.height = height;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.save();
            // The clip keeps only the bottom strip of the full-bounds fill. With bounds 0..48 and
            // height 4, only rows 44..48 get colour.
            canvas.clipRect(b.left, b.bottom - height, b.right, b.bottom);
            super.draw(canvas);
            canvas.restore();
        }
    }

    public interface OnTabChangeListener {
        void onTabClick(int index);

        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }
}
