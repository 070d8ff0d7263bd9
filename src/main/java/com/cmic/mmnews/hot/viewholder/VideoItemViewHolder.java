package com.cmic.mmnews.hot.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.card.NewsCardViewHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.view.BitmapSpan;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;
import com.facebook.drawee.view.SimpleDraweeView;

public class VideoItemViewHolder extends NewsCardViewHolder {

    // 视频封面
    private SimpleDraweeView picView;

    // 标题
    private TextView titleView;

    // 视频时长
    private TextView durationView;

    // 置顶标签
    private TextView topTagView;

    // 作者
    private TextView sourceView;

    // 播放数
    private TextView readNumView;

    // 热门标签
    private TextView hotView;

    private TextView freeFlowView;

    /**
     * Saved at bind time and passed as "lastpageid" when the detail page opens.
     */
    private int lastChannelType;

    public VideoItemViewHolder(View itemView, int type) {
        super(itemView, type);

        picView = (SimpleDraweeView) itemView.findViewById(R.id.video_pic);
        titleView = (TextView) itemView.findViewById(R.id.title_tv);
        durationView = (TextView) itemView.findViewById(R.id.video_total_time);
        topTagView = (TextView) itemView.findViewById(com.cmic.mmnews.logic.R.id.set_top_tv);
        sourceView = (TextView) itemView.findViewById(com.cmic.mmnews.logic.R.id.news_src_tv);
        readNumView = (TextView) itemView.findViewById(com.cmic.mmnews.logic.R.id.news_read_num_tv);
        hotView = (TextView) itemView.findViewById(com.cmic.mmnews.logic.R.id.be_hot_tv);
        freeFlowView = (TextView) itemView.findViewById(R.id.free_flow_logo_tv);
    }

    @Override
    public void bind(int position, ItemInfoWrapper<NewsInfo> wrapper) {
        super.bind(position, wrapper);

        // The hot tag can show only when no top tag is shown; when a top tag is shown, the hot tag
        // is forced hidden.
        if (!updateTopTag(newsInfo)) {
            if (updateHotTag(newsInfo, true)) {
            }
        } else {
            updateHotTag(newsInfo, false);
        }

        // 标题
        updateTitle(newsInfo, position);
        // 作者
        updateSource(newsInfo);
        // 免流logo
        updateFreeFlowLogo(newsInfo);

        // 图片
        if (!TextUtils.isEmpty(newsInfo.imageUrl)) {
            ImageLoader.loadImage(picView, newsInfo.imageUrl);
        } else {
            picView.setImageURI(Uri.parse("res://" + "com.cmic.mmnews" + "/" + R.drawable.pic_default_l));
        }
        // 视频时长
        durationView.setText(formatDuration(newsInfo.playTimes));
        // 播放量
        updatePlayNum(newsInfo.playNum);

        setDeleteVisible(true);
        // This local copy, read from the wrapper, is used only to record the channel type; the
        // lines above use the inherited field.
        NewsInfo newsInfo = wrapper.get();
        if (newsInfo != null) {
            lastChannelType = newsInfo.channelType;
        }
    }

    private void updateFreeFlowLogo(NewsInfo newsInfo) {
        if(freeFlowView!=null) {
            if (isFreeNews(newsInfo)) {
                freeFlowView.setVisibility(View.VISIBLE);
            } else {
                freeFlowView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Greys the title at once on a container click, matching how read items are styled at
        // bind, except on the favourites page.
        if(v.getId() == com.cmic.mmnews.logic.R.id.container && !"myfav".equals(newsInfo.pageVar)) {
            titleView.setTextColor(context.getResources().getColor(com.cmic.mmnews.logic.R.color.font_color_grey));
        }
    }

    @Override
    protected void openDetail() {
        // Only the extras are chosen by playUrl: the web view is given sourceUrl, the video id,
        // pageId and the saved channel type.
        if(!TextUtils.isEmpty(newsInfo.playUrl)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("urlstring", newsInfo.sourceUrl);
            intent.putExtra("INTENT_WEBVIEW_FLAG", false);
            intent.putExtra("INTENT_WEBVIEW_VIDEO", newsInfo.id);
            intent.putExtra("INTENT_WEBVIEW_VIDEOCOLUMN", newsInfo.pageId);
            intent.putExtra("lastpageid", lastChannelType);
            intent.putExtra("lastpagevar", "column");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("videoid", newsInfo.id);
            Router.getInstance().navigate((Activity) context, "mmnews://videodetail", intent);
        }
    }

    /** 格式化视频时长 **/
    private String formatDuration(int duration) {
        String durationString;
        // Converts seconds to mm:ss with two-digit parts: 125 becomes "02:05", 45 becomes "00:45",
        // 7 becomes "00:07", and 3725 becomes "62:05", because minutes are not folded into hours.
        if(duration >= 60) {
            int m = duration / 60;
            int s = duration % 60;
            String mString = m < 10 ? "0" + m : String.valueOf(m);
            String sString = s < 10 ? "0" + s : String.valueOf(s);
            durationString = mString + ":" + sString;
        } else {
            durationString = duration <= 9 ? "00:0" + duration : "00:" + duration;
        }
        return durationString;
    }

    /** 更新作者 **/
    private void updateSource(NewsInfo item) {
        if(!TextUtils.isEmpty(item.source)) {
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(item.source);
        } else {
            sourceView.setVisibility(View.GONE);
        }
    }

    /** 更新播放量 **/
    private void updatePlayNum(int playNum) {
        // A count of 0 hides the view. Counts from 1 to 10000 show as is, and larger ones show
        // whole ten-thousands, so 25300 becomes "2万+ 播放"; a negative count shows "0播放".
        if(playNum == 0) {
            readNumView.setVisibility(View.GONE);
        } else {
            readNumView.setVisibility(View.VISIBLE);
            String playStr = "0";
            if(playNum > 0 && playNum <= 10000) {
                playStr = String.valueOf(playNum);
            } else if(playNum > 10000) {
                playStr = String.valueOf(playNum/10000) + "万+ ";
            }
            playStr = playStr + "播放";
            readNumView.setText(playStr);
        }
    }

    /** 更新标题 **/
    private void updateTitle(NewsInfo item, int position) {
        String title = item.title;

        // 已读的新闻标题置灰（收藏页除外）
        if(!"myfav".equals(item.pageVar) && ReadRecorder.getInstance().isNewsRead(item.id)) {
            titleView.setTextColor(context.getResources().getColor(com.cmic.mmnews.logic.R.color.font_color_grey));
        } else {
            titleView.setTextColor(context.getResources().getColor(com.cmic.mmnews.logic.R.color.font_color));
        }

        // Falls back to sTitle when title is empty.
        if (TextUtils.isEmpty(title)){
            title = item.sTitle;
        }
        // The ranking marker replaces the plain HTML title only for items with a hotTitle at
        // positions 0 to 9.
        if(!TextUtils.isEmpty(item.hotTitle) && position >= 0 && position < 10){
            showHotIcon(title, position);
        }else {
            titleView.setText(Html.fromHtml(title));
        }
    }

    /** 更新置顶标签 **/
    private boolean updateTopTag(NewsInfo item) {
        String tag = null;
        // Top items show topNewsTag or the default "置顶". Other items show ordinTag, or hide the
        // tag view when it is empty. The method returns true only when a tag is shown.
        if(item.isTop == 1) {
            if(!TextUtils.isEmpty(item.topNewsTag)) {
                tag = item.topNewsTag;
            } else {
                tag = "置顶";
            }
        } else {
            if(!TextUtils.isEmpty(item.ordinTag)) {
                tag = item.ordinTag;
            } else {
                topTagView.setVisibility(View.GONE);
                return false;
            }
        }
        if (!TextUtils.isEmpty(tag)) {
            topTagView.setVisibility(View.VISIBLE);
            topTagView.setText(tag);
            return true;
        } else {
            return false;
        }
    }


    /** 更新热点标签 **/
    private boolean updateHotTag(NewsInfo item, boolean isShowHot) {
        // Items with a hotTitle never show the hot tag, since they get the ranking marker instead.
        if(item.isHot == 1 && isShowHot && TextUtils.isEmpty(item.hotTitle)) {
            hotView.setVisibility(View.VISIBLE);
            return true;
        } else {
            hotView.setVisibility(View.GONE);
            return false;
        }
    }


    private void showHotIcon(String title,int pos) {
        // Positions 0 to 2 get an icon bitmap scaled to the title's text-bound height with its
        // aspect ratio kept: a 60x40 icon and a 30 px text height give 45x30. The icon is drawn by
        // a BitmapSpan over the placeholder "icon", and the title is appended as plain text.
        // Positions 3 to 9 get the number pos+1 in bold italic colour before the title, so
        // position 4 shows "5".
        if(pos <= 2){
            int iconRes = 0;
            switch (pos) {
                case 0:
                    iconRes = com.cmic.mmnews.logic.R.drawable.hot_no_one;
                    break;
                case 1:
                    iconRes = com.cmic.mmnews.logic.R.drawable.hot_no_two;
                    break;
                case 2:
                    iconRes = com.cmic.mmnews.logic.R.drawable.hot_no_three;
                    break;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconRes);
            float w_h = bitmap.getWidth() * 1.0f / bitmap.getHeight();
            Rect rect = new Rect();
            TextPaint paint = titleView.getPaint();
            paint.getTextBounds(title,0,title.length(), rect);
            int height = rect.height();
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)(w_h * height), height, true);

            BitmapSpan bitmapSpan = new BitmapSpan(context, bitmap);
            String cs =  "icon";
            SpannableString spannableString = new SpannableString(cs);
            int length = cs.length();
            spannableString.setSpan(bitmapSpan, 0,length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableString);
            titleView.append(" "+title);
        }else if(pos < 10){
            int no = pos+1;
            String hotHtml = "<b><i><font color='#f65913'>"+no+"</i></b></font>  " + title;
            titleView.setText(Html.fromHtml(hotHtml));
        }
    }
}
