/*
 * Handles a tap on an advert. When the advert's begin/end window contains the current time, it
 * either opens the download URL in WebViewActivity or routes the location URL through Router, then
 * logs an "ad_click" event; outside the window it only shows a toast.
 */
package com.cmic.mmnews.hot.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.WebViewActivity;

/**
 * 广告点击统一处理类
 */
public class AdvertClickHandler {

    /**
     * A null advertInfo does nothing. The window test needs a non-null end time that
     * DateUtils.isNotBefore accepts against the current time, and a begin time it rejects. Inside
     * the window the click is logged even when neither URL is set and nothing opens.
     */
    public static void handleAdvertClick(Context mContext, AdvertInfo advertInfo) {
        if(advertInfo != null){
            //需要判断endtime（广告有效期），是否在有效期内
            if(advertInfo.getEndtime() != null
                    && DateUtils.isNotBefore(advertInfo.getEndtime(), DateUtils.getCurrentDateTime())
                   && !DateUtils.isNotBefore(advertInfo.getBegintime(), DateUtils.getCurrentDateTime())){

                Intent loginIntent = new Intent();
                // Only type 7 with a download URL uses the web view; any other advert, including
                // type 7 without a download URL, falls back to the location URL.
                if (advertInfo.getType() == 7 && (advertInfo.getDownloadurl() != null)) {
                    loginIntent.putExtra("urlstring", advertInfo.getDownloadurl());
                    loginIntent.setComponent(new ComponentName(mContext, WebViewActivity.class.getName()));
                    mContext.startActivity(loginIntent);
                } else {
                    if(advertInfo.getLocationurl() != null){
                        Router.getInstance().navigate(mContext, advertInfo.getLocationurl(), null);
                    }
                }
                //上报点击日志
                reportAdvertClick(mContext, advertInfo.getId(), "ad_click",0);
            }else{
                ToastManager.getInstance().show(mContext.getResources().getString(R.string.advert_endtime));
            }

        }
    }

    /**
     * Sends one log record built by LogBuilder.create(2). operateid and operatetxt identify the
     * advert and the action, and customId is written as operatetype. dateline is whole seconds
     * since the epoch, so 1500 ms becomes 1.
     */
    public  static void reportAdvertClick(Context context, long operateid,String operatetxt,int customId) {
        LogBuilder.create(2)
                .addParam("pagevar", "column")
                .addParam("pageid", -1)
                .addParam("pagetxt", "")
                .addParam("funvar", "appad")
                .addParam("operateid", operateid)
                .addParam("operatetxt", operatetxt)
                .addParam("operatetype", customId)
                .addParam("operateresult", 0)
                .addParam("sharetype", 0)
                .addParam("dateline", System.currentTimeMillis()/1000)
                .addParam("notes", "")
                .send(context);
    }
}
