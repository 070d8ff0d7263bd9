/*
 * Binds a text-only news card: tag, title, source and free-flow marker, with the delete views
 * shown. Any tap runs the base click handling and then greys the title.
 */
package com.cmic.mmnews.common.card;

import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.logic.R;

public class TextNewsHolder extends BaseNewsHolder {

	private TextView titleTv;
	private TextView sourceTv;
	private TextView setTopTv;
	private TextView freeFlowTv;

	public TextNewsHolder(View itemView) {
		super(itemView);
		// The minimum width is 400 pixels whatever the screen density.
		itemView.setMinimumWidth(400);
		titleTv = (TextView) itemView.findViewById(R.id.title_tv);
		setTopTv = (TextView) itemView.findViewById(R.id.set_top_tv);
		sourceTv = (TextView) itemView.findViewById(R.id.news_src_tv);
		freeFlowTv = (TextView) itemView.findViewById(R.id.free_flow_logo_tv);
	}

	@Override
	public void bind(int pos, ItemInfoWrapper item) {
		super.bind(pos, item);

		bindAdTag(setTopTv, newsInfo);
		bindTitle(titleTv, newsInfo, pos);
		bindSource(sourceTv, newsInfo);
		bindFreeFlow(newsInfo);
		setActionsVisible(true);
	}

	private void bindFreeFlow(NewsInfo newsInfo) {
		// A layout without the free-flow view leaves it null; the marker step is skipped.
		if(freeFlowTv == null) {
			return;
		}
		freeFlowTv.setVisibility(isFreeNews(newsInfo)
				? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This greys the title on any click this holder gets, not only taps that open the ad.
		titleTv.setTextColor(context.getResources().getColor(
				R.color.font_color_grey));
	}

}
