/*
 * Binds one news or ad item to a feed row and handles its taps, as the shared parent of the card
 * holders below. bind stores the wrapped NewsInfo, tag and position in fields that the bind
 * helpers and click handlers read later, so bind must run before any click is handled. A tap on
 * the container opens the ad target, marks the ad read and reports the click. A tap on the large
 * delete view opens a dialog, and the chosen reasons are posted as a ShareInfoEvent on the event
 * bus. Subclasses call bindAdTag, bindTitle, bindSource and setActionsVisible from their own bind.
 */
package com.cmic.mmnews.common.card;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.CheckTextView;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.event.ShareInfoEvent;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;
import com.cmic.mmnews.log.PageLogger;

import java.net.URLEncoder;

public class BaseNewsHolder extends BaseViewHolder<ItemInfoWrapper<NewsInfo>> {

	/**
	 * Set again on every bind, so after a row is recycled these refer to the latest bound item.
	 */
	protected int position;
	protected String tag;
	protected NewsInfo newsInfo;

	/**
	 * Either delete view may be missing from a card layout; findViewById then leaves it null, and
	 * setActionsVisible skips it.
	 */
	private View delBtnBig;
	private View delBtn;

	public BaseNewsHolder(View itemView) {
		super(itemView);

		ViewUtils.findViewAndSetClick(itemView, R.id.container, this);
		// Unlike the big delete view, this one gets no click listener here, so its taps never
		// reach onClick.
		delBtn = itemView.findViewById(R.id.del_btn);
		delBtnBig = ViewUtils.findViewAndSetClick(itemView, R.id.del_btn_big, this);
	}

	@Override
	public void bind(int pos, ItemInfoWrapper<NewsInfo> item) {
		super.bind(pos, item);

		// The cast throws ClassCastException if the wrapper's tag is anything other than a String
		// or null.
		tag = (String) item.getTag();
		newsInfo = item.get();
		position = pos;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		// Only these two ids are handled here; each card subclass runs its own step after calling
		// this method.
		if(id == R.id.container) {
			openAd();
			// 记录广告点击事件
			PageLogger.reportEmbeddedAdClick(context,
					String.valueOf(newsInfo.id));
		} else if (R.id.del_btn_big == id) {
			showDislikeDialog();
		}
	}

	protected void openAd() {
		// Content type 8 with a download URL opens that URL in WebViewActivity. Otherwise a
		// non-empty location URL goes through the Router. With neither, the user only sees an
		// expiry toast.
		if (newsInfo.advContentType == 8
				&& !TextUtils.isEmpty(newsInfo.advDownloadUrl)) {
			Intent intent = new Intent();
			intent.putExtra("urlstring", newsInfo.advDownloadUrl);
			intent.putExtra("INTENT_WEBVIEW_FLAG", false);
			intent.setComponent(new ComponentName(context,
					WebViewActivity.class.getName()));
			context.startActivity(intent);

		} else if (!TextUtils.isEmpty(newsInfo.advLocationUrl)) {
			// 普通广告app内部跳转
			Router.getInstance().navigate(context, newsInfo.advLocationUrl, null);
		} else {
			ToastManager.getInstance().show("广告过期");
		}

		// This runs after every branch, including the toast one, so bindTitle greys this ad's
		// title on the next bind.
		ReadRecorder.getInstance().recordAdvRead(newsInfo.advObjectId);
	}

	/**
	 * Writes the item's own tag text, or the default when that is empty, into tv in grey and makes
	 * tv visible. Because the default is non-empty, the check below always passes, so every call
	 * shows tv and returns true.
	 */
	protected boolean bindAdTag(TextView tv, NewsInfo newsInfo) {
		String ordinTag = "广告";
		if (!TextUtils.isEmpty(newsInfo.ordinTag)) {
			ordinTag = newsInfo.ordinTag;
		}

		boolean canShowAd = false;
		if (!TextUtils.isEmpty(ordinTag)) {
			canShowAd = true;
			tv.setVisibility(View.VISIBLE);
			tv.setTextColor(context.getResources().getColor(
					R.color.font_color_grey));
			tv.setText(ordinTag);
		}
        return canShowAd;
	}

	//bind title
	protected void bindTitle(TextView titleTv, NewsInfo newsInfo, int pos){
        // An empty title falls back to sTitle. The chosen text is parsed as HTML, so tags inside
        // it are rendered, not shown as text.
        String title = newsInfo.title;
        if (TextUtils.isEmpty(title)) {
            title = newsInfo.sTitle;
        }

        // Read state is keyed on advObjectId, the same id openAd records, so a tapped ad stays
        // grey across rebinds.
        if (ReadRecorder.getInstance().isAdvRead(newsInfo.advObjectId)) {
            titleTv.setTextColor(context.getResources().getColor(R.color.font_color_grey));
        } else {
            titleTv.setTextColor(context.getResources().getColor(R.color.font_color));
        }
        titleTv.setText(Html.fromHtml(title));
	}

	protected void bindSource(TextView sourceTv, NewsInfo newsInfo){
		// bind source 新闻来源
		if (!TextUtils.isEmpty(newsInfo.source)) {
			sourceTv.setVisibility(View.VISIBLE);
			sourceTv.setText(newsInfo.source);
		} else {
			sourceTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new dialog on each tap. The hide button acts only when at least one box is checked;
	 * otherwise a tap on it does nothing and the dialog stays open.
	 */
	private void showDislikeDialog() {
		final View layout = LayoutInflater.from(context).inflate(R.layout.hide_news, null);
		final AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
		final CheckTextView hadLookBox = (CheckTextView)layout.findViewById(R.id.had_look);
		final CheckTextView dontLikeAuthorBox = (CheckTextView)layout.findViewById(R.id.dont_like_author);
		final CheckTextView dontLikeContentBox = (CheckTextView)layout.findViewById(R.id.dont_like_content);
		final TextView hideBtn = (TextView)layout.findViewById(R.id.hide_btn);

		hideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(hadLookBox.isChecked() || dontLikeAuthorBox.isChecked() || dontLikeContentBox.isChecked()){
					ShareInfoEvent event = new ShareInfoEvent(newsInfo.id);
					String deletekey = "";
					String deleteValue = "";
					if(hadLookBox.isChecked()) {
						deletekey += "dislikecontent";
						deleteValue += newsInfo.id;
					}
					if(dontLikeAuthorBox.isChecked()){
						// Each later choice adds a "|" separator first. With only the author and
						// content boxes checked, the key is "|dislikeauthor|dislikecontenttype"
						// and the value also starts with "|".
						deletekey += "|";
						deleteValue += "|";
						deletekey += "dislikeauthor";
						deleteValue += newsInfo.source;
					}
					if(dontLikeContentBox.isChecked()){
						deletekey += "|";
						deleteValue += "|";
						deletekey += "dislikecontenttype";
						deleteValue += newsInfo.type;
					}
					try {
						// The keys go in title and the matching values in url, each URL-encoded as
						// UTF-8, so each "|" becomes %7C. An encoding failure is logged and the
						// event is still posted.
						event.title = deletekey.trim();
						if(!TextUtils.isEmpty(event.title)){
							event.title = URLEncoder.encode(event.title, "UTF-8");
						}

						event.url = deleteValue.trim();
						if(!TextUtils.isEmpty(event.url)){
							event.url = URLEncoder.encode(event.url, "UTF-8");
						}
					} catch (Exception e){
						Logger.logException(NewsCardViewHolder.class, e);
					}
					// Both type and the constructor argument carry the news id.
					event.type = newsInfo.id;
					event.content = "";

					EventBusManager.getInstance().post(event);
					dialog.dismiss();
				}
			}
		});

		// All three boxes share the same listener logic. The hide button uses the normal font
		// colour while any box is checked and turns grey when none is, the same rule its click
		// handler applies.
		hadLookBox.setOnCheckListener(new CheckTextView.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				if(hadLookBox.isChecked() || dontLikeAuthorBox.isChecked() || dontLikeContentBox.isChecked()){
					hideBtn.setTextColor(context.getResources().getColor(R.color.font_color));
				}else{
					hideBtn.setTextColor(context.getResources().getColor(R.color.font_color_grey));
				}
			}
		});

		dontLikeAuthorBox.setOnCheckListener(new CheckTextView.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				if(hadLookBox.isChecked() || dontLikeAuthorBox.isChecked() || dontLikeContentBox.isChecked()){
					hideBtn.setTextColor(context.getResources().getColor(R.color.font_color));
				}else{
					hideBtn.setTextColor(context.getResources().getColor(R.color.font_color_grey));
				}
			}
		});

		dontLikeContentBox.setOnCheckListener(new CheckTextView.OnCheckListener() {
			@Override
			public void onCheckChanged(boolean checked) {
				if(hadLookBox.isChecked() || dontLikeAuthorBox.isChecked() || dontLikeContentBox.isChecked()){
					hideBtn.setTextColor(context.getResources().getColor(R.color.font_color));
				}else{
					hideBtn.setTextColor(context.getResources().getColor(R.color.font_color_grey));
				}
			}
		});
		dialog.show();
	}

	/**
	 * Switches both delete views between VISIBLE and GONE; each card subclass passes true at the
	 * end of its bind.
	 */
	protected void setActionsVisible(boolean visible){
		if(delBtnBig != null){
			if(visible){
				delBtnBig.setVisibility(View.VISIBLE);
			}else {
				delBtnBig.setVisibility(View.GONE);
			}
		}

		if(delBtn != null){
			if(visible){
				delBtn.setVisibility(View.VISIBLE);
			} else {
				delBtn.setVisibility(View.GONE);
			}
		}
	}

}
