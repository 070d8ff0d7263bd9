/*
 * Hosts two pages, recommended topics and the user's topics, in a ViewPager with custom tab
 * headers that stay in step with the pager in both directions. Tapping an unselected tab switches
 * page. Tapping the already selected tab, or receiving TopicRefreshEvent, posts that page's reload
 * event for the child fragment to handle. currentPage drives page-view logs: pageon 1 when a page
 * becomes visible and 2 when it is left, sent on page changes, resume/pause and hide/show. The
 * fragment listens on the event bus from onCreate to onDestroy.
 */
package com.cmic.mmnews.topic.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.topic.R;
import com.cmic.mmnews.topic.event.TopicRefreshEvent;
import com.cmic.mmnews.topic.event.FollowRefreshEvent;
import com.cmic.mmnews.topic.event.TopicListReloadEvent;
import com.cmic.mmnews.topic.adapter.TopicAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private ViewPager viewPager;

    private TopicAdapter pagerAdapter;

    private LinearLayout recommendTab;

    private LinearLayout myTopicTab;

    private TextView recommendText;

    private TextView myTopicText;

    private View recommendLine;

    private View myTopicLine;

    private List<Fragment> fragments;

    /**
     * These two flags record which tab header is highlighted. The select and deselect helpers set
     * them, and onClick uses them to choose between switching page and reloading.
     */
    private boolean recommendSelected = true;

    private boolean myTopicSelected = false;

    /**
     * The page whose visibility was last logged, so that a page change can log leaving that page
     * before logging the new one.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, so TopicRefreshEvent can arrive before the views exist. Its
        // handler only posts other events and never touches views.
        EventBusManager.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_topic, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_topic);
        recommendTab = (LinearLayout) rootView.findViewById(R.id.layout_recommend);
        recommendTab.setOnClickListener(this);
        myTopicTab = (LinearLayout) rootView.findViewById(R.id.layout_my_topic);
        myTopicTab.setOnClickListener(this);
        recommendText = (TextView) rootView.findViewById(R.id.tv_recommend);
        myTopicText = (TextView) rootView.findViewById(R.id.tv_my_topic);
        recommendLine = rootView.findViewById(R.id.view_recommend_line);
        myTopicLine = rootView.findViewById(R.id.view_my_topic_line);
        // Highlights the recommended tab to match the pager's first page.
        selectRecommendTab();
        deselectMyTopicTab();
        initPager();

        return rootView;
    }

    private void initPager() {
        fragments = new ArrayList<>();
        // The list order defines the page indices: 0 is recommended and 1 is the user's topics.
        // onPageSelected, onClick and the log helpers all rely on that order.
        fragments.add(new RecommendFragment());
        fragments.add(new MyTopicFragment());
        // The pager gets this fragment's child fragment manager and the two child fragments in
        // page order.
        pagerAdapter = new TopicAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0); // 默认显示推荐
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 选中对应的button,其余设置为非选中
                if (position == 0) {
                    recommendSelected = true;
                    myTopicSelected = false;
                    selectRecommendTab();
                    deselectMyTopicTab();
                } else if (position == 1) {
                    recommendSelected = false;
                    myTopicSelected = true;
                    selectMyTopicTab();
                    deselectRecommendTab();
                }

                // Logs only real changes. Example: moving from page 0 to 1 sends recommend pageon
                // 2, then my-topic pageon 1, and sets currentPage to 1.
                if (position != currentPage) {
                    if (currentPage == 0) {
                        logRecommendPage(2);
                    } else if (currentPage == 1) {
                        logMyTopicPage(2);
                    }
                    if (position == 0) {
                        logRecommendPage(1);
                    } else if (position == 1) {
                        logMyTopicPage(1);
                    }

                    currentPage = position;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    private void selectRecommendTab() {
        recommendSelected = true;
        recommendText.setTextColor(getResources().getColor(R.color.font_color));
        recommendLine.setVisibility(View.VISIBLE);
        recommendText.getPaint().setFakeBoldText(true);
    }

    private void deselectRecommendTab() {
        recommendSelected = false;
        recommendText.setTextColor(getResources().getColor(R.color.font_color_light_grey));
        recommendLine.setVisibility(View.GONE);
        recommendText.getPaint().setFakeBoldText(false);
    }

    private void selectMyTopicTab() {
        myTopicSelected = true;
        myTopicText.setTextColor(getResources().getColor(R.color.font_color));
        myTopicLine.setVisibility(View.VISIBLE);
        myTopicText.getPaint().setFakeBoldText(true);
    }

    private void deselectMyTopicTab() {
        myTopicSelected = false;
        myTopicText.setTextColor(getResources().getColor(R.color.font_color_light_grey));
        myTopicLine.setVisibility(View.GONE);
        myTopicText.getPaint().setFakeBoldText(false);
    }

    @Override
    public void onClick(View v) {
        // A tap on the selected tab asks its page to reload. A tap on the other tab restyles the
        // headers and switches page, and onPageSelected then applies the same styles again and
        // logs the change.
        if (v.getId() == R.id.layout_recommend) {
            if (recommendSelected) {
                EventBusManager.getInstance().post(new TopicListReloadEvent());
            } else {
                selectRecommendTab();
                deselectMyTopicTab();
                viewPager.setCurrentItem(0);
            }
        } else if (v.getId() == R.id.layout_my_topic) {
            if (myTopicSelected) {
                EventBusManager.getInstance().post(new FollowRefreshEvent());
            } else {
                selectMyTopicTab();
                deselectRecommendTab();
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Sends the reload to whichever page is currently highlighted.
     */
    public void onEventMainThread(TopicRefreshEvent topicRefreshEvent) {
        if (topicRefreshEvent != null) {
            if (recommendSelected) {
                EventBusManager.getInstance().post(new TopicListReloadEvent());
            } else {
                EventBusManager.getInstance().post(new FollowRefreshEvent());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden, because onHiddenChanged already logs hide and show. This avoids
        // counting a page as shown when it is not on screen.
        if (!isHidden()) {
            if (currentPage == 0) {
                logRecommendPage(1);
            } else if (currentPage == 1) {
                logMyTopicPage(1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            if (currentPage == 0) {
                logRecommendPage(2);
            } else if (currentPage == 1) {
                logMyTopicPage(2);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding logs the current page as left (2), and showing logs it as shown (1).
        if (isHidden()) {
            if (currentPage == 0) {
                logRecommendPage(2);
            } else if (currentPage == 1) {
                logMyTopicPage(2);
            }
        } else {
            if (currentPage == 0) {
                logRecommendPage(1);
            } else if (currentPage == 1) {
                logMyTopicPage(1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBusManager.getInstance().unregister(this);

    }

    //推荐页面展示埋点
    private void logRecommendPage(int type) {
        // pageon carries 1 for shown or 2 for left, and dateline is in seconds since the epoch.
        // logMyTopicPage sends the same fields with a different pagevar.
        LogBuilder.create(1)
                .addParam("pagevar", "topicrec")
                .addParam("pageid", 0)
                .addParam("pageon", type)
                .addParam("loadtype", 0)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }

    //我的话题页面展示埋点
    private void logMyTopicPage(int type) {
        LogBuilder.create(1)
                .addParam("pagevar", "mytopic")
                .addParam("pageid", 0)
                .addParam("pageon", type)
                .addParam("loadtype", 0)
                .addParam("pagetxt", "")
                .addParam("notes", "")
                .addParam("dateline", System.currentTimeMillis() / 1000)
                .send(getContext());
    }


}
