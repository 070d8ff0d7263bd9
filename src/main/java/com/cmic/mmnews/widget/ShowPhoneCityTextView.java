/*
 * Compound linear layout that inflates merge_show_phone_city_text_layout. It keeps references to a
 * phone-city tip, a phone-city text, a history tip and a history RecyclerView. It reads no XML
 * attributes, registers no listeners and offers no methods here to fill these views.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.view.BaseLinearLayout;
import com.cmic.mmnews.logic.R;

public class ShowPhoneCityTextView extends BaseLinearLayout {

    /**
     * Found in initViews and null until that runs.
     */
    private TextView phoneCityTips, phoneCity, historyCityTips;
    private RecyclerView historyCityList;

    public ShowPhoneCityTextView(Context context) {
        super(context);
    }

    public ShowPhoneCityTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowPhoneCityTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] getStyleables() {
        return R.styleable.ShowPhoneCityTextView;
    }

    @Override
    protected void applyAttributes(TypedArray inflatedView) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.merge_show_phone_city_text_layout;
    }

    @Override
    protected void initViews() {
        phoneCityTips = (TextView) findViewById(R.id.tv_phone_city_tips);
        phoneCity = (TextView) findViewById(R.id.tv_phone_city);
        historyCityTips = (TextView) findViewById(R.id.tv_history_select_city_tips);
        historyCityList = (RecyclerView) findViewById(R.id.rcv_history_select_city);
    }

    @Override
    protected void initListeners() {

    }
}
