/*
 * Hosts the app's four-tab home screen. It builds the tab fragments through Router, switches them
 * with hide/show transactions and mirrors the selection in the bottom bar's icons and texts.
 * Around that it runs start-up work: update and React Native bundle checks, an SSO login when no
 * phone number is stored, the log service, a connectivity receiver and, on EMUI, Huawei push. It
 * also reacts to EventBus events for the center advert, the red dot, the free-flow dialog and a
 * permission prompt chain (notice dialog, then phone-state dialog, then a zero-delay Spacer post).
 * What onCreate registers is undone in onDestroy, which also ends the process.
 */
package com.cmic.mmnews.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.cmic.mmnews.BaseApplication;
import com.cmic.mmnews.R;
import com.cmic.mmnews.common.api.config.AppSettings;
import com.cmic.mmnews.common.api.config.FreeSettings;
import com.cmic.mmnews.common.api.config.PermissionSettings;
import com.cmic.mmnews.common.api.helper.TokenStore;
import com.cmic.mmnews.common.api.model.FreeInfo;
import com.cmic.mmnews.common.greendao.CacheManager;
import com.cmic.mmnews.common.router.Router;
import com.cmic.mmnews.common.ui.activity.SwiperBackActivity;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.ui.utils.ViewUtils;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.DateUtils;
import com.cmic.mmnews.common.utils.DeviceUtils;
import com.cmic.mmnews.common.utils.DisplayUtils;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.NotificationUtils;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.RomUtils;
import com.cmic.mmnews.common.utils.StringUtils;
import com.cmic.mmnews.common.utils.TimeRecordUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.dialog.FreeFlowDialog;
import com.cmic.mmnews.dialog.FreeFlowFailDialog;
import com.cmic.mmnews.dialog.FreeFlowSuccessDialog;
import com.cmic.mmnews.hot.events.HomeCenterAdEvent;
import com.cmic.mmnews.hot.events.HotRefreshEvent;
import com.cmic.mmnews.hot.events.NumberEvent;
import com.cmic.mmnews.hot.events.TwoBoolEvent;
import com.cmic.mmnews.common.utils.bean.AdvertInfo;
import com.cmic.mmnews.log.logic.LogService;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.event.LogoutEvent;
import com.cmic.mmnews.logic.event.TextFlagEvent;
import com.cmic.mmnews.logic.freeflow.FreeFlowTimer;
import com.cmic.mmnews.logic.freeflow.LoginGate;
import com.cmic.mmnews.logic.comment.LoginPresenter;
import com.cmic.mmnews.logic.view2.LoginView;
import com.cmic.mmnews.logic.model.FirstStartModel;
import com.cmic.mmnews.logic.model.VerifyTokenModel;
import com.cmic.mmnews.logic.receiver.NetworkChangeReceiver;
import com.cmic.mmnews.logic.update.ApkUpdater;
import com.cmic.mmnews.mvp.member.MainPresenter;
import com.cmic.mmnews.mvp.view.StartUpView;
import com.cmic.mmnews.mycenter.event.PointsRefreshEvent;
import com.cmic.mmnews.rn.RNUpdateManager;
import com.cmic.mmnews.topic.event.TopicRefreshEvent;
import com.cmic.mmnews.update.UpdateDialog;
import com.cmic.mmnews.update.UpdateNotification;
import com.cmic.mmnews.value.BooleanValue;
import com.cmic.mmnews.value.Placeholder;
import com.cmic.mmnews.value.Spacer;
import com.cmic.mmnews.video.event.VideoRefreshEvent;
import com.cmic.mmnews.widget.PermissionRequestDialog;
import com.cmic.mmnews.widget.PermissionSkipDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.networkbench.agent.impl.NBSAppAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends SwiperBackActivity<MainPresenter> implements View.OnClickListener,
    FreeFlowDialog.FreeFlowDismissCallback,
    FreeFlowFailDialog.FreeFlowFailCallback,
    FreeFlowSuccessDialog.FreeFlowSuccessCallback,
    LoginView, StartUpView,
    PermissionRequestDialog.PermissionDismissListener,
    PermissionRequestDialog.PermissionOpenListener,
    PermissionRequestDialog.PermissionSkipListener,
    PermissionSkipDialog.PermissionJumpListener,
    PermissionSkipDialog.PermissionSkipDismissListener {
  /**
   * Indexed by tab position: 0 hot, 1 topic, 2 video, 3 mycenter. This matches the order of
   * tabIcons and tabTexts, and the index is the value kept in currentTab.
   */
  private Fragment[] fragments;
  private ImageView[] tabIcons;
  private TextView[] tabTexts;
  /**
   * -1 means no fragment has been shown yet. createStatusBarView then clears fragments left in the
   * manager, and handleIntentTab falls back to tab 0.
   */
  private int currentTab = -1;
  /**
   * True for 2 seconds after a first back press. A second back press inside that window finishes
   * the activity.
   */
  private boolean exitPending = false;

  /**
   * Created during construction on the main thread, so every runnable posted to it runs on the UI
   * thread.
   */
  private Handler handler = new Handler();
  /**
   * Makes the launch intent's "tab" extra apply only on the first onResume; later intents are
   * handled in onNewIntent.
   */
  private boolean firstResume = true;
  private NetworkChangeReceiver networkReceiver;
  private LinearLayout bottomLayout;
  private View mainLayout;
  /**
   * Created only when no phone number is stored. The SSO login it starts reports back through the
   * LoginView callbacks of this class.
   */
  private LoginPresenter upgradeHelper;
  private AlertDialog notifyDialog;
  private RelativeLayout advertLayout;
  private SimpleDraweeView advertButton;
  /**
   * Parsed from the "home_center_ad" preference. handleAdvertClick reads it again to check the end
   * time and pick the target.
   */
  private AdvertInfo advertInfo;
  private ImageView redDotView;
  private boolean advertLoaded;
  /**
   * Set only when this activity started LogService itself, so stopLogService never stops a service
   * that was already running.
   */
  private Intent logServiceIntent;
  private Fragment mycenterFragment;
  /**
   * Set when the free-flow dialog was requested but its conditions did not hold; postFreeFlowEvent
   * checks it when freeFlowState changes.
   */
  private boolean freeFlowPending;
  /**
   * Last value from NumberEvent. The dialog opens only when it is -1, and since the default is 0
   * the dialog is deferred until such an event arrives.
   */
  private int freeFlowState;
  private FreeFlowDialog freeFlowDialog;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The SwiperBackActivity base supports swipe-back; this screen turns it off.
    SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    BaseApplication.getInstance().setAppInit(true);
    RNUpdateManager.getInstance(getApplication()).prepareBundle();
    // 打开目标页面
    openDestPage();
    // The HMS connection and push token request are made only on EMUI ROMs, and their result codes
    // are only logged.
    if (RomUtils.getInstance().isEmui(this)) {
      initHuaweiAgent(this);
      initHuaweiToken();
    }
    // Needed for the onEventMainThread handlers below to receive events; undone in onDestroy.
    EventBusManager.getInstance().register(MainActivity.this);
    registerNetworkReceiver();
  }

  /**
   * Registers at runtime for CONNECTIVITY_ACTION broadcasts. The matching unregister is in
   * onDestroy, so each activity instance registers exactly once, from onCreate.
   */
  private void registerNetworkReceiver() {
    networkReceiver = new NetworkChangeReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(networkReceiver, filter);
  }

  private void unregisterNetworkReceiver() {
    unregisterReceiver(networkReceiver);
  }

  private static void initHuaweiAgent(Activity ctx) {
    HMSAgent.connect(ctx, new ConnectHandler() {
      @Override public void onConnect(int rst) {
        Logger.infoWithTag("inff", "rst=" + rst);
      }
    });
  }

  private static void initHuaweiToken() {
    HMSAgent.Push.getToken(new GetTokenHandler() {
      @Override public void onResult(int statusCode) {
        Logger.infoWithTag("inff", "huaweiToken状态=" + statusCode);
      }
    });
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override public int getContentLayoutId() {
    return R.layout.activity_main;
  }

  /**
   * The tab view arrays and the fragments array must keep the same index order, because
   * updateTabSelection and createStatusBarView use one index for all three.
   */
  @Override public void initViews(Bundle savedInstanceState) {
    setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    mainLayout = findViewById(R.id.main_layout);
    bottomLayout = (LinearLayout) findViewById(R.id.main_bottom);
    redDotView = (ImageView) findViewById(R.id.splot);
    advertLayout = (RelativeLayout) findViewById(R.id.layout_adver);
    ViewUtils.findViewAndSetClick(this, R.id.layout_index, this);
    ViewUtils.findViewAndSetClick(this, R.id.layout_topic, this);
    ViewUtils.findViewAndSetClick(this, R.id.layout_video, this);
    ViewUtils.findViewAndSetClick(this, R.id.layout_mycenter, this);
    advertButton = (SimpleDraweeView) ViewUtils.findViewAndSetClick(this, R.id.center_advert_btn, this);

    tabIcons = new ImageView[4];
    tabIcons[0] = (ImageView) findViewById(R.id.btn_index);
    tabIcons[1] = (ImageView) findViewById(R.id.btn_topic);
    tabIcons[2] = (ImageView) findViewById(R.id.btn_video);
    tabIcons[3] = (ImageView) findViewById(R.id.btn_mycenter);

    tabTexts = new TextView[4];
    tabTexts[0] = (TextView) findViewById(R.id.text_index);
    tabTexts[1] = (TextView) findViewById(R.id.text_topic);
    tabTexts[2] = (TextView) findViewById(R.id.text_video);
    tabTexts[3] = (TextView) findViewById(R.id.text_mycenter);

    // Router builds each fragment from its route URI. The mycenter fragment is also kept in its
    // own field.
    Fragment indexFragment = Router.getInstance().newFragment("mmnews://fragment/hot");
    Fragment topicFragment = Router.getInstance().newFragment("mmnews://fragment/topic");
    Fragment videoFragment = Router.getInstance().newFragment("mmnews://fragment/video");
    mycenterFragment = Router.getInstance().newFragment("mmnews://fragment/mycenter");
    fragments = new Fragment[] { indexFragment, topicFragment, videoFragment, mycenterFragment };
    loadHomeAdvert();
  }

  /**
   * Reads the advert JSON from preferences, parses it into AdvertInfo and, when it has an image
   * URL inside its time window, loads the image into the center button. Called from initViews and
   * again on each HomeCenterAdEvent.
   */
  private void loadHomeAdvert() {
    String config = PreferenceHelper.getInstance().getString("home_center_ad", "");
    if (!TextUtils.isEmpty(config) && !advertLoaded) {
      // The flag is set before parsing, so a config that fails to parse or is out of date is not
      // tried again in this activity. A later HomeCenterAdEvent only has an effect if the stored
      // config was empty until then.
      advertLoaded = true;
      try {
        Gson gson = new Gson();
        // The TypeToken gives the plain AdvertInfo type here, so parsing behaves as with
        // AdvertInfo.class.
        Type type = new TypeToken<AdvertInfo>() {
        }.getType();
        advertInfo = gson.fromJson(config, type);
        if (advertInfo != null && !StringUtils.isNullOrEmpty(advertInfo.getImgurl())) {
          // The advert is requested only when isNotBefore holds for the end time against now and
          // fails for the begin time. The views become visible only when onNewResult runs, and
          // onFailure hides them again.
          if (DateUtils.isNotBefore(advertInfo.getEndtime(), DateUtils.getCurrentDateTime())
              && !DateUtils.isNotBefore(advertInfo.getBegintime(), DateUtils.getCurrentDateTime())) {
            // The image callbacks change visibility through runOnUiThread, so the views are
            // touched on the main thread whichever thread delivers the result.
            ImageLoader.loadImageWithSubscriber(advertButton, advertInfo.getImgurl(), false,
                new com.facebook.datasource.DataSubscriber() {
                  @Override public void onNewResult(com.facebook.datasource.DataSource dataSource) {
                    runOnUiThread(new Runnable() {
                      @Override public void run() {
                        advertButton.setVisibility(View.VISIBLE);
                        advertLayout.setVisibility(View.VISIBLE);
                      }
                    });
                  }

                  @Override public void onFailure(com.facebook.datasource.DataSource dataSource) {
                    runOnUiThread(new Runnable() {
                      @Override public void run() {
                        advertButton.setVisibility(View.GONE);
                        advertLayout.setVisibility(View.GONE);
                      }
                    });
                  }

                  // Cancellation and progress leave the visibility unchanged.
                  @Override public void onCancellation(com.facebook.datasource.DataSource dataSource) {

                  }

                  @Override public void onProgressUpdate(com.facebook.datasource.DataSource dataSource) {

                  }
                });
          }
        }
      } catch (Exception e) {
        // A parse failure is only logged; advertLoaded stays true, so the same activity does not
        // parse again.
        Logger.logException(MainActivity.class, e);
      }
    }
  }

  /**
   * ApkUpdater's dialog and notification listeners are installed first, because onStartUpSuccess
   * calls startUpdate on the same singleton.
   */
  @Override public void initPresenter() {
    initUpdateAndRn();
    presenter = new MainPresenter(getApplicationContext(), this);
    presenter.start();
    presenter.loadPrivateConfig();
    // SSO login is tried only without a stored phone number. A successful result arrives in
    // verifyTokenSuccess.
    if (!LoginGate.hasPhoneNumber()) {
      upgradeHelper = new LoginPresenter(this, this, false);
      upgradeHelper.startSsoLogin();
    }
  }

  /**
   * startLogService runs on every onStart. It starts LogService only when the service is not found
   * among the running services.
   */
  @Override protected void onStart() {
    try {
      super.onStart();
      startLogService();
    } catch (Exception e) {
    }
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  private void initUpdateAndRn() {
    ApkUpdater.getInstance().setListeners(new UpdateDialog(), new UpdateNotification());
    RNUpdateManager.getInstance(this).checkUpdate();
  }

  /**
   * Example: the first back press sets exitPending, posts HotRefreshEvent unless tab 3 is showing,
   * and shows a toast. A second press within 2000 ms finishes; a later press starts over. Keys
   * other than back go to the superclass.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // For the back key, when JZVideoPlayer.backPress() returns true, the key is consumed here and
    // nothing else happens.
    if (keyCode != KeyEvent.KEYCODE_BACK || !JZVideoPlayer.backPress()) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (!exitPending) {
          exitPending = true;
          if (currentTab != 3) {
            EventBusManager.getInstance().post(new HotRefreshEvent());
          }
          ToastManager.getInstance().show("再次点击退出");
          // Clears the flag after 2000 ms, so only two presses within that window exit.
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              exitPending = false;
            }
          }, 2000);
        } else {
          finish();
        }
        return true;
      } else {
        return super.onKeyDown(keyCode, event);
      }
    }
    return true;
  }

  /**
   * The delay comes from the "notify_show_before" preference in seconds. For example, 3 gives 3 *
   * 1000 = 3000 ms, and the default 0 still posts the runnable. The dialog is built only while
   * notifyDialog is null, and both buttons dismiss it, clear the field and post Spacer.
   */
  public void showNotifyDialog() {
    int time = PreferenceHelper.getInstance().getInt("notify_show_before", 0);
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        if (notifyDialog == null) {
          LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
          View view = inflater.inflate(R.layout.notify_window, null);
          notifyDialog = new AlertDialog.Builder(MainActivity.this).setView(view).create();
          notifyDialog.setCanceledOnTouchOutside(false);
          ImageView closeButton = (ImageView) view.findViewById(R.id.notify_close_btn);
          TextView switchButton = (TextView) view.findViewById(R.id.notify_switch_btn);
          closeButton.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              notifyDialog.dismiss();
              notifyDialog = null;
              EventBusManager.getInstance()
                  .postWithDelay(TimeUnit.SECONDS, 0, new Spacer());
            }
          }));
          switchButton.setOnClickListener(new ClickDebounceListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              Intent intent = new Intent();
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
              intent.setData(Uri.fromParts("package", getPackageName(), null));
              startActivity(intent);
              notifyDialog.dismiss();
              notifyDialog = null;
              EventBusManager.getInstance()
                  .postWithDelay(TimeUnit.SECONDS, 0, new Spacer());
            }
          }));
        }
        notifyDialog.show();
        // Window background and size are set after show(). The width is 256 dp converted to
        // pixels, and the height -2 is WRAP_CONTENT.
        notifyDialog.getWindow().setBackgroundDrawableResource(R.drawable.rect_white_r10);
        notifyDialog.getWindow().setLayout((int) DisplayUtils.dpToPx(MainActivity.this, 256), -2);
        // Records that the dialog was shown and when, under the "notify_show_today" and
        // "notify_lastt_show" keys.
        PreferenceHelper.getInstance().putBoolean("notify_show_today", true);
        PreferenceHelper.getInstance().putLong("notify_lastt_show", System.currentTimeMillis());
      }
    }, time * 1000);
  }

  /**
   * Opens the system's application-details settings page for this package in a new task.
   */
  public void jumpPermissionSystemSetting() {
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    startActivity(intent);
  }

  /**
   * The dialog opens only while tab 0 is showing and freeFlowState is -1. Otherwise
   * freeFlowPending is set and the request is only remembered. Showing it posts TwoBoolEvent(true,
   * false), and each dismiss path posts TwoBoolEvent(false, true).
   */
  @Override public void showFreeFlowDailog(String first, FreeInfo freeInfo) {
    if (currentTab == 0 && freeFlowState == -1) {
      freeFlowPending = false;
      TimeRecordUtils.recordTime("show_free_flow_dailog");
      freeFlowDialog =
          new FreeFlowDialog(this, first, freeInfo.dialogImageUrl, freeInfo.dialogFreeUrl,
              freeInfo.dialogxRegularUrl);
      // The confirm button goes through orderFreeFlow to presenter.loadFreeFlowOrder. The
      // presenter's answer comes back in handleOrderState.
      freeFlowDialog.setSureCallback(this::orderFreeFlow);
      freeFlowDialog.setDismissCallback(this::OnFreeFlowDialogDismiss);
      freeFlowDialog.show();
      EventBusManager.getInstance().post(new TwoBoolEvent(true, false));
    } else {
      freeFlowPending = true;
    }
  }

  void orderFreeFlow() {
    presenter.loadFreeFlowOrder();
  }

  /**
   * Uses freeFlowDialog, which is set only in showFreeFlowDailog, so it expects the dialog to have
   * been shown. State 1 shows the message and re-enables the confirm button. State 2 swaps to the
   * failure dialog. Every other value swaps to the success dialog.
   */
  @Override public void handleOrderState(int state, String msg) {
    if (state == 1) {
      ToastManager.getInstance().show(msg);
      freeFlowDialog.enableSure();
    } else if (state == 2) {
      // 如果是开通失败
      freeFlowDialog.dismiss();
      String url = FreeSettings.getInstance().getFreeInfo().dialogImageFailUrl;
      new FreeFlowFailDialog(this, msg, url).setCallback(
          this::OnFreeFlowFailDialogDismiss).show();
    } else {
      // 如果是开通成功
      freeFlowDialog.dismiss();
      String token = FreeSettings.getInstance().getFreeToken();
      String url = FreeSettings.getInstance().getFreeInfo().dialogImageSuccessUrl;
      new FreeFlowSuccessDialog(this, token, msg, url).setCallback(
          this::OnFreeFlowSuccessDialogDismiss).show();
    }
  }

  /**
   * Saves the bottom bar's height as the Y offset later read by showPermissionSkipDialog. A view
   * that has not been laid out yet reports a height of 0.
   */
  public void initPermissionSkipDialogPosition() {
    PreferenceHelper.getInstance()
        .putInt("PermissionSkipDialogPosition", getPermissionSkipDialogPosition());
  }

  public int getPermissionSkipDialogPosition() {
    return bottomLayout.getHeight();
  }

  /**
   * Updates the stored state first, so postFreeFlowEvent tests the new value.
   */
  public void onEventMainThread(NumberEvent event) {
    freeFlowState = event.number;
    postFreeFlowEvent();
  }

  /**
   * Does not open the dialog itself. It only posts TextFlagEvent(false) when a deferred request
   * now meets the tab-0 and -1 conditions.
   */
  private void postFreeFlowEvent() {
    if (freeFlowPending && currentTab == 0 && freeFlowState == -1) {
      EventBusManager.getInstance().post(new TextFlagEvent(false));
    }
  }

  /**
   * Tapping the tab already showing posts that tab's refresh event for tabs 0 to 2; tab 3 posts
   * nothing. Ids not listed fall through with selectedTab 0.
   */
  @Override public void onClick(View view) {
    int selectedTab = 0;
    switch (view.getId()) {
      case R.id.layout_index:
        selectedTab = 0;
        if (currentTab == 0) {
          EventBusManager.getInstance().post(new HotRefreshEvent());
        }
        break;
      case R.id.layout_topic:
        selectedTab = 1;
        if (currentTab == 1) {
          EventBusManager.getInstance().post(new TopicRefreshEvent());
        }
        break;
      case R.id.layout_video:
        selectedTab = 2;
        if (currentTab == 2) {
          EventBusManager.getInstance().post(new VideoRefreshEvent());
        }
        break;
      case R.id.layout_mycenter:
        selectedTab = 3;
        break;
      case R.id.center_advert_btn:
        handleAdvertClick();
        return;
    }
    // The advert case returns early, so an advert click keeps the current tab.
    updateTabSelection(selectedTab);
    createStatusBarView(selectedTab);
  }

  /**
   * Switches the visible fragment to selectedTab and records it in currentTab. Exceptions are
   * caught and only recorded as a breadcrumb.
   */
  private void createStatusBarView(int selectedTab) {
    try {
      // 防止多框重叠
      List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
      // On the first switch (currentTab -1), any fragments the manager already holds are removed
      // so they don't overlap the new one.
      if (currentTab == -1 && fragmentList != null && fragmentList.size() > 0) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragmentList) {
          if (f != null) {
            ft.remove(f);
          }
        }
        ft.commitAllowingStateLoss();
      }
      // 不选择相同的Tab
      if (currentTab != selectedTab) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The range check makes the -1 start state skip the hide step.
        if (currentTab >= 0
            && currentTab < fragments.length
            && fragments[currentTab].isAdded()) {
          ft.hide(fragments[currentTab]);
        }
        // Each fragment is added once. Later switches only hide and show, so fragments keep their
        // views and state.
        if (!fragments[selectedTab].isAdded()) {
          ft.add(R.id.fragment_container, fragments[selectedTab]);
        }
        // commitAllowingStateLoss lets the switch run even after the state was saved, at the cost
        // that the change can be lost if the activity is recreated.
        ft.show(fragments[selectedTab]).commitAllowingStateLoss();
        // Updated only after the commit call, so an exception leaves currentTab at the old tab.
        currentTab = selectedTab;
      }
    } catch (Exception e) {
      NBSAppAgent.leaveBreadcrumb(e.getMessage());
    }
  }

  /**
   * Marks the selected tab's icon as selected with orange text, and every other tab as unselected
   * with grey text.
   */
  private void updateTabSelection(int selectedTab) {
    for (int i = 0; i < tabIcons.length; i++) {
      if (i == selectedTab) {
        tabIcons[i].setSelected(true);
        tabTexts[i].setTextColor(getResources().getColor(R.color.tab_text_orange));
      } else {
        tabIcons[i].setSelected(false);
        tabTexts[i].setTextColor(getResources().getColor(R.color.font_color_grey));
      }
    }
  }

  /**
   * The end time is checked again at click time, and a null end time counts as expired. Type 7
   * with a download URL opens WebViewActivity with that URL. Otherwise a non-null location URL is
   * routed. Expired adverts only show a toast.
   */
  private void handleAdvertClick() {
    if (advertInfo != null) {
      if (advertInfo.getEndtime() != null && DateUtils.isNotBefore(advertInfo.getEndtime(),
          DateUtils.getCurrentDateTime())) {
        if (advertInfo.getType() == 7 && advertInfo.getDownloadurl() != null) {
          Intent intent = new Intent();
          intent.putExtra("urlstring", advertInfo.getDownloadurl());
          intent.putExtra("INTENT_WEBVIEW_FLAG", false);
          intent.setComponent(new ComponentName(this, WebViewActivity.class.getName()));
          startActivity(intent);
        } else if (advertInfo.getLocationurl() != null) {
          Router.getInstance().navigate(this, advertInfo.getLocationurl(), null);
        }
      } else {
        ToastManager.getInstance().show(getResources().getString(R.string.advert_endtime));
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (firstResume) {
      handleIntentTab(getIntent());
      firstResume = false;
    }
  }

  /**
   * After releasing the receiver, EventBus, log service and cache, and clearing the app-init flag,
   * it kills its own process, so destroying this activity ends the whole app process.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterNetworkReceiver();
    EventBusManager.getInstance().unregister(MainActivity.this);
    stopLogService();
    CacheManager.getInstance(getApplicationContext()).close();
    BaseApplication.getInstance().setAppInit(false);
    Process.killProcess(Process.myPid());
  }

  /**
   * A new intent can switch tabs through its "tab" extra. With "check_update" true it also asks
   * the presenter to load start-up info again.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    intent.getData();
    handleIntentTab(intent);
    if (intent.getBooleanExtra("check_update", false)) {
      presenter.loadStartUpInfo(false);
    }
  }

  /**
   * Maps "news", "topic", "video" and "user" to tabs 0 to 3. For example, "video" selects 2. A
   * missing or unknown value keeps the current tab, or tab 0 before any tab is shown.
   */
  private void handleIntentTab(Intent intent) {
    String tab = intent.getStringExtra("tab");
    int selectedTab = currentTab == -1 ? 0 : currentTab;
    if (!TextUtils.isEmpty(tab)) {
      if ("news".equals(tab)) {
        selectedTab = 0;
      } else if ("topic".equals(tab)) {
        selectedTab = 1;
      } else if ("video".equals(tab)) {
        selectedTab = 2;
      } else if ("user".equals(tab)) {
        selectedTab = 3;
      }
    }
    updateTabSelection(selectedTab);
    createStatusBarView(selectedTab);
  }

  /**
   * An update is offered only when url and md5 are present and the type is UPGRADE_NORMAL or
   * UPGRADE_FORCE. The force flag passed to startUpdate is true for UPGRADE_FORCE, and the next
   * flag is true for UPGRADE_NORMAL.
   */
  @Override public void onStartUpSuccess(FirstStartModel model) {
    Logger.info(MainActivity.class, "onStartUpSuccess model = " + model);
    boolean isNeedToUpdate = false;
    if (model != null
        && model.upgrade != null
        && model.upgrade.url != null
        && model.upgrade.md5 != null) {
      switch (model.upgrade.upgradetype) {
        case FirstStartModel.UPGRADE_NORMAL:
          isNeedToUpdate = true;
          break;
        case FirstStartModel.UPGRADE_FORCE:
          isNeedToUpdate = true;
          break;
      }
    }
    if (isNeedToUpdate) {
      Logger.info(MainActivity.class, "onStartUpSuccess update");
      String title = model.upgrade.upgradetit != null ? model.upgrade.upgradetit : "";
      PreferenceHelper.getInstance()
          .putString("update_tips", getString(R.string.update_tips, title));
      // If a cancelled update's waiting period (update_show_before_day from appconfig) has not
      // expired, no update dialog is started.
      if (TimeRecordUtils.isUpdateCancelExpired(model.appconfig.update_show_before_day)) {
        ApkUpdater.getInstance()
            .startUpdate(this, getString(R.string.update_tips, title), model.upgrade.upgradeinfo,
                model.upgrade.upgradetype == FirstStartModel.UPGRADE_FORCE,
                model.upgrade.upgradetype == FirstStartModel.UPGRADE_NORMAL, model.upgrade.url,
                model.upgrade.md5);
      } else {
        // Every path that does not start the update posts Placeholder, failures included.
        EventBusManager.getInstance()
            .postWithDelay(TimeUnit.SECONDS, 0, new Placeholder());
      }
    } else {
      EventBusManager.getInstance()
          .postWithDelay(TimeUnit.SECONDS, 0, new Placeholder());
    }
  }

  /**
   * A failed start-up request ends the same way as the no-update path: a zero-delay Placeholder
   * post.
   */
  @Override public void onStartUpFailed(String errcode) {
    EventBusManager.getInstance().postWithDelay(TimeUnit.SECONDS, 0, new Placeholder());
  }

  /**
   * The SMS, SSO failure, token failure and lock callbacks do nothing here; only
   * verifyTokenSuccess acts on the login result.
   */
  @Override public void getSmsCodeSucceed() {

  }

  @Override public void getSmsCodeFailed(int errcode) {

  }

  @Override public void verifySmsCodeFailed() {

  }

  @Override public void getPhoneNumberBySsoFailed() {

  }

  @Override public void loginBySsoFailed(int errcode) {

  }

  /**
   * Both tokens must be non-empty. The mobile token is stored under "PHONE_NUMBER", and the access
   * token is saved and also set as the session id before LogoutEvent is posted.
   */
  @Override public void verifyTokenSuccess(VerifyTokenModel model) {
    if (model != null &&
        !StringUtils.isEmpty(model.mobiletoken) &&
        !StringUtils.isEmpty(model.accesstoken)) {
      PreferenceHelper.getInstance().putString("PHONE_NUMBER", model.mobiletoken);
      TokenStore.saveToken(this, model.accesstoken, "");
      AppSettings.getInstance()
          .setSessionId(model.accesstoken);
      EventBusManager.getInstance().post(new LogoutEvent());
    }
  }

  @Override public void verifyTokenFailed(String errcode) {
  }

  @Override public void userBeenLocked() {

  }

  public void onEventMainThread(PointsRefreshEvent event) {
    updateRedSplot();
  }

  /**
   * The dot shows when any one of the three sources is set. INVISIBLE hides it but keeps its space
   * in the layout.
   */
  @Override public void updateRedSplot() {
    boolean shouldShowDot = false;
    if (PreferenceHelper.getInstance()
        .getBoolean("new_family_request", false)) {
      shouldShowDot = true;
    }
    if (PreferenceHelper.getInstance()
        .getBoolean("mycenter_ad_show_red", false)) {
      shouldShowDot = true;
    }
    if (PermissionSettings.getInstance()
        .getConfig()
        .getAllPermissionPoint("permission_contacts_point",
            "permission_storage_point", "permission_imei_point",
            "permission_notice_point", "permission_window_point")) {
      shouldShowDot = true;
    }
    redDotView.setVisibility(shouldShowDot ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Navigates to the "DEST_PAGE" route from the launch intent after a 1000 ms delay, and only when
   * the extra is non-empty.
   */
  private void openDestPage() {
    if (getIntent() != null) {
      String destPage = getIntent().getStringExtra("DEST_PAGE");
      if (!TextUtils.isEmpty(destPage)) {
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            Router.getInstance().navigate(MainActivity.this, destPage, null);
          }
        }, 1000);
      }
    }
  }

  /**
   * Looks through up to 1000 running services for LogService by class name. Only when it is absent
   * does this activity start it and keep the intent for stopLogService.
   */
  private void startLogService() {
    //是否正在运行
    boolean running = false;
    ActivityManager myManager =
        (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(1000);
    for (int i = 0; i < runningService.size(); i++) {
      String name = runningService.get(i).service.getClassName();
      Logger.infoWithTag("LogService", "running service name:" + name);
      if (name.equals(LogService.class.getName())) {
        running = true;
        break;
      }
    }
    Logger.infoWithTag("LogService", "running=" + running);
    if (!running) {
      logServiceIntent = new Intent(MainActivity.this, LogService.class);
      startService(logServiceIntent);
    }
  }

  private void stopLogService() {
    if (logServiceIntent != null) {
      stopService(logServiceIntent);
    }
  }

  /**
   * After forwarding to PhoneStatePermissionHelper, only the first entry is checked. A denied
   * READ_PHONE_STATE opens the skip dialog for "permission_imei".
   */
  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PhoneStatePermissionHelper.onPhoneStatePermissionResult(this, requestCode, grantResults);
    if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_DENIED
        && permissions.length > 0
        && "android.permission.READ_PHONE_STATE".equals(permissions[0])) {
      showPermissionSkipDialog("permission_imei");
    }
  }

  /**
   * Stores the device IMEI as the biz token, then continues the permission chain.
   */
  @NeedsPermission(Manifest.permission.READ_PHONE_STATE) public void getPermissionImei() {
    AppSettings.getInstance()
        .setBizToken(DeviceUtils.getImei(getApplicationContext()));
    proceedAfterPermissions();
    Logger.error(MainActivity.class, "DebugTagError --> getPermissionImei");
  }

  /**
   * Finishes the activity, with a toast, only when the store name equals the listed value.
   * Otherwise the denial is only logged.
   */
  @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE) public void denyPermissionImei() {
    if ("21002071".equals(AppSettings.getInstance().getStoreName())) {
      ToastManager.getInstance().show("没有足够权限");
      finish();
    }
    Logger.error(MainActivity.class, "DebugTagError --> denyPermissionImei");
  }

  @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE) public void askAgainPermissionImei() {
    Logger.error(MainActivity.class, "DebugTagError --> askAgainPermissionImei");
  }

  public void onEventMainThread(HomeCenterAdEvent event) {
    loadHomeAdvert();
  }

  /**
   * Starts the permission chain. With the flag set and notifications disabled it begins with the
   * notice prompt; otherwise it goes straight to the phone-state prompt. The bottom bar height is
   * saved first for the skip dialog's offset.
   */
  public void onEventMainThread(BooleanValue event) {
    initPermissionSkipDialogPosition();
    if (event.flag && !NotificationUtils.isNotificationEnabled(this)) {
      requestNotifyPermission();
    } else {
      requestImeiPermission();
    }
  }

  /**
   * The "permission_notice" preference set to 2 marks the prompt as shown. From then on it is
   * skipped and the chain ends with proceedAfterPermissions.
   */
  private void requestNotifyPermission() {
    boolean isFirst =
        PreferenceHelper.getInstance().getInt("permission_notice", 0) != 2;
    if (isFirst) {
      PermissionRequestDialog requestDialog = new PermissionRequestDialog(this).setPermissionTag(
          "permission_notice").setIconRes(R.drawable.permission_notice).setTextRes(
          R.string.permission_notice_open).setTipsRes(R.string.permission_notice_open_tips)
          .setButtonTextRes(R.string.permission_notice_open_text)
          .setOpenListener(MainActivity.this)
          .setSkipListener(MainActivity.this)
          .setDismissListener(MainActivity.this);
      requestDialog.showDialog();
      PreferenceHelper.getInstance().putInt("permission_notice", 2);
    } else {
      proceedAfterPermissions();
    }
  }

  /**
   * The prompt appears only when "permission_imei" is not yet 1 and READ_PHONE_STATE is still
   * denied. In every other case the chain goes on to proceedAfterPermissions.
   */
  final void requestImeiPermission() {
    boolean isFirst =
        PreferenceHelper.getInstance().getInt("permission_imei", 0) != 1;
    if (isFirst && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
      PermissionRequestDialog requestDialog = new PermissionRequestDialog(this).setPermissionTag(
          "permission_imei")
          .setIconRes(R.drawable.permission_imei)
          .setTextRes(R.string.permission_imei_open)
          .setTipsRes(R.string.permission_imei_open_tips)
          .setButtonTextRes(R.string.permission_imei_open_text)
          .setOpenListener(MainActivity.this)
          .setSkipListener(MainActivity.this)
          .setDismissListener(MainActivity.this);
      requestDialog.showDialog();
      PreferenceHelper.getInstance().putInt("permission_imei", 1);
    } else {
      proceedAfterPermissions();
    }
  }

  /**
   * Ends the permission chain with a zero-delay Spacer post, the same event the notify dialog's
   * buttons post.
   */
  private void proceedAfterPermissions() {
    EventBusManager.getInstance().postWithDelay(TimeUnit.SECONDS, 0, new Spacer());
  }

  /**
   * Positions the dialog by the bottom bar height stored under "PermissionSkipDialogPosition",
   * which defaults to 0.
   */
  private void showPermissionSkipDialog(String permissionTag) {
    PermissionSkipDialog dialog = new PermissionSkipDialog(this).setPermissionTag(permissionTag)
        .setYOffset(PreferenceHelper.getInstance()
            .getInt("PermissionSkipDialogPosition", 0))
        .setJumpListener(MainActivity.this)
        .setDismissListener(MainActivity.this);
    dialog.showWithTimeout();
  }

  /**
   * For the notice prompt it opens the app settings and immediately moves on to the phone-state
   * prompt. For the phone-state prompt it makes the system request, whose result arrives in
   * onRequestPermissionsResult.
   */
  @Override public void onPermissionOpen(String permissionTag, View view) {
    switch (permissionTag) {
      case "permission_notice":
        jumpPermissionSystemSetting();
        requestImeiPermission();
        break;
      case "permission_imei":
        PhoneStatePermissionHelper.requestPhoneStatePermission(this);
        break;
    }
  }

  /**
   * Skipping either prompt shows the skip dialog for the same tag. Its dismissal continues the
   * chain in onPermissionSkipDismiss.
   */
  @Override public void onPermissionOpenSkip(String permissionTag, View view) {
    switch (permissionTag) {
      case "permission_notice":
        showPermissionSkipDialog("permission_notice");
        break;
      case "permission_imei":
        showPermissionSkipDialog("permission_imei");
        break;
    }
  }

  @Override public void onPermissionOpenDismiss(String permissionTag) {
    switch (permissionTag) {
      case "permission_notice":
        break;
      case "permission_imei":
        break;
    }
  }

  /**
   * Both tags lead to the same permission-setting route.
   */
  @Override public void onJumpPermissionSetting(String permissionTag, View view) {
    Router.getInstance().navigate(this, "mmnews://permission_setting", null);
  }

  /**
   * After the notice skip dialog the chain goes on to the phone-state prompt on the UI thread;
   * after the phone-state skip dialog it ends with proceedAfterPermissions.
   */
  @Override public void onPermissionSkipDismiss(String permissionTag) {
    switch (permissionTag) {
      case "permission_notice":
        runOnUiThread(this::requestImeiPermission);
        break;
      case "permission_imei":
        proceedAfterPermissions();
        break;
    }
  }

  /**
   * Every free-flow dialog dismissal posts TwoBoolEvent(false, true), the reverse of the event
   * posted when the first dialog opens.
   */
  @Override public void OnFreeFlowDialogDismiss() {
    EventBusManager.getInstance().post(new TwoBoolEvent(false, true));
  }

  @Override public void OnFreeFlowSuccessDialogDismiss() {
    // Only the success path also refreshes free-flow info through FreeFlowTimer before posting.
    FreeFlowTimer.getInstance(this).updateFreeInfo(true);
    EventBusManager.getInstance().post(new TwoBoolEvent(false, true));
  }

  @Override public void OnFreeFlowFailDialogDismiss() {
    EventBusManager.getInstance().post(new TwoBoolEvent(false, true));
  }
}
