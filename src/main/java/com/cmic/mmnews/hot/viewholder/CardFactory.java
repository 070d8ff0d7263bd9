/*
 * Maps the feed adapter's integer view types to concrete view holders and inflates the card layout
 * for each type. The two-argument overload passes fromRow 0. fromRow is forwarded only to the news
 * card holders (types 2, 3, 4, 16 and 18); the other holders never receive it. Any type not listed
 * in the switch, such as 14, returns null, so the adapter must only produce the listed types.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import com.cmic.mmnews.common.card.BlankHolder;
import com.cmic.mmnews.common.card.LargeImageNewsHolder;
import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.common.card.NewsCardViewHolder;
import com.cmic.mmnews.common.card.NewsItemHolder;
import com.cmic.mmnews.common.card.SingleImageNewsHolder;
import com.cmic.mmnews.common.card.SmallImageNewsHolder;
import com.cmic.mmnews.common.card.TextNewsHolder;
import com.cmic.mmnews.common.card.TextNewsHolder2;
import com.cmic.mmnews.common.card.ThumbNewsHolder;
import com.cmic.mmnews.common.card.TipViewHolder;
import com.cmic.mmnews.common.card.TripleImageNewsHolder;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.hot.R;

public class CardFactory {
    /**
     * Example: createCard(parent, 3) returns a NewsItemHolder built with fromRow 0.
     */
    public static BaseViewHolder createCard(ViewGroup parent, int viewType) {
        return createCard(parent, viewType, 0);
    }

    public static BaseViewHolder createCard(ViewGroup parent, int viewType, int fromRow) {
        BaseViewHolder cardViewHolder = null;
        // Layouts are inflated with the parent's context, so they pick up the theme of the list
        // that hosts them.
        Context context = parent.getContext();

        switch (viewType) {
            // Types 0 and 9 both use PaperViewHolder and differ only in the layout they inflate.
            case 0:
                cardViewHolder = new PaperViewHolder(BaseViewHolder
                        .inflateViewWithParent(context, R.layout.card_broadcast_fly, parent));
                break;

            case 1:
                cardViewHolder = new TopicViewHolder(BaseViewHolder
                        .inflateViewWithParent(context, R.layout.card_topic_new, parent));
                break;

            case 2:
                cardViewHolder = new SmallImageNewsHolder(NewsCardViewHolder
                        .inflateCard(context, R.layout.card_news_one, parent), fromRow);
                break;

            case 3:
                cardViewHolder = new NewsItemHolder(NewsCardViewHolder
                        .inflateCard(context, R.layout.card_news_two, parent), fromRow);
                break;

            case 4:
                cardViewHolder = new TextNewsHolder2(NewsCardViewHolder
                        .inflateCard(context, R.layout.card_news_three, parent), fromRow);
                break;

            // Types 5 to 8 use inflateView, which is given no parent, unlike the other cases.
            case 5:
                cardViewHolder = new ThumbNewsHolder(BaseViewHolder
                        .inflateView(context, R.layout.card_adv_one));
                break;

            case 6:
                cardViewHolder = new TextNewsHolder(BaseViewHolder
                        .inflateView(context, R.layout.card_adv_text));
                break;

            case 7:
                cardViewHolder = new TripleImageNewsHolder(BaseViewHolder
                        .inflateView(context, R.layout.card_adv_three));
                break;

            case 8:
                cardViewHolder = new SingleImageNewsHolder(BaseViewHolder
                        .inflateView(context, R.layout.card_adv_big));
                break;

            case 9:
                cardViewHolder = new PaperViewHolder(BaseViewHolder
                        .inflateViewWithParent(context, R.layout.card_broadcast_close, parent));
                break;

            case 10:
                cardViewHolder = new LargeImageNewsHolder(BaseViewHolder
                        .inflateViewWithParent(context, R.layout.card_image, parent));
                break;

            case 11:
                cardViewHolder = new LoadingViewHolder(BaseViewHolder
                        .inflateViewWithParent(context, R.layout.card_loading, parent));
                break;

            case 12:
                cardViewHolder = new TipViewHolder(BaseViewHolder
                        .inflateViewWithParent(context, R.layout.card_no_more, parent));
                break;

            case 13:
                cardViewHolder = new LoadingHolder(BaseViewHolder
                        .inflateViewWithParent(context, R.layout.card_free_flow_load_more, parent));
                break;

            // The switch has no case 14, so that type falls to default and yields null.
            case 15:
                cardViewHolder = new BlankHolder(BaseViewHolder
                        .inflateViewWithParent(context, R.layout.card_net_exception, parent));
                break;

            case 16:
                cardViewHolder = new PicNewsHolder(NewsCardViewHolder
                        .inflateCard(context, R.layout.item_pics, parent), fromRow);
                break;

            case 17:
                cardViewHolder = new TopicHolder(
                        BaseViewHolder.inflateViewWithParent(context, R.layout.item_topic, parent));
                break;

            case 18:
                cardViewHolder = new VideoItemViewHolder(NewsCardViewHolder
                        .inflateCard(context, R.layout.card_video, parent), fromRow);
                break;
            // Case 31 has no break and falls into default, which only breaks, so the RefreshHolder
            // built here is still returned.
            case 31:
                cardViewHolder = new RefreshHolder(BaseViewHolder
                        .inflateViewWithParent(context, R.layout.refresh_layout, parent));

            default:
                break;
        }
        // This is null for any view type the switch does not list.
        return cardViewHolder;
    }
}
