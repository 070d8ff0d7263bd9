/*
 * Compound linear layout with one TextView that shows a city name, set from code through
 * setCityText. It reads no XML attributes and registers no listeners.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.view.BaseLinearLayout;
import com.cmic.mmnews.logic.R;

public class SelectShowCityTextView extends BaseLinearLayout {

    private TextView cityTextView;

    public SelectShowCityTextView(Context context) {
        super(context);
    }

    public SelectShowCityTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectShowCityTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleables() {
        return R.styleable.SelectShowCityTextView;
    }

    @Override
    protected void applyAttributes(TypedArray inflatedView) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.merge_select_show_city_text_layout;
    }

    @Override
    protected void initViews() {
        cityTextView = (TextView) findViewById(R.id.tv_city);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Needs initViews to have run first, since cityTextView is null until then; the string is
     * shown as given, with no formatting.
     */
    public void setCityText(String city){
        this.cityTextView.setText(city);
    }
}
