/*
 * Renders a news card with a title, top and hot labels, source, read count, a free-flow label and
 * three equally sized thumbnails. The constructor reads screen width and density and sizes the
 * three image views once. bind runs the superclass bind first, then passes this.newsInfo through
 * each helper in turn. The top label takes priority: when it shows, the hot label is hidden.
 * Titles at positions 0 to 9 whose item has a hot title get a rank marker, which is an icon for
 * the first three and a number after that.
 */
package com.cmic.mmnews.common.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.PicsInfo;
import com.cmic.mmnews.common.ui.view.BitmapSpan;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.ReadRecorder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class NewsItemHolder extends NewsCardViewHolder {
    private TextView hotNoTv;//热榜序号
    private TextView titleTv;//标题栏
    private SimpleDraweeView pic1;//图组图片1
    private SimpleDraweeView pic2;//图组图片2
    private SimpleDraweeView pic3;//图组图片3
    private TextView setTopTv;//置顶标签
    private TextView sourceTv;//新闻出处
    private TextView readNumTv;//阅读量
    private TextView commentTv;//评论数
    private TextView pubTimeTv;//发布时间
    private TextView beHotTv;//热点标签
    private TextView freeFlowTv; // 免流logo

    /**
     * Screen width in pixels and display density, captured in the constructor for sizing the
     * thumbnails.
     */
    private int screenWidth=0;
    private float density;
    private int itemWidth=0;
    private int itemHeight=0;

    public NewsItemHolder(View itemView, int channelId) {
        super(itemView, channelId);
        screenWidth=itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        density = itemView.getContext().getResources().getDisplayMetrics().density;
        hotNoTv=(TextView)itemView.findViewById(R.id.hot_no_tv);
        titleTv=(TextView)itemView.findViewById(R.id.title_tv);
        pic1=(SimpleDraweeView)itemView.findViewById(R.id.img1_show);
        pic2=(SimpleDraweeView)itemView.findViewById(R.id.img2_show);
        pic3=(SimpleDraweeView)itemView.findViewById(R.id.img3_show);
        setTopTv=(TextView)itemView.findViewById(R.id.set_top_tv);
        sourceTv=(TextView)itemView.findViewById(R.id.news_src_tv);
        readNumTv=(TextView)itemView.findViewById(R.id.news_read_num_tv);
        commentTv=(TextView)itemView.findViewById(R.id.comment_tv);
        pubTimeTv=(TextView)itemView.findViewById(R.id.pub_time_tv);
        beHotTv=(TextView)itemView.findViewById(R.id.be_hot_tv);
        freeFlowTv = (TextView)itemView.findViewById(R.id.free_flow_logo_tv);
        cancelFavorite();
    }

    @Override
    public void bind(int position, ItemInfoWrapper<NewsInfo> newsInfo) {
        super.bind(position,newsInfo);
        // When a top label shows, the hot label is hidden. Otherwise updateHotTag may show it, and
        // its return value is ignored.
        if(bindTopTag(this.newsInfo)){
            updateHotTag(this.newsInfo,false);
        } else if(updateHotTag(this.newsInfo,true)){
        }
        bindTitle(this.newsInfo,position);
        bindSource(this.newsInfo);
        updateFreeFlow(this.newsInfo);
        loadImages(this.newsInfo);
        bindReadNum(this.newsInfo.readNum);
        // Delete is offered only for non-top items whose channelType is -1.
        if (this.newsInfo.isTop == 0 && this.newsInfo.channelType == -1) {
            setDeleteVisible(true);
        } else {
            setDeleteVisible(false);
        }

    }

    /**
     * findViewById gives null when the layout lacks the free-flow view, so the check skips that
     * case; isFreeNews is inherited.
     */
    private void updateFreeFlow(NewsInfo newsInfo) {
        if(freeFlowTv != null){
            if (isFreeNews(newsInfo)) {
                freeFlowTv.setVisibility(View.VISIBLE);
            } else {
                freeFlowTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        // Tapping the card greys the title at once, using the same colour bindTitle applies to
        // read items on later binds. On the favourites page titles stay in the normal colour.
        if(v.getId()==R.id.container){
            if(!"myfav".equals(newsInfo.pageVar)){
                titleTv.setTextColor(context.getResources().getColor(R.color.font_color_grey));
            }
        }
    }

    /**
     * Zero hides the count, and values up to 10000 show exactly. Above that, whole ten-thousands
     * show with a plus, so 25300 gives "2万+ 阅读". Negative numbers fall through to "0阅读".
     */
    private void bindReadNum(int num) {
        if (num == 0) {
            readNumTv.setVisibility(View.GONE);
        } else {
            readNumTv.setVisibility(View.VISIBLE);
            String displayNum = "0";
            if (num > 0 && num <= 10000) {
                displayNum = String.valueOf(num);
            } else if (num > 10000) {
                displayNum = String.valueOf(num / 10000) + "万+ ";
            }
            readNumTv.setText(displayNum + "阅读");
        }
    }

    // 按屏幕宽度设置三张图片的宽高
    private void cancelFavorite() {
        // Subtracts 32dp and 2dp of spacing before dividing by three, then keeps a 109:79
        // width-to-height ratio. For example, 1080px at density 3 gives (1080-96-6)/3 = 326 wide
        // and 326*79/109 = 236 high.
        itemWidth=(int)(screenWidth-32*density-2*density)/3;
        itemHeight=itemWidth*79/109;
        ViewGroup.LayoutParams lp = pic1.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;

        ViewGroup.LayoutParams lp2 = pic2.getLayoutParams();
        lp2.width = itemWidth;
        lp2.height = itemHeight;

        ViewGroup.LayoutParams lp3 = pic3.getLayoutParams();
        lp3.width = itemWidth;
        lp3.height = itemHeight;
    }

    /**
     * Fills each slot from the matching list index, falling back to the bundled default drawable
     * when an entry is missing, null or has no URL. A null list leaves all three slots unchanged,
     * and any exception is logged.
     */
    private void loadImages(NewsInfo newsInfo) {
        List<PicsInfo> pics = newsInfo.pics;
        try {
            if(pics!=null) {
                PicsInfo picsInfoOne = pics.size() > 0 ? pics.get(0) : null;
                if(picsInfoOne!=null && !TextUtils.isEmpty(picsInfoOne.getImgUrl())){
                    ImageLoader.loadImageDefault(pic1, picsInfoOne.getImgUrl());
                }else{
                    pic1.setImageURI(Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_s));
                }
                PicsInfo picsInfoTwo = pics.size() > 1 ? pics.get(1) : null;
                if(picsInfoTwo!=null && !TextUtils.isEmpty(picsInfoTwo.getImgUrl())){
                    ImageLoader.loadImageDefault(pic2, picsInfoTwo.getImgUrl());
                }else{
                    pic2.setImageURI(Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_s));
                }
                PicsInfo picsInfoThree = pics.size() > 2 ? pics.get(2) : null;
                if(picsInfoThree!=null && !TextUtils.isEmpty(picsInfoThree.getImgUrl())){
                    ImageLoader.loadImageDefault(pic3, picsInfoThree.getImgUrl());
                }else{
                    pic3.setImageURI(Uri.parse("res://com.cmic.mmnews/" + R.drawable.pic_default_s));
                }
            }
        } catch (Exception e) {
            Logger.logException(NewsItemHolder.class, e);
        }
    }

    private void bindSource(NewsInfo newsInfo) {
        if(!TextUtils.isEmpty(newsInfo.source)) {
            sourceTv.setVisibility(View.VISIBLE);
            sourceTv.setText(newsInfo.source);
        } else {
            sourceTv.setVisibility(View.GONE);
        }
    }

    /**
     * channelPos is the adapter position passed in from bind.
     */
    private void bindTitle(NewsInfo newsInfo,int channelPos) {
        String title = newsInfo.title;
        // Outside the favourites page, already-read items get the grey title colour; favourites
        // always use the normal colour.
        if(!"myfav".equals(newsInfo.pageVar)) {
            if (ReadRecorder.getInstance().isNewsRead(newsInfo.id)) {
            titleTv.setTextColor(context.getResources().getColor(R.color.font_color_grey));
            } else {
                titleTv.setTextColor(context.getResources().getColor(R.color.font_color));
            }
        }else{
            titleTv.setTextColor(context.getResources().getColor(R.color.font_color));
        }
        // Falls back to sTitle when title is empty.
        if (TextUtils.isEmpty(title)) {
            title = newsInfo.sTitle;
        }
        // Only positions 0 to 9 of an item with a hot title get a rank marker; every other title
        // is parsed as HTML.
        if(!TextUtils.isEmpty(newsInfo.hotTitle)&&channelPos>=0&&channelPos<10){
            setHotTitle(title,channelPos);
        }else{
            CharSequence charSequence = Html.fromHtml(title);
            titleTv.setText(charSequence);
        }
    }

    /**
     * Top items show topNewsTag or the default label, and other items show ordinTag if present.
     * Returns true exactly when the label is shown, which bind uses to suppress the hot label.
     */
    private boolean bindTopTag(NewsInfo newsInfo) {
        String topTag = "";
        if(newsInfo.isTop==1){
            if(!TextUtils.isEmpty(newsInfo.topNewsTag)){
                topTag=newsInfo.topNewsTag;
            }else{
                topTag="置顶";
            }
        }else{
            if(!TextUtils.isEmpty(newsInfo.ordinTag)){
                topTag=newsInfo.ordinTag;
            }else{
                setTopTv.setVisibility(View.GONE);
                return false;
            }
        }
        boolean visible=false;
        if(!TextUtils.isEmpty(topTag)){
            setTopTv.setVisibility(View.VISIBLE);
            setTopTv.setText(topTag);
            visible=true;
        }
        return visible;
    }

    private boolean updateHotTag(NewsInfo newsInfo, boolean visible) {
        // The hot label shows only for hot items, and only when the caller allows it and the item
        // has no hotTitle.
        if(newsInfo.isHot == 1 && visible && TextUtils.isEmpty(newsInfo.hotTitle)){
            beHotTv.setVisibility(visible ? View.VISIBLE : View.GONE);
            return true;
        }else{
            beHotTv.setVisibility(View.GONE);
            return false;
        }
    }

    // 前三名在标题前显示图标，其余显示序号
    private void setHotTitle(String title, int channelPos) {
        if(channelPos<=2){
            int hotNoImgRes = 0;
            switch(channelPos){
                case 0:
                    hotNoImgRes=R.drawable.hot_no_one;
                    break;
                case 1:
                    hotNoImgRes=R.drawable.hot_no_two;
                    break;
                case 2:
                    hotNoImgRes=R.drawable.hot_no_three;
                    break;
                default:
                    hotNoImgRes=0;
                    break;
            }
            // Scales the icon to the height of the title's text bounds while keeping its aspect
            // ratio, so a 60x40 bitmap with 30px-high text gives a 45x30 icon.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),hotNoImgRes) ;
            float scale=bitmap.getWidth()*1.0f/bitmap.getHeight();

            Rect titleBound=new Rect();
            titleTv.getPaint().getTextBounds(title, 0, title.length(),titleBound);
            int height = titleBound.height();
            int width=(int)(scale * height);
            Bitmap resB = Bitmap.createScaledBitmap(bitmap, width, height, true);
            BitmapSpan bitmapSpan = new BitmapSpan(context, resB) ;
            // The four placeholder characters are fully covered by the bitmap span, so the icon
            // draws in their place before the appended title.
            SpannableString spannableString = new SpannableString("icon");
            spannableString.setSpan(bitmapSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTv.setText(spannableString);
            titleTv.append(" "+title);
        } else if (channelPos < 10) {
            // Positions 3 to 9 show the one-based rank in bold italic and the given colour before
            // the title, so position 4 shows 5.
            String title2 = "<b><i><font color='#f65913'>" + (channelPos+1) + "</i></b></font>  " + title;
            CharSequence charSequence = Html.fromHtml(title2);
            titleTv.setText(charSequence);
        }
    }
}
