/*
 * Binds a news card with one small thumbnail beside the text. bind fills the tag, title, source
 * and free-flow marker through the shared helpers, then loads the thumbnail and shows the delete
 * views. A tap runs the base click handling and then greys the title.
 */
package com.cmic.mmnews.common.card;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.PicsInfo;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.logic.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ThumbNewsHolder extends BaseNewsHolder {

	private TextView titleTv;
	private TextView sourceTv;
	private TextView setTopTv;
	private SimpleDraweeView imgShow;
	private TextView freeFlowTv;

	public ThumbNewsHolder(View itemView) {
		super(itemView);

		titleTv = (TextView) itemView.findViewById(R.id.title_tv);
		imgShow = (SimpleDraweeView) itemView.findViewById(R.id.img_show);
		setTopTv = (TextView) itemView.findViewById(R.id.set_top_tv);
		sourceTv = (TextView) itemView.findViewById(R.id.news_src_tv);
		freeFlowTv = (TextView) itemView.findViewById(R.id.free_flow_logo_tv);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This runs for every click this holder receives, including the big delete button, not
		// only taps that open the ad.
		titleTv.setTextColor(context.getResources().getColor(
				R.color.font_color_grey));
	}

	@Override
	public void bind(int pos, ItemInfoWrapper item) {
		super.bind(pos, item);

		bindAdTag(setTopTv, newsInfo);
		bindTitle(titleTv, newsInfo, pos);
		bindSource(sourceTv, newsInfo);
		bindFreeFlow(newsInfo);
		bindImage(newsInfo);
		setActionsVisible(true);
	}

	private void bindFreeFlow(NewsInfo newsInfo) {
		// A layout without the free-flow view leaves it null; otherwise isFreeNews for the bound
		// item decides whether the marker shows.
		if(freeFlowTv == null) {
			return;
		}
		freeFlowTv.setVisibility(isFreeNews(newsInfo)
				? View.VISIBLE : View.GONE);
	}

	private void bindImage(NewsInfo newsInfo) {
        // 加载图片
        List<PicsInfo> pics = newsInfo.pics;
        // A null or empty list, a null entry or an empty URL gets the small default.
        if (pics != null && pics.size() > 0) {
        	// Only the first picture is used, even when the list holds more.
        	PicsInfo info = pics.get(0);
        	if (info != null && !TextUtils.isEmpty(info.getImgUrl())) {

        		ImageLoader.loadImageDefault(imgShow, info.getImgUrl());
        	} else {
        		imgShow.setImageURI(Uri.parse("res://com.cmic.mmnews/"
        				+ R.drawable.pic_default_s));
        	}
        } else {
        	imgShow.setImageURI(Uri.parse("res://com.cmic.mmnews/"
        			+ R.drawable.pic_default_s));
        }
	}
}
