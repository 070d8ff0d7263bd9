/*
 * Turns player events received through the JZUserAction callback into analytics records sent with
 * LogBuilder. The video id is read from objects[1] when at least two extras arrive, and it is kept
 * between calls. Codes 0, 1, 2, 3, 4, 101 and 103 each send one record. Its page is picked by
 * screen mode 2 or by whether the context's class name contains VideoDetailActivity. Codes 8 and 7
 * change the status bar on a BaseActivity, and 7 also sends a last-page record.
 */
package com.cmic.mmnews.video.widget;

import android.content.Context;

import cn.jzvd.JZUserAction;

import com.cmic.mmnews.common.ui.R;
import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.log.LogBuilder;

public class VideoPlayEvent implements JZUserAction {

  private Context context;
  /**
   * Stays 0 until an event carries two or more extras; later events with fewer extras reuse the
   * previous id.
   */
  private int videoId = 0;
  public VideoPlayEvent(Context c){
    context = c;
  }

  @Override
  public void onEvent(int what, Object extra, int screenMode,Object... objects){
    if (objects != null && objects.length >= 2){
      // The cast needs objects[1] to be an Integer, or it throws.
      videoId = (int)objects[1];
    }

    switch (what) {
      // Play-like codes report operate type 1, result 1. Mode 2 gives videofullscreen with the id;
      // otherwise the detail activity gives videoinfo with the id, and any other context gives
      // videorec with page id 0.
      case 0://start video
      case 4:
      case 103:
      case 101:
        //播放
        if (screenMode == 2) {
          reportPageView("videofullscreen", videoId, 1, 1);
        }else{
          if(context.getClass().toString().trim().contains("VideoDetailActivity")){
            reportPageView("videoinfo", videoId, 1, 1);
          }else{
            reportPageView("videorec", 0, 1, 1);
          }
        }
        break;
      // Same page choice as above, reported as operate type 1, result 2.
      case 1:
        if (screenMode == 2) {
          reportPageView("videofullscreen", videoId, 1, 2);
        }else{
          if(context.getClass().toString().trim().contains("VideoDetailActivity")){
            reportPageView("videoinfo", videoId, 1, 2);
          }else{
            reportPageView("videorec", 0, 1, 2);
          }
        }
        break;
      // Same page choice, reported as operate type 3, result 1.
      case 2:
        if (screenMode == 2) {
          reportPageView("videofullscreen", videoId, 3, 1);
        }else{
          if(context.getClass().toString().trim().contains("VideoDetailActivity")){
            reportPageView("videoinfo", videoId, 3, 1);
          }else{
            reportPageView("videorec", 0, 3, 1);
          }
        }
        break;
      // Same page choice, reported as operate type 2, result 1.
      case 3:
        if (screenMode == 2) {
          reportPageView("videofullscreen", videoId, 2, 1);
        }else{
          if(context.getClass().toString().trim().contains("VideoDetailActivity")){
            reportPageView("videoinfo", videoId, 2, 1);
          }else{
            reportPageView("videorec", 0, 2, 1);
          }
        }
        break;
      case 8:
        if (context instanceof BaseActivity) {
          ((BaseActivity) context).setStatusBarColor(context.getResources().getColor(
              R.color.status_bar_color));
        }
        break;
      // The last page defaults to videorec with id 0 and switches to videoinfo with the current id
      // inside the detail activity; the new page is always videofullscreen.
      case 7:
        int lastPageId = 0;
        String lastPageVar = "videorec";
        if(context.getClass().toString().trim().contains("VideoDetailActivity")){
          lastPageId = videoId;
          lastPageVar = "videoinfo";
        }
        if (context instanceof BaseActivity) {
          ((BaseActivity) context).removeStatusView();
        }
        reportLastPage(lastPageId, lastPageVar, videoId);
        break;
    }
  }

  private void reportLastPage(int lastPageId, String lastPageVar, int pageId){
    LogBuilder.create(1)
        .addParam("lastpagevar", lastPageVar)
        .addParam("lastpageid",lastPageId)
        .addParam("lastpagetxt","")
        .addParam("pagevar", "videofullscreen")
        .addParam("pageid", pageId)
        .addParam("pageon", 1)
        .addParam("loadtype",0)
        .addParam("pagetxt","")
        .addParam("notes","")
        .addParam("dateline",System.currentTimeMillis()/1000)
        .send(context);
  }

  /**
   * operateid comes from the videoId field, so it keeps the id even when pageId is 0; dateline is
   * in whole seconds.
   */
  private void reportPageView(String pageVar, int pageId, int operateType,int operateResult){
    LogBuilder.create(2)
        .addParam("pagevar", pageVar)
        .addParam("pageid", pageId)
        .addParam("pagetxt", "")
        .addParam("funvar", "btnplay")
        .addParam("operateid", videoId)
        .addParam("operatetxt", "")
        .addParam("operatetype", operateType)
        .addParam("operateresult", operateResult)
        .addParam("sharetype", 0)
        .addParam("notes", "")
        .addParam("dateline", System.currentTimeMillis()/ 1000)
        .send(context);
  }
}
