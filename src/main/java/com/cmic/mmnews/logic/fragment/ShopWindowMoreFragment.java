/*
 * The "show more" tile at the end of a shop window. Its only view is a text view that, when
 * tapped, converts the advert's URL with RouterUtils and navigates there through the Router. The
 * Intent carries the same last-page extras that ShopWindowItemFragment sends.
 */
package com.cmic.mmnews.logic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.common.bean.NewsInfo;
import com.cmic.mmnews.common.bean.SubAdvert;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.router.RouterUtils;
import com.cmic.mmnews.common.ui.fragment.BaseFragment;
import com.cmic.mmnews.logic.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 'Show More' entry of the shop window.
 */

@NBSInstrumented
public class ShopWindowMoreFragment extends BaseFragment implements View.OnClickListener {
    private NewsInfo newsInfo;
    private SubAdvert advert;

    private TextView moreView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_shop_window_more, container, false);
        moreView = (TextView) v.findViewById(R.id.shop_window_more);
        // The fragment itself handles the tap, and it is the only clickable view here.
        moreView.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        // The trace engine's enter and exit calls surround the whole handler, so each tap is
        // reported as one click event.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent intent = new Intent();
        // These extras describe the page the user came from, using the same keys as the item
        // fragment's openAdvert.
        intent.putExtra("lastpagevar", newsInfo.pageVar);
        intent.putExtra("lastpagetxt", newsInfo.pageTxt);
        intent.putExtra("lastpageid", newsInfo.pageId);
        intent.putExtra("lastpagenumber", newsInfo.inPage);
        // Unlike the item fragment, no click is logged and no read state is recorded.
        String url = RouterUtils.toRouterUrl(advert.getUrl());
        Router.getInstance().navigate(getActivity(), url, intent);
        NBSEventTraceEngine.onClickEventExit();
    }
}
