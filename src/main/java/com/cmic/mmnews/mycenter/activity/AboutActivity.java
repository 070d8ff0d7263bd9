/*
 * Shows the about page: a two-colored slogan, the app version and two protocol links that open in
 * WebViewActivity. initViews looks up the views and makes this activity the click listener for the
 * back button and both links. onClick then dispatches on the view id. No presenter is used, so
 * initPresenter is empty.
 */
package com.cmic.mmnews.mycenter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.service.ServiceConfig;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.utils.AppUtils;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.mycenter.R;

public class AboutActivity extends SwiperBackActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView sloganText, versionText, userProtocolText, userProtocolSecretText;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        backButton = (ImageView) findViewById(R.id.iv_back_about);
        backButton.setOnClickListener(this);

        userProtocolSecretText = (TextView) findViewById(R.id.tv_user_protocol_secret);
        userProtocolSecretText.setOnClickListener(this);

        sloganText = (TextView) findViewById(R.id.tv_slogan_about);
		// The slogan is split at the first occurrence of mine_slogan_split: text before it is
		// orange and the rest is brown. Example: with the split at index 4 of a 7-character
		// slogan, 0–4 is orange and 4–7 is brown. If the split text is absent, start stays 0, the
		// orange span is empty and the whole slogan is brown.
		String sloganHeader = getResources().getString(R.string
				.mine_slogan);
		String sloganSplit = getResources().getString(R.string
			.mine_slogan_split);
		SpannableStringBuilder sloganSpanable = new SpannableStringBuilder(sloganHeader);
		int colorOrange = Color.parseColor("#f65913");
		int colorBrown = Color.parseColor("#50443a");
		ForegroundColorSpan colorSpanOrange = new ForegroundColorSpan(colorOrange);
		ForegroundColorSpan colorSpanSec = new ForegroundColorSpan(colorBrown);
		int start = 0;
		if (sloganHeader.contains(sloganSplit)) {
			start = sloganHeader.indexOf(sloganSplit);
		}
		sloganSpanable.setSpan(colorSpanOrange, 0, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sloganSpanable.setSpan(colorSpanSec, start, sloganHeader.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sloganText.setText(sloganSpanable);

        versionText = (TextView) findViewById(R.id.tv_version_about);
        // Shows the installed version name after the label prefix and the letter V.
        versionText.setText("版本号：V" + AppUtils.getVersionName(this));

        userProtocolText = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_user_protocol, this);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        // Both protocol links open WebViewActivity; the user protocol is keyed by
        // ServiceConfig.CHANNEL and the personal-information protocol by a fixed address.
        int id = view.getId();
        if (id == R.id.iv_back_about) {
            backOrFinish();
        } else if (id == R.id.tv_user_protocol) {
            // 用户使用协议
            startActivity(WebViewActivity.getUserProtocol(this, ServiceConfig.CHANNEL, true));
        } else if (id == R.id.tv_user_protocol_secret) {
            // 个人信息保护协议
            startActivity(WebViewActivity.getUserProtocol(this, "http://wap.example/p/l/?s=132&p=134&c=13623", true));
        }
    }
}
