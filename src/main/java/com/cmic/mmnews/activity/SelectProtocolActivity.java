/*
 * Asks the user to accept the user protocol before entering GuideActivity. Tapping the check row
 * or icon toggles agreed and restyles the icon and start button. The start button proceeds only
 * while agreed is true, and the protocol text opens the protocol page in WebViewActivity. onStart
 * and onStop send page show (1) and close (2) log events.
 */
package com.cmic.mmnews.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmic.mmnews.R;
import com.cmic.mmnews.common.service.ServiceConfig;
import com.cmic.mmnews.common.ui.activity.BaseActivity;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.activity.WebViewActivity;

public class SelectProtocolActivity extends BaseActivity implements View.OnClickListener {


   private LinearLayout protocolCheckLayout;
   private ImageView checkIcon;
   /**
    * Starts true, so the start button works without touching the checkbox first.
    */
   private boolean agreed = true;
   private TextView protocolText;
   private Button startButton;

   @Override
   public int getContentLayoutId() {
      return R.layout.activity_select_protocol;
   }

   @Override
   public void initPresenter() {

   }

   @Override
   public void initViews(Bundle savedInstanceState) {
      this.protocolCheckLayout = (LinearLayout) ViewUtils.findViewAndSetClick(this, R.id.ll_check, this);
      this.checkIcon = (ImageView) ViewUtils.findViewAndSetClick(this, R.id.iv_check, this);
      this.protocolText = (TextView) ViewUtils.findViewAndSetClick(this, R.id.tv_user_protocal, this);
      this.startButton = (Button) ViewUtils.findViewAndSetClick(this, R.id.btn_start_use, this);
   }

   @Override
   protected void onStart() {
      super.onStart();
      createStatusBarView(1);
   }

   @Override
   protected void onStop() {
      super.onStop();
      createStatusBarView(2);
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.tv_user_protocal) {
         this.startActivity(WebViewActivity.getUserProtocol(this, ServiceConfig.CHANNEL, true));
      } else if (id == R.id.btn_start_use) {
         // While not agreed, the tap is ignored without any message.
         if (this.agreed) {
            launchActivity(GuideActivity.class);
         }
      } else if (id == R.id.ll_check || id == R.id.iv_check) {
         // Each tap flips agreed: turning it off sets the unchecked icon, grey text and the
         // unselected shadow background, and turning it on reverses all three.
         if (this.agreed) {
            this.agreed = false;
            this.checkIcon.setImageResource(R.drawable.check_no);
            this.startButton.setTextColor(Color.parseColor("#757575"));
            this.startButton.setBackgroundResource(R.drawable.btn_shadow_unselector);
         } else {
            this.agreed = true;
            this.checkIcon.setImageResource(R.drawable.check_yes);
            this.startButton.setTextColor(Color.parseColor("#212121"));
            this.startButton.setBackgroundResource(R.drawable.btn_shadow);
         }

         // Keeps the icon's selected state equal to agreed after either branch.
         this.checkIcon.setSelected(this.agreed);
      }
   }


   private void launchActivity(Class cls) {
      Intent intent = new Intent(this, cls);
      // REORDER_TO_FRONT brings an existing GuideActivity in the task to the front instead of
      // creating another; finishing this screen keeps back from returning here.
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      this.startActivity(intent);
      this.finish();
   }

   // 上报页面展示(1)/关闭(2)日志
   private void createStatusBarView(int type) {
      int pageId = 0;
      String pageVar = "updateguid";
      String pageText = "";
      String notes = "";
      // Sends a type-1 log for page "updateguid" with pageon set to the given type and the time in
      // whole seconds, e.g. 12345 ms gives 12; no view is created.
      LogBuilder.create(1)
              .addParam("pagevar", pageVar)
              .addParam("pageid", pageId)
              .addParam("pageon", type)
              .addParam("loadtype", 0)
              .addParam("pagetxt", pageText)
              .addParam("notes", notes)
              .addParam("dateline", System.currentTimeMillis() / 1000L)
              .send(this);
   }
}
