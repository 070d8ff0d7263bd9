/*
 * Binds one recommended picture item, showing its title and its first picture. A tap on the item
 * container opens that item's detail through the Router. newsMode chooses the target: 0 opens the
 * photo detail page, and any other value opens a web page at the item's news URL. bind and onClick
 * share currentItem. fromRow is protected and is not assigned in this class.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.model.ImgDetailModel;
import com.facebook.drawee.view.SimpleDraweeView;

public class RecommendImageViewHolder extends BaseViewHolder {

    private SimpleDraweeView imageView;
    private TextView titleView;
    private LinearLayout container;
    /**
     * Set in bind and read on click; it is null until an item of the matching type has been bound.
     */
    private ImgDetailModel.RecommentItem currentItem;
    protected String fromRow;

    public RecommendImageViewHolder(View itemView) {
        super(itemView);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_img);
        titleView = (TextView) itemView.findViewById(R.id.tv_img);
        container = (LinearLayout) itemView.findViewById(R.id.ll_imageitem);
    }

    public static View inflate(Context context, ViewGroup parent) {

        View uiView = BaseViewHolder
                .inflateViewWithParent(context, R.layout.item_img_recommend, parent);

        return uiView;
    }

    @Override
    public void bind(int currentPosition, Object uiObject) {
        if(uiObject instanceof ImgDetailModel.RecommentItem){
            currentItem = (ImgDetailModel.RecommentItem) uiObject;
            titleView.setText(currentItem.title);
            // With no pictures the image view is not reloaded.
            if(currentItem.pics != null && currentItem.pics.size() >0){
                ImgDetailModel.RecomNote note = currentItem.pics.get(0);
                ImageLoader.loadImage(imageView, note.imgUrl);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick runs first for any view, and only the item container opens the detail
        // page.
        if(view.getId() == R.id.ll_imageitem){
            openDetail(currentItem);
        }
    }

    /**
     * Copies the item's id and its back-navigation fields into the intent extras, then routes by
     * newsMode.
     */
    private void openDetail(ImgDetailModel.RecommentItem item) {
        Intent intent = new Intent();

        intent.putExtra("photoid", item.id);

        // The fromrow extra is added only when fromRow is non-empty, so the target sees it as
        // absent rather than as an empty string.
        if (!TextUtils.isEmpty(fromRow)) {
            intent.putExtra("fromrow", fromRow);
        }
        intent.putExtra("lastpagevar", item.lastPageVar);
        intent.putExtra("lastpagetxt", item.lastPageTxt);
        intent.putExtra("lastpageid", item.lastPageId);
        intent.putExtra("lastpagenumber", item.lastpagenumber);
        // show_close is always set to true for either target.
        intent.putExtra("show_close", true);


        // Only the exact value 0 goes to photo detail. Any other newsMode also gets the title and
        // URL for the web page.
        if(item.newsMode == 0){

            Router.getInstance().navigate(context, "mmnews://photodetail", intent);
        }else {

            intent.putExtra("INTENT_WEBVIEW_TITLE", item.title);
            intent.putExtra("urlstring", item.newsUrl);

            Router.getInstance().navigate(context, "mmnews://activity/newsthird", intent);
        }
    }
}
