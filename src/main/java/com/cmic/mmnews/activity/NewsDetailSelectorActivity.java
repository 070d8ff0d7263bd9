package com.cmic.mmnews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cmic.mmnews.R;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.utils.Logger;

/**
 * 功能: 整理参数后转到新闻详情页面
 */
public class NewsDetailSelectorActivity extends SwiperBackActivity {

   @Override
   public int getContentLayoutId() {
      return R.layout.activity_null;
   }

   @Override
   public void initViews(Bundle savedInstanceState) {

   }

   @Override
   public void initPresenter() {

   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Intent intent = getIntent();
      try {
         // Missing values default to 0 for newsid and lastpagenumber and to -1 for lastpageid;
         // fromrow and lastpagevar may stay null.
         int newsId = intent.getIntExtra("newsid", 0);
         String fromRow = intent.getStringExtra("fromrow");
         String lastPageVar = intent.getStringExtra("lastpagevar");
         String lastPageTxt = intent.getStringExtra("lastpagetxt");
         int lastPageNumber = intent.getIntExtra("lastpagenumber", 0);
         // An empty or missing page title is sent as "" rather than null.
         if (TextUtils.isEmpty(lastPageTxt))
            lastPageTxt = "";
         int lastPageId = intent.getIntExtra("lastpageid", -1);
         Intent intent2 = new Intent();
         intent2.putExtra("newsid", newsId);
         intent2.putExtra("fromrow", fromRow);
         intent2.putExtra("lastpagevar", lastPageVar);
         intent2.putExtra("lastpagetxt", lastPageTxt);
         intent2.putExtra("lastpageid", lastPageId);
         intent2.putExtra("lastpagenumber", lastPageNumber);
         Router.getInstance().navigate(NewsDetailSelectorActivity.this, "mmnews://activity/newsdetail", intent2);

      } catch (Exception e) {
         // Routing failures are only logged, and finish still runs.
         Logger.logException(NewsDetailSelectorActivity.class, e);
      }
      finish();
   }
}
