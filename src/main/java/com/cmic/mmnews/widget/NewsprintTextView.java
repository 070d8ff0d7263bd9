/*
 * Compound view that shows one description text, run through StringUtils.formatText. The text
 * comes from the tvNewsDescription XML attribute or is set later in code. initListeners reads the
 * string stored by applyAttributes and writes to the view found by initViews, so both must run
 * before it.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.cmic.mmnews.common.ui.view.BaseRelativeLayout;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.logic.R;

public class NewsprintTextView extends BaseRelativeLayout {

    private CustomTextView newsDescriptionView;

    /**
     * Holds the attribute value only until initListeners hands it to the view; later
     * setTextNewsDescription calls do not update it.
     */
    private String newsDescription;

    public NewsprintTextView(Context context) {
        super(context);
    }

    public NewsprintTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsprintTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleables() {
        return R.styleable.NewsprintTextView;
    }

    @Override
    protected void applyAttributes(TypedArray inflatedView) {
        newsDescription = getStringAttr(inflatedView, R.styleable.NewsprintTextView_tvNewsDescription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.merge_newsprint_textview_layout;
    }

    @Override
    protected void initViews() {
        newsDescriptionView = (CustomTextView) findViewById(R.id.ctv_news_description);
    }

    @Override
    protected void initListeners() {
        setTextNewsDescription(newsDescription);
    }

    /**
     * Needs initViews to have run first, since newsDescriptionView is null until then.
     */
    public void setTextNewsDescription(String newsDescription){
        this.newsDescriptionView.setText(StringUtils.formatText(newsDescription));
    }
}
