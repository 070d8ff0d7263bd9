/*
 * Shows a news item's tags in a TagGroup limited to two rows. Tapping a tag opens the search
 * screen with that tag text passed as the "keys" extra. A null or empty tag list hides the group,
 * and objects of other types leave it unchanged.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.ui.view.TagGroup;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.activity.SearchContainerActivity;

public class TagViewHolder extends BaseViewHolder<Object> {

    private TagGroup tagGroup;

    public TagViewHolder(Context context, View itemView) {
        super(itemView);
        tagGroup = (TagGroup) itemView.findViewById(R.id.tag_group);
        // The row limit is fixed for every item, so it is set once here rather than on each bind.
        tagGroup.setMaxRow(2);
    }

    public static View inflate(Context context, ViewGroup parent) {
        View uiView = BaseViewHolder
                .inflateViewWithParent(context, R.layout.item_news_detail_tag, parent);
        return uiView;
    }

    @Override
    public void bind(int currentPosition, Object uiObject) {
        if (uiObject instanceof NewsDetailUICellInfo.TagCellInfo) {
            NewsDetailUICellInfo.TagCellInfo cellInfo = (NewsDetailUICellInfo.TagCellInfo) uiObject;
            // A null or empty list hides the group. Otherwise a recycled view would still show the
            // previous item's tags.
            if (cellInfo.tagList == null || cellInfo.tagList.size() <= 0) {
                tagGroup.setVisibility(View.GONE);
            } else {
                tagGroup.setVisibility(View.VISIBLE);
                // The tags are replaced on each bind, so the group shows only the current cell's
                // list.
                tagGroup.setTags(cellInfo.tagList);
                //点击标签项事件
                tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                    @Override
                    public void onTagClick(String data) {
                        // Empty tag strings are ignored, so the search screen never opens with an
                        // empty query.
                        if (!TextUtils.isEmpty(data)) {
                            Intent intent = new Intent(context, SearchContainerActivity.class);
                            intent.putExtra("keys", data);
                            context.startActivity(intent);
                        }
                    }
                });
            }

        }
    }
}
