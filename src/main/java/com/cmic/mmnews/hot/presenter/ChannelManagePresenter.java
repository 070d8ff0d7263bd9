/*
 * Backs the channel management screen. restoreChannels builds the user's ordered channel list from
 * a comma-separated name string and the full channel set from JSON. It then gathers the channels
 * the user has not added, marks some of them NEW, and hands both lists to the view. State is
 * shared through PreferenceHelper keys: "user_channels" holds the current order, "custom_channels"
 * holds user-added names, "default_all_channel" holds names never flagged NEW, and
 * "new_channel_maybe" holds JSON records of the day a channel was first seen. restoreChannels has
 * to run first, because the other methods read the channels and allChannels lists it fills. The
 * same channels list is passed to the view and later written back by saveUserChannels, and
 * postChannelChanged broadcasts whether the order changed and which position to select.
 */
package com.cmic.mmnews.hot.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.api.model.ApiResponseObj;
import com.cmic.mmnews.common.ui.mvp.presenter.BasePresenter;
import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.common.utils.transform.RxTransformers;
import com.cmic.mmnews.dialog.ProgressDialogUtil;
import com.cmic.mmnews.hot.detail.view.ChannelManageView;
import com.cmic.mmnews.hot.events.BoolIntEvent;
import com.cmic.mmnews.hot.model.CustomChannel;
import com.cmic.mmnews.hot.model.IsNewChannel;
import com.cmic.mmnews.hot.model.NewsChannel;
import com.cmic.mmnews.hot.model.ResultModel;
import com.cmic.mmnews.hot.service.CustomChannelService;
import com.cmic.mmnews.log.LogBuilder;
import com.cmic.mmnews.logic.freeflow.ErrorToaster;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * ChannelManagePresenter
 * 频道选择
 */
public class ChannelManagePresenter extends BasePresenter<ChannelManageView> {
  /**
   * The user's channels in display order. loadChannelsByNames builds it, the view receives this
   * same list object, and saveUserChannels persists its current order.
   */
  private List<NewsChannel> channels = new ArrayList<>();
  /**
   * Every channel parsed from the data given to restoreChannels. It is used to resolve saved names
   * and to reject custom names that clash with a built-in channel.
   */
  private List<NewsChannel> allChannels = new ArrayList<>();
  /**
   * The restoreChannels pipeline, cancelled in onDestroy.
   */
  private Subscription subscription;
  private int selectedIndex = 0;         //选中频道位置
  /**
   * Set when the restore completes. It stays null when selectedIndex lay outside channels.
   */
  private String selectedChannelName;  //选中频道名称
  /**
   * The order string given to restoreChannels. postChannelChanged compares it with the newly saved
   * "user_channels" value to decide whether anything changed.
   */
  private String savedChannelOrder;
  /**
   * Read from and written back to the "new_channel_maybe" preference as JSON.
   */
  private List<IsNewChannel> newChannelRecords; //新频道记录
  /**
   * Set while the records are scanned for one channel, and read right after the scan to decide
   * whether that channel needs a new record.
   */
  private boolean foundNewChannel;

  public ChannelManagePresenter(Context context, ChannelManageView view) {
    super(context, view);
  }

  /*
    恢复频道数据
   */
  public void restoreChannels(String allChannelData, int index, String channelOrder) {
    // With no data nothing is restored, and channels and the view are left untouched.
    if (TextUtils.isEmpty(allChannelData)) return;

    List<NewsChannel> source = new Gson().fromJson(allChannelData, new TypeToken<List<NewsChannel>>() {
    }.getType());
    //送检数据不能为空
    if (source == null || source.size() == 0) return;

    // Dismissed in the pipeline's onCompleted, which onError also reaches.
    ProgressDialogUtil.show(getContext());

    allChannels.addAll(source);//所有频道
    source.clear();
    selectedIndex = index;
    savedChannelOrder = channelOrder;
    // Observable.from over an array with no scheduler runs synchronously, so channels is already
    // filled when the filter below checks against it.
    loadChannelsByNames(channelOrder);
    // Must come after allChannels is filled, because on first use this stores every one of those
    // names as a default.
    final String defaultChannelNames = getDefaultChannelNames();
    String newChannelJson = PreferenceHelper.getInstance().getString("new_channel_maybe", "");
    final List<NewsChannel> loadedChannels = new ArrayList<>();
    // Gson returns null for an empty string, which is why the fallback list below is needed.
    newChannelRecords = new Gson().fromJson(newChannelJson, new TypeToken<List<IsNewChannel>>() {
    }.getType());
    if (newChannelRecords == null) {
      newChannelRecords = new ArrayList<>();
    }
    // Day of year, from 1 to 366. A record made on day 100 shows NEW on days 100 to 104 and stops
    // on day 105. A negative difference, such as after the year rolls over, is left to the second
    // test.
    final int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    //遍历所有频道，找到新频道，并保存记录
    subscription = Observable.from(allChannels)
      .filter(new Func1<NewsChannel, Boolean>() {
        @Override
        public Boolean call(NewsChannel item) {
          // Keeps only the channels the user has not added. These become the candidate list passed
          // to the view.
          for (NewsChannel channel : channels) {
            if (item.getName().equals(channel.getName())) {
              return false;    //本地缓存有频道，过滤掉
            }
          }
          return true;
        }
      })
      .map(new Func1<NewsChannel, NewsChannel>() {
        @Override
        public NewsChannel call(NewsChannel item) {
          //第一次使用APP，不显示“NEW"
          if (!TextUtils.isEmpty(defaultChannelNames) && !Arrays.asList(defaultChannelNames.split(",")).contains(item.getName())) {
            // A channel in the default set never gets NEW. For any other channel, a matching
            // record decides from its day, and with no matching record the channel counts as new
            // today. Rollover example: a record on day 364 and today on day 2 give a negative
            // difference, and today < 5, so the channel shows NEW.
            if (newChannelRecords != null && newChannelRecords.size() > 0) {
              // Reset before each record scan so a match found for an earlier channel is not
              // carried over.
              foundNewChannel = false;
              for (IsNewChannel channel : newChannelRecords) {
                if (item.getName().equals(channel.channelName)) {
                  //前五天都显示new，五天过去则不显示new
                  if ((today - channel.date >= 0 && today - channel.date < 5) ||
                    (today - channel.date < 0 && today < 5)) {
                    item.isNew = true;
                  }
                  // Marked as found even when the five days have passed, so an old channel is not
                  // recorded again and stays without NEW.
                  foundNewChannel = true;
                }
              }
            }
            // A first sighting is flagged NEW and recorded with today's day, which starts its
            // five-day window.
            if (!foundNewChannel) {
              item.isNew = true;
              newChannelRecords.add(new IsNewChannel(item.getName(), today));
            }
          }
          return item;
        }
      })
      .compose(RxTransformers.<NewsChannel>ioTransformer())
      .subscribe(new Observer<NewsChannel>() {
        @Override
        public void onCompleted() {
          ProgressDialogUtil.dismiss();
          // An out-of-range selectedIndex leaves no selected name.
          selectedChannelName = (selectedIndex >= 0 && selectedIndex < channels.size())
            ? channels.get(selectedIndex).getName() : null;
          // channels is the user's list, and loadedChannels holds the remaining channels in
          // allChannels order.
          view.updateView(channels, loadedChannels, selectedChannelName);
          // Saved after the view update, including any records added by the map step above.
          PreferenceHelper.getInstance().putString("new_channel_maybe", new Gson().toJson(newChannelRecords));
        }

        @Override
        public void onNext(NewsChannel item) {
          loadedChannels.add(item);
        }

        @Override
        public void onError(Throwable e) {
          Logger.logException(ChannelManagePresenter.class, e);
          // Falls through to the normal finish so the dialog closes and the view still gets
          // whatever was collected before the failure.
          onCompleted();
        }
      });
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onDestroy() {
    // Stops the restore pipeline so its callbacks no longer reach the view once the presenter is
    // destroyed.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
      subscription = null;
    }
  }

  //恢复用户上次保存正确的选中位置
  public void restoreSelectedPosition() {
    // The name saved at restore is looked up again because its index may have changed. Example:
    // "Sports" restored at index 3 and moved to index 1 posts 1. If it was removed, the loop ends
    // at channels.size() and 0 is posted. If the list now has selectedIndex or fewer entries, 0 is
    // posted without a search.
    int selectedPosition = 0;
    if (selectedIndex < channels.size()) {
      int i = 0;
      for (i = 0; i < channels.size(); i++) {
        if (channels.get(i).getName().equals(selectedChannelName)) {
          break;
        }
      }

      selectedPosition = (i < channels.size()) ? i : 0;
    }
    postChannelChanged(selectedPosition);
  }

  /*
    post实际选中位置
   */
  public void postChannelChanged(int position) {
    //保存所有频道
    saveUserChannels();

    // Treated as changed unless the saved order and the new order are both non-empty and equal.
    // Example: restored "A,B,C" and now "A,C,B" posts true.
    boolean changed = true;
    // Read back right after saveUserChannels wrote it. This works because that write finishes
    // before saveUserChannels returns.
    String newChannleStr = PreferenceHelper.getInstance().getString("user_channels", "");
    if (!TextUtils.isEmpty(newChannleStr) && !TextUtils.isEmpty(savedChannelOrder)) {
      if (newChannleStr.equals(savedChannelOrder)) changed = false;
    }

    //通知刷新频道的新的排序
    EventBusManager.getInstance().post(new BoolIntEvent(changed, position));
  }

  public void addCustomChannel(final String channelName) {
    if (TextUtils.isEmpty(channelName)) return;

    // A duplicate is rejected by two checks: one against the stored custom names and one against
    // the built-in names in allChannels.
    String lastCustomChannels = PreferenceHelper.getInstance().getString("custom_channels", "");
    // Names are compared whole: with "abc" stored, adding "b" is allowed.
    if (!TextUtils.isEmpty(lastCustomChannels) && Arrays.asList(lastCustomChannels.split(",")).contains(channelName)) {
      ToastManager.getInstance().show("频道已存在");
      return;
    }

    for (NewsChannel def : allChannels) {
      if (channelName.equals(def.getName())) {
        ToastManager.getInstance().show("频道已存在");
        return;
      }
    }

    // The offline case is logged as a failed add (type 1, result 2) before any request is made.
    if (!ApiUtils.isNetworkConnected(getContext())) {
      //先判断有没有网
      logChannelOperation(channelName, 1, 2);
      ToastManager.getInstance().show(getContext().getString(com.cmic.mmnews.logic.R.string.weak_network));
      return;
    }

    ProgressDialogUtil.show(getContext());
    // The service call runs inside the subscribe callback, and both success (type 1, result 1) and
    // failure (type 1, result 2) are logged there.
    Observable.create(new Observable.OnSubscribe<ApiResponseObj<ResultModel>>() {
      @Override
      public void call(Subscriber<? super ApiResponseObj<ResultModel>> subscriber) {
        try {
          ApiResponseObj<ResultModel> result = new CustomChannelService(getContext()).addCustomChannel(channelName);
          if (ApiUtils.isSuccess(result)) {
            subscriber.onNext(result);
            subscriber.onCompleted();

            logChannelOperation(channelName, 1, 1);
          } else {
            logChannelOperation(channelName, 1, 2);
            subscriber.onError(ErrorToaster.toSimpleException(result));
          }
        } catch (Exception e) {
          logChannelOperation(channelName, 1, 2);
          subscriber.onError(e);
        }
      }
    })
      .compose(RxTransformers.<ApiResponseObj<ResultModel>>errorTransformer())
      .subscribe(new Observer<ApiResponseObj<ResultModel>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          ProgressDialogUtil.dismiss();
          ErrorToaster.showError(e);
        }

        @Override
        public void onNext(ApiResponseObj<ResultModel> result) {
          ProgressDialogUtil.dismiss();
          ResultModel model = result.data;
          // Code 0 means the channel was added: it is inserted into channels and its name is
          // appended to "custom_channels". Code 1 only shows the server message. Any other code
          // just closes the dialog.
          if (model.code == 0) {
            NewsChannel newChannel = CustomChannel.createChannel(channelName);
            // A one-entry list takes the new channel at index 1, right after that entry; a longer
            // list takes it third, at index 2.
            if (channels.size() == 1) {
              channels.add(1, newChannel);
            } else {
              channels.add(2, newChannel);
            }

            view.notifyAddCustomChannel();

            // The name is stored alone when the key is empty, and otherwise appended as ",name".
            String temp = PreferenceHelper.getInstance().getString("custom_channels", "");
            if (TextUtils.isEmpty(temp)) {
              PreferenceHelper.getInstance().putString("custom_channels", channelName);
            } else {
              temp += "," + channelName;
              PreferenceHelper.getInstance().putString("custom_channels", temp);
            }
            ToastManager.getInstance().show(TextUtils.isEmpty(result.msg) ? "添加成功" : result.msg);
          } else if (model.code == 1) {
            ToastManager.getInstance().show(result.msg);
          }
        }
      });
  }

  /*
    移除自定义频道
   */
  public void removeCustomChannel(final int position, final String channelName) {

    String lastCustomChannels = PreferenceHelper.getInstance().getString("custom_channels", "");
    if (!TextUtils.isEmpty(lastCustomChannels)) {
      // The trailing comma lets every entry, the last one included, be matched as "name,".
      StringBuilder builder = new StringBuilder(lastCustomChannels).append(",");
      // ",name," is tried first so a later entry loses its separator: removing "b" from "a,b,c"
      // leaves "a,c". The name at the start is tried only when that fails.
      int index = builder.indexOf("," + channelName + ",");
      if (index >= 0) {
        String relpace = "," + channelName;
        builder.delete(index, index + relpace.length());
        builder.setLength(builder.length() - 1);
        PreferenceHelper.getInstance().putString("custom_channels", builder.toString());
      } else {
        // Only a match at position 0 is removed. Example: "a" alone becomes "a,", then empty after
        // the delete, so no comma is trimmed and "" is stored. "a,b" becomes "b". A name absent
        // from the list writes nothing.
        index = builder.indexOf(channelName + ",");
        if (index == 0) {
          builder.delete(index, index + channelName.length() + 1);
          if (builder.length() > 0) builder.setLength(builder.length() - 1);
          PreferenceHelper.getInstance().putString("custom_channels", builder.toString());
        }
      }
    }
    // Runs, and is logged as a successful delete (type 2, result 1), whether or not the name was
    // in the stored list.
    CustomChannel.removeCustomChannel(getContext(), channelName);

    logChannelOperation(channelName, 2, 1);
  }

  public void saveChannels() {
    saveUserChannels();
  }

  public void saveDefaultChannel(int position, String channelName) {
    // Names stored here are skipped by the NEW marking in restoreChannels.
    String lastDefaultChannels = PreferenceHelper.getInstance().getString("default_all_channel", "");
    if (TextUtils.isEmpty(lastDefaultChannels)) {
      PreferenceHelper.getInstance().putString("default_all_channel", channelName);
    } else {
      // Names are appended only once, compared as whole comma-separated names.
      if (!Arrays.asList(lastDefaultChannels.split(",")).contains(channelName)) {
        String temp = lastDefaultChannels + "," + channelName;
        PreferenceHelper.getInstance().putString("default_all_channel", temp);
      }
    }
  }

  private void saveUserChannels() {
    // Observable.from over a list runs synchronously here, so "user_channels" is written before
    // this method returns. Example: [A, B] builds "A,B," and the last comma is removed to give
    // "A,B".
    final StringBuilder builder = new StringBuilder();
    Observable.from(channels)
      .map(new Func1<NewsChannel, String>() {
        @Override
        public String call(NewsChannel item) {
          return item.getName();
        }
      })
      .subscribe(new Observer<String>() {
        @Override
        public void onCompleted() {
          int length = builder.length();
          String channelStr = builder.deleteCharAt(length - 1).toString();
          PreferenceHelper.getInstance().putString("user_channels", channelStr);
        }

        @Override
        public void onNext(String item) {
          builder.append(item).append(",");
        }

        @Override
        public void onError(Throwable e) {

        }
      });
  }

  /* 首次加载频道时，将所有频道保存为默认频道 */
  @NonNull
  private String getDefaultChannelNames() {
    // On first use this key is empty, so every channel available at that moment becomes a default
    // and none of them is shown as NEW. Channels that appear later are compared against this set.
    String names = PreferenceHelper.getInstance().getString("default_all_channel", "");
    if (TextUtils.isEmpty(names)) {
      StringBuilder builder = new StringBuilder();
      for (NewsChannel channel : allChannels) {
        builder.append(channel.getName()).append(",");
      }
      builder.deleteCharAt(builder.length() - 1);
      //保存默认频道
      PreferenceHelper.getInstance().putString("default_all_channel", builder.toString());
      names = builder.toString();
    }
    return names;
  }

  private void loadChannelsByNames(final String channelNames) {
    // With no saved order, channels keeps its current contents and no channel counts as already
    // added.
    if (TextUtils.isEmpty(channelNames)) return;

    String[] names = channelNames.split(",");
    // Read once before mapping. When it is empty, split yields a single empty name, which matches
    // no non-empty channel name.
    final String lastCustomChannels = PreferenceHelper.getInstance().getString("custom_channels", "");
    Observable.from(names)
      .map(new Func1<String, NewsChannel>() {
        @Override
        public NewsChannel call(String name) {
          // A name matching a known channel returns it, and a name in the custom list yields a new
          // custom channel. A name found in neither returns null, and that null is not added to
          // channels.
          NewsChannel newsChannel = null;
          for (NewsChannel def : allChannels) {
            if (name.equals(def.getName())) {
              newsChannel = def;
              break;
            }
          }
          if (newsChannel == null && Arrays.asList(lastCustomChannels.split(",")).contains(name)) {
            newsChannel = CustomChannel.createChannel(name);
          }
          return newsChannel;
        }
      })
      .doOnSubscribe(new Action0() {
        @Override
        public void call() {
          //初始化或清空频道列表
          if (channels == null) {
            channels = new ArrayList<>();
          } else if (channels.size() > 0) {
            channels.clear();
          }
        }
      })
      .subscribe(new Subscriber<NewsChannel>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
          Logger.logException(ChannelManagePresenter.class, e);
        }

        @Override
        public void onNext(NewsChannel item) {
          if (item != null) channels.add(item);
        }
      });
  }

  /**
   * 埋点上传
   *
   * @param operateTxt    操作内容
   * @param operateType   操作类型 (1加入频道，2删除频道)
   * @param operateResult 操作结果 (操作成功1，操作失败2)
   */
  private void logChannelOperation(String operateTxt, int operateType, int operateResult) {
    // Type 2 log record. The timestamp is in seconds.
    LogBuilder.create(2)
      .addParam("pagevar", "columnmanage")
      .addParam("pageid", 0)
      .addParam("funvar", "columnname")
      .addParam("pagetxt", "")
      .addParam("operateid", 0)
      .addParam("operatetxt", operateTxt)
      .addParam("operatetype", operateType)
      .addParam("operateresult", operateResult)
      .addParam("sharetype", 0)
      .addParam("notes", "")
      .addParam("dateline", System.currentTimeMillis() / 1000)
      .send(getContext());
  }
}
