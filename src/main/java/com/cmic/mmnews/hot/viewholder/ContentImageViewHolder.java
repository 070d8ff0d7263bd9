/*
 * Shows one inline image of a news article in the detail list. bind sizes the image to the screen
 * width minus margins, keeps the source aspect ratio, loads the original URL and wires a debounced
 * tap that opens the zoom viewer at this image's index in the article's list of image URLs. Other
 * object types are ignored.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.activity.PhotoZoomActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class ContentImageViewHolder extends BaseViewHolder<Object> {

    private SimpleDraweeView contentImage;

    public ContentImageViewHolder(Context context, View itemView) {
        super(itemView);
        contentImage = (SimpleDraweeView) itemView.findViewById(R.id.content_image);
    }

    public static View inflate(Context context, ViewGroup parent) {
        View uiView = BaseViewHolder
                .inflateViewWithParent(context, R.layout.item_news_detail_image, parent);
        return uiView;
    }

    @Override
    public void bind(int currentPosition, Object uiObject) {
        if (uiObject instanceof NewsDetailUICellInfo.ImageCellInfo) {
            final NewsDetailUICellInfo.ImageCellInfo imageCell = (NewsDetailUICellInfo.ImageCellInfo) uiObject;
            // Without an image URL the view is cleared and hidden, so a recycled view drops its
            // old image and click listener.
            if (imageCell != null && !StringUtils.isEmpty(imageCell.urlOrign)) {
                contentImage.setVisibility(View.VISIBLE);
                Logger.info(ContentImageViewHolder.class, "image url = " + imageCell.urlOrign);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
                // The cast applies to dpToPx's result before doubling, e.g. at density 3: 1080 −
                // (int)48.0 × 2 = 984 px.
                params.width = DisplayUtils.getScreenWidth(context)
                        - (int) DisplayUtils.dpToPx(context, 16.0f) * 2;
                // Integer math keeps the aspect ratio, e.g. an 800 × 600 image at width 984 gives
                // 984 × 600 / 800 = 738. A width of 0 or less would divide by zero, so a fixed 200
                // dp height is used instead.
                params.height = imageCell.width > 0
                        ? params.width * imageCell.height / imageCell.width
                        : (int) DisplayUtils.dpToPx(context, 200.0f);
                contentImage.setLayoutParams(params);
                ImageLoader.loadImage(contentImage, imageCell.urlOrign);

                // The debounce wrapper keeps quick repeated taps from opening the zoom page more
                // than once.
                contentImage.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // urlList and index come from the cell, so the viewer can page through the
                        // article's images starting at this one.
                        PhotoZoomActivity.goToPage(context, imageCell.urlList, imageCell.index);
                    }
                }));
            } else {
                contentImage.setController(null);
                contentImage.setOnClickListener(null);
                contentImage.setVisibility(View.GONE);
            }
        }
    }
}
