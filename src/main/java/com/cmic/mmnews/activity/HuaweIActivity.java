/*
 * Does nothing but log its creation and finish at once, so it never shows a screen.
 */
package com.cmic.mmnews.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.cmic.mmnews.common.utils.Logger;

public class HuaweIActivity  extends AppCompatActivity {
   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Logger.info(HuaweIActivity.class, " oncreate");
      finish();
   }
}
