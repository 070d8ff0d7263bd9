/*
 * Renders one feed video with an inline SimpleVideoPlayer and like, comment and share controls.
 * bind copies the item's like state and counts into the views. A like tap flips the state; if the
 * network is up, it starts a request through LikeAction and at once updates the count, the icon
 * and the item itself, without waiting for a result. A comment tap logs and opens the video detail
 * route with the item as JSON and a to_comment flag, while a share tap needs a network.
 */
package com.cmic.mmnews.video.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.bean.VideoCellInfo;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.b.ShareManager;
import com.cmic.mmnews.video.R;
import com.cmic.mmnews.video.channel.core.ChannelLogger;
import com.cmic.mmnews.video.service.VideoLikeService;
import com.cmic.mmnews.video.widget.SimpleVideoPlayer;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;

public class VideoInfoHolder extends BaseViewHolder<VideoCellInfo> {

	private VideoCellInfo cellInfo;

	/**
	 * Mirrors cellInfo.islike (non-zero means liked) and is reset from it on each bind.
	 */
	private boolean liked = false;
	
	// 视频播放器
	private SimpleVideoPlayer videoPlayer;
	
	// 评论数
	private TextView commentNumView;
	// 赞布局
	private LinearLayout praiseContainer;
	// 赞图标
	private ImageView praiseIcon;
	// 赞数
	private TextView praiseNumView;
	// 分享按钮
	private ImageView shareButton;
	
	public VideoInfoHolder(View itemView) {
		super(itemView);
		videoPlayer = (SimpleVideoPlayer) itemView.findViewById(R.id.video);
		commentNumView = (TextView) itemView.findViewById(R.id.comment_num);
		praiseContainer = (LinearLayout) itemView.findViewById(R.id.praise_con);
		praiseIcon = (ImageView) itemView.findViewById(R.id.praise_view);
		praiseNumView = (TextView) itemView.findViewById(R.id.praise_num);
		shareButton = (ImageView) itemView.findViewById(R.id.video_share_btn);
		
		commentNumView.setOnClickListener(this);
		praiseContainer.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}
	
	@Override
	public void bind(int position, VideoCellInfo t) {
		super.bind(position, t);
		
		cellInfo = t;
		
		liked = cellInfo.islike!=0?true:false;
		
		if (liked) {
			praiseIcon.setImageResource(R.drawable.good_bright);
		} else {
			praiseIcon.setImageResource(R.drawable.good);
		}
		
		setPraiseCount(cellInfo.like);
		setCommentCount(cellInfo.comment);
		
		// The duration reaches the player already formatted; for example, 125 seconds arrives as
		// "02:05".
		videoPlayer.setUpVideo(t.id, t.title, t.playNum, formatDuration(t.playTime), 1);
		ImageLoader.loadImage(videoPlayer.thumbView, t.imgurl);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int viewId = view.getId();
		if (viewId == R.id.container) {
			// 页面跳转
			Intent intent = new Intent();
			intent.putExtra("video_json", new Gson().toJson(cellInfo));
			Router.getInstance().navigate((Activity)context, "mmnews://videodetail", intent);
		} else if (viewId == R.id.comment_num) {
			// 跳转到视频详情并且评论
			logOperation(cellInfo.id, "btncomment", 0, 0);
			Intent intent = new Intent();
			intent.putExtra("to_comment", true);
			intent.putExtra("video_json", new Gson().toJson(cellInfo));
			Router.getInstance().navigate((Activity)context, "mmnews://videodetail", intent);
		} else if (viewId == R.id.praise_con) {
			// The state is flipped first so the branches below see the new value; the offline
			// branch flips it back.
			liked = liked?false:true;
			//请求网络
			if (ApiUtils.isNetworkConnected(context)) {
			    // The count and icon change right away, and submitLike's callbacks ignore the
			    // outcome, so the shown state does not depend on the server's reply.
			    submitLike(liked,cellInfo.id);
			    cellInfo.islike = liked?1:0;
				// Operation type 1 marks a like and 2 an unlike; the result is 1 here and 2 in the
				// offline branch.
				if (liked) {
					// For example, 41 likes become 42 on a like and go back to 41 on an unlike.
					++cellInfo.like;
					setPraiseCount(cellInfo.like);
					praiseIcon.setImageResource(R.drawable.good_bright);
					//点赞成功日志记录
					logOperation(0, "videolike", 1, 1);
				} else {
					--cellInfo.like;
					setPraiseCount(cellInfo.like);
					praiseIcon.setImageResource(R.drawable.good);
					//取消点赞成功日志记录
					logOperation(0, "videolike", 2, 1);
				}
			} else {
			    ToastManager.getInstance().show(context.getResources().getString(R.string.error_network));
				// Logs the attempted action using the flipped value, then restores that value.
				if(liked){
					logOperation(0, "videolike", 1, 2);
				}else{
					logOperation(0, "videolike", 2, 2);
				}
				
				liked = liked?false:true;
			}
		} else if (viewId == R.id.video_share_btn) {
		    if (ApiUtils.isNetworkConnected(context)) {
		        ShareManager.getInstance().shareWithDefaults(itemView,6, cellInfo.id, null, null, null, null);
            } else {
                ToastManager.getInstance().show(context.getResources().getString(R.string.error_network));
            }
		}
	}

    private void submitLike(boolean isLike, int id){
        // Observable.create defers the request until subscription; subscribe starts it with the
        // no-op ApiSuccessAction and ErrorAction, so nothing reacts to the reply.
        Observable.create(LikeAction.create(this,isLike,id))
                .compose(RxTransformers.<Object>ioTransformer())
                .subscribe(ApiSuccessAction.getInstance(),ErrorAction.getInstance());
    }
    /**
     * Called from LikeAction.call with that subscriber. A result from VideoLikeService.likeVideo
     * goes to onNext, and any exception goes to onError and the error log.
     */
    void requestLike(boolean isLike, int id,Subscriber subscriber){
        try {
            VideoLikeService likeService=new VideoLikeService(context);
            Object object=likeService.likeVideo(isLike,id);
            subscriber.onNext(object);
        } catch (Exception e) {
            subscriber.onError(e);
            Logger.error(ChannelLogger.class, e.getMessage());
        }
    }
    
	/**
	 * Zero or negative counts show a single space; visibility is only set in the positive branch.
	 * Examples: 9999 shows "9999", 10000 shows "1万", 25000 shows "2万".
	 */
	private void setPraiseCount(int pNum) {
		if (pNum > 0) {
			praiseNumView.setVisibility(View.VISIBLE);
			if (pNum >= 10000) {
				int wNum = pNum/10000;
				praiseNumView.setText(wNum+"万");
			} else {
				praiseNumView.setText(String.valueOf(pNum));
			}
		} else {
			praiseNumView.setText(" ");
		}
	}
	
	/**
	 * Applies the same rules as setPraiseCount to the comment count: 0 shows a space, 9999 shows
	 * "9999" and 25000 shows "2万", since the division truncates.
	 */
	private void setCommentCount(int cNum) {
		if (cNum > 0) {
			commentNumView.setVisibility(View.VISIBLE);
			if (cNum >= 10000) {
				int wNum = cNum/10000;
				commentNumView.setText(wNum+"万");
			} else {
				commentNumView.setText(String.valueOf(cNum));
			}
		} else {
			commentNumView.setText(" ");
		}
	}
	
	/**
	 * Converts seconds to mm:ss with unbounded minutes: 45 gives "00:45", 7 gives "00:07" and 600
	 * gives "10:00". A negative value is appended as is, so -3 gives "00:-3".
	 */
	private String formatDuration(int tTime) {
		String result = "00:";
		if (tTime >= 60) {
			int min = tTime/60;
			int sec = tTime%60;
			if (min >= 10) {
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
			if (tTime >= 0 && tTime <= 9) {
				result += "0"+tTime;
			} else {
				result += tTime;
			}
		}
		return result;
	}
	
	/**
	 * pageid takes the id argument, which is 0 for like logs and the item id for comment taps,
	 * while operateid is always the bound item's id; dateline is in whole seconds.
	 */
	private void logOperation(int id,String funvar,int opt, int optResult){
		LogBuilder.create(2)
			.addParam("pagevar", "videorec")
			.addParam("pageid", id)
			.addParam("pagetxt", "")
			.addParam("funvar", funvar)
			.addParam("operateid", cellInfo.id)
			.addParam("operatetxt", "")
			.addParam("operatetype",opt)
			.addParam("operateresult", optResult)
			.addParam("sharetype", 0)
			.addParam("notes", "")
			.addParam("dateline", System.currentTimeMillis()/1000L)
			.send(context);
	}

}
