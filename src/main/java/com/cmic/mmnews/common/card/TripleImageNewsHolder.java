/*
 * Binds a news card with a row of three equal pictures under the title. The constructor reads the
 * screen width and density once and sizes the three image views from them, so every later bind
 * reuses that fixed size. bind fills the shared text parts, then the three pictures in list order,
 * and shows the delete views. A tap greys the title after the base click handling.
 */
package com.cmic.mmnews.common.card;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.PicsInfo;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.logic.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TripleImageNewsHolder extends BaseNewsHolder {

	private int screenWidth = 0;
	private float density;

	private TextView titleTv;
	private TextView sourceTv;
	private TextView setTopTv;
	private SimpleDraweeView img1;
	private SimpleDraweeView img2;
	private SimpleDraweeView img3;
	private TextView freeFlowTv;
	private int itemWidth = 0;
	private int itemHeight = 0;

	public TripleImageNewsHolder(View itemView) {
		super(itemView);
		// Both values are read once here and must be set before initImageSize runs.
		screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
		density = itemView.getContext().getResources().getDisplayMetrics().density;
		titleTv = (TextView) itemView.findViewById(R.id.title_tv);
		img1 = (SimpleDraweeView) itemView.findViewById(R.id.img1_show);
		img2 = (SimpleDraweeView) itemView.findViewById(R.id.img2_show);
		img3 = (SimpleDraweeView) itemView.findViewById(R.id.img3_show);
		setTopTv = (TextView) itemView.findViewById(R.id.set_top_tv);
		sourceTv = (TextView) itemView.findViewById(R.id.news_src_tv);
		freeFlowTv = (TextView) itemView.findViewById(R.id.free_flow_logo_tv);

		// This must come after the findViewById calls because it writes into the image views'
		// layout params. If a view has no params, the constructor throws NullPointerException
		// here.
		initImageSize();
	}

	@Override
	public void bind(int pos, ItemInfoWrapper<NewsInfo> item) {
		super.bind(pos, item);

		bindAdTag(setTopTv, newsInfo);
		bindTitle(titleTv, newsInfo, pos);
		bindSource(sourceTv, newsInfo);
		bindFreeFlow(newsInfo);
		bindImages(newsInfo);
		setActionsVisible(true);
	}

	private void bindFreeFlow(NewsInfo newsInfo) {
		if(freeFlowTv == null) {
			return;
		}
		freeFlowTv.setVisibility(isFreeNews(newsInfo)
				? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		titleTv.setTextColor(context.getResources().getColor(
				R.color.font_color_grey));
	}

	// Three images share the screen width minus margins, at a 109:79 aspect ratio
	private void initImageSize() {
		// Example: a screen 1080 px wide at density 3 gives (1080 - 96 - 6) / 3 = 326 px wide, and
		// 326 * 79 / 109 = 236 px high after integer division.
		itemWidth = (int)(screenWidth - 32*density - 2*density)/3;
		itemHeight = itemWidth*79/109;
		ViewGroup.LayoutParams lp;
		lp = img1.getLayoutParams();
		lp.width = itemWidth;
		lp.height = itemHeight;
		lp = img2.getLayoutParams();
		lp.width = itemWidth;
		lp.height = itemHeight;
		lp = img3.getLayoutParams();
		lp.width = itemWidth;
		lp.height = itemHeight;
	}

	private void bindImages(NewsInfo newsInfo) {
        // 加载图片
        List<PicsInfo> pics = newsInfo.pics;
        try {
        	// A null or empty list shows the default image in all three slots.
        	if (pics != null && pics.size() > 0) {
        		PicsInfo info = null;

        		info = pics.get(0);
        		if (info != null && !TextUtils.isEmpty(info.getImgUrl())) {
        			ImageLoader.loadImageDefault(img1, info.getImgUrl());
        		} else {
        			img1.setImageURI(Uri.parse("res://com.cmic.mmnews/"
        					+ R.drawable.pic_default_s));
        		}

				// The size checks stop short lists from throwing. With two pictures, only the
				// third slot gets the small default; with one picture, both later slots do.
				info = pics.size()>1?pics.get(1):null;
        		if (info != null && !TextUtils.isEmpty(info.getImgUrl())) {

        			ImageLoader.loadImageDefault(img2, info.getImgUrl());
        		} else {
        			img2.setImageURI(Uri.parse("res://com.cmic.mmnews/"
        					+ R.drawable.pic_default_s));
        		}

				info = pics.size()>2?pics.get(2):null;
				if (info != null && !TextUtils.isEmpty(info.getImgUrl())) {
					ImageLoader.loadImageDefault(img3, info.getImgUrl());
				} else {
					img3.setImageURI(Uri.parse("res://com.cmic.mmnews/"
							+ R.drawable.pic_default_s));
				}
			} else {
				Uri def = Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_s);
				img1.setImageURI(def);
				img2.setImageURI(def);
				img3.setImageURI(def);
			}
		} catch (Exception e) {
        	// Any exception is only logged. Slots not yet reached keep whatever they showed
        	// before, which in a recycled row may be the previous item's picture.
        	Logger.logException(TripleImageNewsHolder.class, e);
		}
	}
}
