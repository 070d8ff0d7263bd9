/*
 * Shows one image, taken from an argument URL, at a height in dp taken from a second argument, and
 * forwards taps to the hosting activity. newInstance stores both values in the argument bundle,
 * and onCreate reads them back. createView inflates the layout and wires the tap, and
 * initListeners applies the height and loads the image. The host activity must implement
 * ImageClickListener, since onAttach casts it.
 */
package com.cmic.mmnews.hot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.hot.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageFragment extends BizFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String imageUrl;
    /**
     * Used as 350 dp only when the fragment has no arguments. A bundle without the key yields 0
     * from getInt.
     */
    private int height = 350;
    private SimpleDraweeView imageView;
    private ImageClickListener listener;

    public static ImageFragment newInstance(String param1, int param2) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString(ARG_PARAM1);
            height = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement ImageClickListener.
        listener = (ImageClickListener) getActivity();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_image, null);
        imageView = (SimpleDraweeView) view.findViewById(R.id.sdv_image_pager);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onImageClick();
            }
        });
        return view;
    }

    @Override
    public BasePresenter2 getPresenter() {
        // This page has no presenter.
        return null;
    }


    @Override
    public void initListeners() {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Converts the dp height to pixels with DisplayUtils.dpToPx, and the result is truncated
        // to an int.
        layoutParams.height = (int) DisplayUtils.dpToPx(getActivity(), height);
        imageView.setLayoutParams(layoutParams);
        // A null or empty URL skips loading, so the view keeps the height but shows no image.
        if (!StringUtils.isNullOrEmpty(imageUrl))
            ImageLoader.loadImage(imageView, imageUrl);
    }

    public interface ImageClickListener {
        void onImageClick();
    }
}
