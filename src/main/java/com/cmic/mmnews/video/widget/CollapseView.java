/*
 * A LinearLayout subclass that adds no behaviour of its own; each of its three constructors
 * forwards to the matching LinearLayout constructor, so it can be created in code or inflated from
 * XML.
 */
package com.cmic.mmnews.video.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CollapseView extends LinearLayout {


    public CollapseView(Context context) {
        super(context);
    }

    public CollapseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
