/*
 * Shows the search landing page, which holds a group of hot recommended words and a group of
 * recent search history, each capped at two rows. The RecomWordPresenter supplies both lists.
 * createView reads them at once, and showPhotoTags and showPhotos also serve as the PhotoListView
 * callbacks that replace them later. Tapping a tag hands its text to the host activity. The next
 * button rotates the recommended tags, and the clear button empties the cached history and slides
 * the history block away. onStart, onStop and onHiddenChanged log the page to the presenter,
 * passing 1 when it becomes visible and 2 when it leaves.
 */
package com.cmic.mmnews.hot.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter2;
import com.cmic.mmnews.common.ui.fragment.BizFragment;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.TagGroup;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.detail.view.PhotoListView;
import com.cmic.mmnews.hot.presenter.RecomWordPresenter;

import java.util.ArrayList;

/**
 * Description： 最近搜索
 */
public class SearchFragment extends BizFragment implements View.OnClickListener, PhotoListView {
    private TagGroup hotRecomView;
    private TagGroup historyView;
    private LinearLayout recomContainer;
    private LinearLayout historyContainer;

    private TextView nextButton;
    private TextView clearButton;

    /**
     * Returns a fresh RecomWordPresenter on every call. The casts of the inherited presenter field
     * to RecomWordPresenter throughout this class rely on that field holding one of these.
     */
    @Override
    public BasePresenter2 getPresenter() {
        return createPresenter();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout params come from whoever attaches it.
        View rootView = inflater.inflate(R.layout.frag_search, null);
        hotRecomView = (TagGroup) rootView.findViewById(R.id.hot_recom_view);
        historyView = (TagGroup) rootView.findViewById(R.id.history_view);
        recomContainer = (LinearLayout) rootView.findViewById(R.id.recom_container);
        historyContainer = (LinearLayout) rootView.findViewById(R.id.recorder_container);
        nextButton = (TextView) ViewUtils.findViewAndSetClick(rootView, R.id.next_btn, this);
        clearButton = (TextView) ViewUtils.findViewAndSetClick(rootView, R.id.clear_btn, this);

        // Both tag groups get the same alignment and a two-row limit, so long word lists are cut
        // to what fits in two rows.
        hotRecomView.setAlginHorizontal(0);
        historyView.setAlginHorizontal(0);
        hotRecomView.setMaxRow(2);
        historyView.setMaxRow(2);
        // Reads the presenter synchronously, so the presenter must already be assigned before
        // createView runs.
        showPhotoTags(((RecomWordPresenter) presenter).getRecomWords());
        showPhotos(((RecomWordPresenter) presenter).getCachedWords());
        return rootView;
    }

    public RecomWordPresenter createPresenter() {
        return new RecomWordPresenter(getContext(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logging is skipped while hidden, because a hidden fragment already logged 2 in
        // onHiddenChanged and must not be counted as shown or left a second time.
        if (!isHidden()) {
            ((RecomWordPresenter) presenter).logSearchPage(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isHidden()) {
            ((RecomWordPresenter) presenter).logSearchPage(2);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding logs 2. Showing asks the presenter to reload the cached words before logging 1,
        // so the history block is refreshed each time the page returns.
        if (hidden) {
            ((RecomWordPresenter) presenter).logSearchPage(2);
        } else {
            ((RecomWordPresenter) presenter).loadCachedWords();
            ((RecomWordPresenter) presenter).logSearchPage(1);
        }
    }

    @Override
    public void initListeners() {
        // Both groups forward a tapped tag only if the host activity implements
        // OnSearchTagClickListener. With any other activity the tap is ignored.
        historyView.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                if (getActivity() instanceof OnSearchTagClickListener) {
                    ((OnSearchTagClickListener) getActivity()).onClick(tag);
                }
            }
        });

        hotRecomView.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                if (getActivity() instanceof OnSearchTagClickListener) {
                    ((OnSearchTagClickListener) getActivity()).onClick(tag);
                }
            }
        });
    }

    @Override
    public void showPhotos(ArrayList<String> datas) {
        // The null check covers calls that arrive before createView. A null or empty list hides
        // the history block, for example [] leads to GONE. A list such as ["news"] makes it
        // VISIBLE with one tag. Only GONE and VISIBLE are switched, so an INVISIBLE container
        // keeps its state and still gets the new tags.
        if (historyContainer != null) {
            if (datas != null && datas.size() > 0) {
                if (historyContainer.getVisibility() == View.GONE) {
                    historyContainer.setVisibility(View.VISIBLE);
                }
                historyView.setTags(datas);
            } else {
                if (historyContainer.getVisibility() == View.VISIBLE) {
                    historyContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showPhotoTags(ArrayList<String> datas) {
        // Same rules as showPhotos, applied to the recommended-word block.
        if (recomContainer != null) {
            if (datas != null && datas.size() > 0) {
                if (recomContainer.getVisibility() == View.GONE) {
                    recomContainer.setVisibility(View.VISIBLE);
                }
                hotRecomView.setTags(datas);
            } else {
                if (recomContainer.getVisibility() == View.VISIBLE) {
                    recomContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides only the recommendation block and leaves the history block as it is.
     */
    @Override
    public void showPhotosEmpty() {
        if (recomContainer.getVisibility() == View.VISIBLE) {
            recomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host activity to receive the text of a tapped history or recommended tag.
     */
    public interface OnSearchTagClickListener {
        void onClick(String tag);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The next button rotates the recommended tags and logs the click. The clear button
        // empties the presenter's cache first, then animates the history away.
        if (id == R.id.next_btn) {
            hotRecomView.rotateTags();
            ((RecomWordPresenter) presenter).logSearchClick();
        } else if (id == R.id.clear_btn) {
            ((RecomWordPresenter) presenter).clearCachedWords();
            clearHistoryWithAnimation();
        }
    }

    /**
     * The tag views are removed and the container set to GONE only when the slide-out ends, so the
     * old history stays on screen while it moves.
     */
    private void clearHistoryWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        historyContainer.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                historyView.removeAllViews();
                historyContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
