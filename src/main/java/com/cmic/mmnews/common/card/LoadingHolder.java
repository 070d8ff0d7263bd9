/*
 * Binds the loading row: it shows the tip text and then, depending on whether the layout has a
 * container, hides only the spinner or sets the free-flow logo and hides the container.
 */
package com.cmic.mmnews.common.card;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.ui.view.MaterialCircleView;
import com.cmic.mmnews.logic.R;

public class LoadingHolder extends BaseViewHolder {

    private MaterialCircleView loadingView;
    private TextView loadingTipText;
    private LinearLayout loadingContainer;
    private TextView freeFlowLogoText;

    public LoadingHolder(View itemView) {
        super(itemView);
        loadingTipText = (TextView) itemView.findViewById(R.id.loading_tip);
        loadingView = (MaterialCircleView) itemView.findViewById(R.id.loading_v);
        loadingContainer = (LinearLayout) itemView.findViewById(R.id.ll_loading_container);
        freeFlowLogoText = (TextView) itemView.findViewById(R.id.tv_free_flow_logo);
    }


    @Override
    public void bind(int position, Object data) {
        super.bind(position, data);
        loadingTipText.setVisibility(View.VISIBLE);
        // Layouts without the container hide just the spinner; INVISIBLE keeps the space it took
        // in the row.
        if (null == loadingContainer) {
            loadingView.setVisibility(View.INVISIBLE);
        } else {
            bindFreeFlowLogo();
            loadingContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void bindFreeFlowLogo() {
        // The logo appears only when free use is allowed and the news-list tip setting is 1;
        // otherwise it is removed from layout.
        boolean isShowFreeFlowLogo = isFreeAllowed()
                && FreeSettings.getInstance().getFreeInfo().showFreeTipByNewsList == 1;
        freeFlowLogoText.setVisibility(isShowFreeFlowLogo ? View.VISIBLE : View.GONE);
    }
}
