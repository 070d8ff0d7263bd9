/*
 * Binds a news card with one cover picture. It uses the base helpers for the tag, title and
 * source, sets the free-flow marker, then loads the cover. A tap runs the base click handling and
 * then greys the title, the same colour bindTitle uses for read ads.
 */
package com.cmic.mmnews.common.card;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.logic.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class SingleImageNewsHolder extends BaseNewsHolder {

	private TextView titleTv;
	private TextView sourceTv;
	private TextView setTopTv;
	private SimpleDraweeView coverImg;
	private TextView freeFlowTv;

	public SingleImageNewsHolder(View itemView) {
		super(itemView);

		coverImg = (SimpleDraweeView) itemView.findViewById(R.id.r_pic);
		titleTv = (TextView) itemView.findViewById(R.id.title_tv);
		setTopTv = (TextView) itemView.findViewById(R.id.set_top_tv);
		sourceTv = (TextView) itemView.findViewById(R.id.news_src_tv);
		freeFlowTv = (TextView) itemView.findViewById(R.id.free_flow_logo_tv);
	}

	@Override
	public void bind(int pos, ItemInfoWrapper<NewsInfo> item) {
		super.bind(pos, item);

		bindAdTag(setTopTv, newsInfo);
		bindTitle(titleTv, newsInfo, pos);
		bindSource(sourceTv, newsInfo);
		bindFreeFlow(newsInfo);

		if (newsInfo.pics!=null && newsInfo.pics.size() > 0 && !TextUtils.isEmpty(newsInfo.pics.get(0).getImgUrl())) {
			// 加载网络图片
			ImageLoader.loadImage(coverImg, newsInfo.pics.get(0).getImgUrl());
		} else {
			// 加载默认图片
			coverImg.setImageURI(Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_l));
		}
		setActionsVisible(true);
	}

	private void bindFreeFlow(NewsInfo newsInfo) {
		// A layout without the free-flow view leaves it null, so the marker step is skipped.
		if(freeFlowTv == null) {
			return;
		}
		freeFlowTv.setVisibility(isFreeNews(newsInfo)
				? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This runs for every click routed here, including the big delete button.
		titleTv.setTextColor(context.getResources().getColor(
				R.color.font_color_grey));
	}

}
