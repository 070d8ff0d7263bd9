/*
 * Shows a list of topics as tags in a TagGroup limited to two rows with at least two tags per
 * line, with each name's first character wrapped in a coloured font tag. Tapping a tag looks up
 * the topic id by name and routes to the topic detail page. The next button rotates the visible
 * tags and sends a log event.
 */
package com.cmic.mmnews.hot.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.ui.view.TagGroup;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.model.TopicInfo;
import com.cmic.mmnews.log.LogBuilder;

import java.util.ArrayList;
import java.util.List;

public class TopicViewHolder extends BaseViewHolder<ItemInfoWrapper<TopicInfo>> {
    private TagGroup tagGroup;
    private TextView nextButton;
    /**
     * Reused across binds and cleared each time, so tags from an earlier topic list do not linger.
     */
    private ArrayList<String> tagTexts = new ArrayList<String>();
    private List<TopicInfo.Topic> topics;

    public TopicViewHolder(View itemView) {
        super(itemView);
        nextButton = (TextView) itemView.findViewById(R.id.next_btn);
        tagGroup = (TagGroup) itemView.findViewById(R.id.tag_group);
        tagGroup.setMaxRow(2);
        tagGroup.setMinNumInLine(2);
    }

    @Override
    public void bind(int position, ItemInfoWrapper<TopicInfo> val) {
        super.bind(position, val);
        topics = val.get().getList();
        tagTexts.clear();
        for (TopicInfo.Topic topic : topics) {
            // Needs every name to have at least one character; for the name Sports this builds
            // <font color='#f65913'>S</font>ports.
            String tagColorStr = "<font color='#f65913'>" + topic.getName().substring(0, 1) + "</font>"
                    + topic.getName().substring(1);
            tagTexts.add(tagColorStr);
        }
        tagGroup.setTags(tagTexts);

        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                Intent intent = new Intent();
                // The clicked tag is compared with the plain topic names, not with the markup
                // strings built above; when nothing matches, the id is 0.
                intent.putExtra("topicid", findTopicId(tag));
                intent.putExtra("lastpagevar", "column");
                intent.putExtra("lastpageid", -1);
                // Casts the holder's context to Activity, so the holder must be used with an
                // Activity context.
                Router.getInstance().navigate((Activity) context, "mmnews://topicdetail", intent);
            }
        });

        nextButton.setOnClickListener(new ClickDebounceListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagGroup.rotateTags();
                reportButtonChange();
            }
        })));
    }

    /**
     * Returns the id of the first topic whose name equals the tag, or 0 when topics is null or
     * empty or no name matches.
     */
    private int findTopicId(String tag) {
        if (topics == null || topics.size() <= 0) {
            return 0;
        }
        for (TopicInfo.Topic topic : topics) {
            if (topic.getName().equals(tag)) {
                return topic.getId();
            }
        }
        return 0;
    }

    private void reportButtonChange() {
        // The dateline is sent in whole seconds, so 12345 ms becomes 12.
        LogBuilder.create(2)
                .addParam("pagevar", "columnrec")
                .addParam("pageid", 0)
                .addParam("funvar", "btnchange")
                .addParam("pagetxt", "")
                .addParam("operateid", 0)
                .addParam("operatetxt", "")
                .addParam("operatetype", 0)
                .addParam("operateresult", 1)
                .addParam("sharetype", 0)
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000L)
                .send(context);
    }
}
