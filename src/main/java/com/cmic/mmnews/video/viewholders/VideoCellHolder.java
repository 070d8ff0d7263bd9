/*
 * Renders one VideoCell row. bind stores the cell and fills in the title, play count, formatted
 * duration, source, thumbnail, optional tag and free-flow badge, and it hides sharing for certain
 * play URLs. A click on the thumbnail opens WebViewActivity for the cell's source URL and sends a
 * click log tagged with the page id given at construction. A click on share starts a share only
 * when the network is up. Clicks read the cell saved by bind, so bind must run first.
 */
package com.cmic.mmnews.video.viewholders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.bean.VideoCell;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.video.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class VideoCellHolder extends BaseViewHolder<VideoCell> {

	private VideoCell cell;

	// 视频截图
	private SimpleDraweeView picView;
	// 视频来源
	private TextView sourceView;
	// 标签
	private TextView tagView;
	// 视频标题
	private TextView titleView;
	// 播放次数
	private TextView playNumView;
	// 视频总长度
	private TextView totalTimeView;
	// 分享按钮
	private ImageView shareButton;

	private TextView freeFlowLogoView;
	
	private int pageId;
	
	public VideoCellHolder(int pageId, View itemView) {
		super(itemView);
		
		picView = (SimpleDraweeView) itemView.findViewById(R.id.video_pic);
		sourceView = (TextView) itemView.findViewById(R.id.video_src);
		tagView = (TextView) itemView.findViewById(R.id.video_tag_tv);
		titleView = (TextView) itemView.findViewById(R.id.video_title);
		playNumView = (TextView) itemView.findViewById(R.id.video_play_num);
		totalTimeView = (TextView) itemView.findViewById(R.id.video_total_time);
		shareButton = (ImageView) itemView.findViewById(R.id.video_share_btn);
		
		// The holder itself is the click listener; onClick tells the two views apart by their ids.
		picView.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		// This view is null-checked later, so layouts without the badge still work.
		freeFlowLogoView=(TextView) itemView.findViewById(R.id.free_flow_logo_tv);
		
		this.pageId = pageId;
	}
	
	@Override
	public void bind(int position, VideoCell t) {
		super.bind(position, t);
		
		cell = t;
		
		titleView.setText(cell.title);
		// For example, a playNum of 1200 becomes "1200次播放".
		playNumView.setText(String.valueOf(cell.playNum)+"次播放");
		totalTimeView.setText(formatDuration(cell.playTime));
		sourceView.setText(cell.source);
		ImageLoader.loadImage(picView, cell.imgurl);
		// Play URLs containing this host string hide the share button; every other URL, including
		// an empty one, shows it.
		if (!TextUtils.isEmpty(cell.playurl)&&cell.playurl.contains("eastday.com")) {
			shareButton.setVisibility(View.GONE);
		}else {
			shareButton.setVisibility(View.VISIBLE);
		}
		updateTag();
		
		updateFreeFlowLogo(cell);
	}
	/**
	 * Runs on each bind, so a recycled row's badge always matches its new cell.
	 */
	private void updateFreeFlowLogo(VideoCell cell) {
		if (freeFlowLogoView!=null) {
			freeFlowLogoView.setVisibility(isFreeVideo(cell)?View.VISIBLE:View.GONE);
		}
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int viewId = view.getId();
		if (viewId == R.id.video_pic) {
			//页面跳转
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("urlstring", cell.sourceUrl);
			intent.putExtra("INTENT_WEBVIEW_FLAG", false);
			intent.putExtra("INTENT_WEBVIEW_VIDEO", cell.id);
			intent.putExtra("INTENT_WEBVIEW_VIDEOCOLUMN", cell.columnType);
			intent.putExtra("lastpagevar", "videocolumn");
			intent.putExtra("lastpageid", pageId);
			context.startActivity(intent);
			// The log's dateline is in whole seconds, from milliseconds divided by 1000.
			LogBuilder.create(2)
					  .addParam("pagevar", "videocolumn")
					  .addParam("pageid", cell.id)
					  .addParam("funvar", "btnclickinfo")
					  .addParam("operateid", cell.id)
					  .addParam("operatetype", 1)
					  .addParam("operatetxt", "")
					  .addParam("sharetype", 0)
					  .addParam("pagetxt", "")
					  .addParam("dateline", System.currentTimeMillis()/1000L)
					  .addParam("notes", "")
					  .send(context);
		} else if (viewId == R.id.video_share_btn) {
		    // Without a network only a toast appears and no share starts.
		    if (ApiUtils.isNetworkConnected(context)) {
		        ShareManager.getInstance().shareWithDefaults(itemView,9, cell.id, null, null, null, null);
            } else {
                ToastManager.getInstance().show(context.getResources().getString(R.string.error_network));
            }
		}
	}

	/**
	 * Formats seconds as mm:ss with unbounded minutes: 45 gives "00:45", 5 gives "00:05", 125
	 * gives "02:05" and 3725 gives "62:05".
	 */
	private String formatDuration(int tTime) {
		String result = "00:";
		if (tTime >= 60) {
			int min = tTime/60;
			int sec = tTime%60;
			if (min >= 10) {
				// The minutes replace the "00:" prefix rather than being appended to it.
				result = String.valueOf(min);
			} else {
				result = "0"+min;
			}
			
			if (sec >= 10) {
				result += ":"+String.valueOf(sec);
			} else {
				result += ":"+"0"+sec;
			}
		} else {
			if (tTime<=9) {
				result += "0"+tTime;
			}else {
				result += tTime;
			}

		}
		return result;
	}

	private void updateTag() {
		// The tag shows only for a non-empty ordinTag and is hidden otherwise, so a recycled row
		// does not keep an old tag.
		if (!TextUtils.isEmpty(cell.ordinTag)) {
			tagView.setVisibility(View.VISIBLE);
			String ordinTag=cell.ordinTag;
			tagView.setText(ordinTag);
		} else {
			tagView.setVisibility(View.GONE);
		}
	}
	
}
