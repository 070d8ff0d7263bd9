package com.cmic.mmnews.common.item;

import android.view.View;
import android.widget.TextView;

import com.cmic.mmnews.common.card.LoadingHolder;
import com.cmic.mmnews.logic.R;

/**
 * Load-more footer of the history and push lists: spinner and text while the next page loads,
 * text alone when it failed.
 */
public class NewsFooterViewHolder extends LoadingHolder {

    public NewsFooterViewHolder(View itemView) {
        super(itemView);
    }

    public void showLoading(String text) {
        show(text, true);
    }

    public void showError(String text) {
        show(text, false);
    }

    private void show(String text, boolean loading) {
        TextView tip = (TextView) itemView.findViewById(R.id.loading_tip);
        tip.setVisibility(View.VISIBLE);
        tip.setText(text);
        View spinner = itemView.findViewById(R.id.ll_loading_container);
        if (spinner == null) {
            spinner = itemView.findViewById(R.id.loading_v);
        }
        spinner.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }
}
