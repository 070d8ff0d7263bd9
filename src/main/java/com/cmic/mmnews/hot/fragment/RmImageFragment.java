/*
 * Shows an image set's recommended items as a two-column grid. newInstance packs the model and the
 * statistics context (parent name, last page var, text, id and number) into the argument bundle,
 * and onCreate unpacks them. createView builds the grid. initListeners copies the last-page fields
 * onto every recommended item, then hands the list to RecommendAdapter with this fragment as click
 * listener.
 */
package com.cmic.mmnews.hot.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.adapters.RecommendAdapter;
import com.cmic.mmnews.hot.model.ImgDetailModel;

public class RmImageFragment extends BizFragment implements RecommendAdapter.RecommendClickListener {

    private static final String ARG_PARAM1 = "param1";
    private ImgDetailModel model;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RecommendAdapter adapter;


    //统计参数
    private String parentName;
    private String lastPageVar;
    private String lastPageTxt;
    private int lastPageId;
    private int lastPageNumber;

    public static RmImageFragment newInstance(ImgDetailModel param1, String parentName, String lastPageVar,
                                              String lastPageTxt, int lastPageId, int lastPageNumber) {
        RmImageFragment fragment = new RmImageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putString("parentName", parentName);
        args.putString("lastPageVar", lastPageVar);
        args.putString("lastPageTxt", lastPageTxt);
        args.putInt("lastPageId", lastPageId);
        // Bundle keys must match those read in onCreate, including the lowercase "lastpagenumber".
        args.putInt("lastpagenumber", lastPageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The model must be stored under ARG_PARAM1. initListeners reads it without a null
            // check.
            model = (ImgDetailModel) getArguments().getSerializable(ARG_PARAM1);

            parentName = getArguments().getString("parentName");
            lastPageVar = getArguments().getString("lastPageVar");
            lastPageTxt = getArguments().getString("lastPageTxt");
            lastPageId = getArguments().getInt("lastPageId");
            lastPageNumber = getArguments().getInt("lastpagenumber");
        }
    }


    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_rm_image, null);

        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    /**
     * 加载推荐图集
     */
    @Override
    public void initListeners() {

        // With no recommendations the method returns before the grid is made visible, so the grid
        // keeps its layout visibility and gets no adapter.
        if (model.recommendlist == null || model.recommendlist.size() <= 0) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // The items are stamped before the adapter gets them, so every item it shows carries the
        // previous page's context.
        setRecommendArgs(model, lastPageVar, lastPageTxt, lastPageId, lastPageNumber);
        adapter = new RecommendAdapter(getActivity(), model.recommendlist);
        recyclerView.setAdapter(adapter);
        // The click listener is set after the adapter is attached, and this fragment receives the
        // recommendation clicks.
        adapter.setOnRecommendClickListener(this);
    }

    private void setRecommendArgs(ImgDetailModel model, String lastPageVar,
                                  String lastPageTxt, int lastPageId, int lastPageNumber) {
        // Repeats the caller's emptiness check, so the method is safe to call with a null model or
        // an empty list.
        if (model == null || model.recommendlist == null || model.recommendlist.size() <= 0) {
            return;
        }
        // Overwrites the four fields on each item in place, mutating the list held by the model.
        // Example: with 3 items and lastPageId 7, all three end up with lastPageId 7.
        for (int i = 0; i < model.recommendlist.size(); i++) {
            model.recommendlist.get(i).lastPageVar = lastPageVar;
            model.recommendlist.get(i).lastPageTxt = lastPageTxt;
            model.recommendlist.get(i).lastPageId = lastPageId;
            model.recommendlist.get(i).lastpagenumber = lastPageNumber;
        }
    }
}
