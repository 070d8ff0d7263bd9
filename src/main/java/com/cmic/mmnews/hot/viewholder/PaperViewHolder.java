package com.cmic.mmnews.hot.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.bean.ItemInfoWrapper;
import com.cmic.mmnews.common.utils.NetworkUtils;
import com.cmic.mmnews.common.utils.PreferenceHelper;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.activity.NewsPaperActivity;
import com.cmic.mmnews.hot.events.AudioPlayerEvent;
import com.cmic.mmnews.hot.events.BoolEvent;
import com.cmic.mmnews.hot.events.TwoBoolEvent;
import com.cmic.mmnews.hot.model.PaperInfo;
import com.cmic.mmnews.hot.utils.AudioMediaPlayer;
import com.cmic.mmnews.hot.utils.PaperTimeChecker;
import com.cmic.mmnews.widget.PermissionRequestDialog;
import com.cmic.mmnews.widget.PermissionSkipDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Calendar;
import java.util.List;

/**
 * Card for a paper: shows up to three titles, the unread count or update date, and a play button
 * driven by AudioPlayerEvent states.
 */
public class PaperViewHolder extends BaseViewHolder<ItemInfoWrapper<PaperInfo>> {

    /**
     * Indexed by Calendar.MONTH, which is 0-based (January is 0), so exactly 12 entries are
     * required.
     */
    private static String[] MONTH_NAMES = new String[]{
            "Jan",
            "Feb",
            "Mar",
            "Apr",
            "May",
            "June",
            "July",
            "Aug",
            "Sept",
            "Oct",
            "Nov",
            "Dec"
    };

    private ItemInfoWrapper item;
    private PaperInfo paper;
    private ImageView typeIcon;
    private TextView paperOneText;
    private TextView unreadTip;
    private LinearLayout unreadLayout;

    private TextView dayText;
    private TextView monthText;
    private TextView paperTwoText;
    private TextView paperThreeText;
    private LinearLayout twoLayout;
    private LinearLayout threeLayout;

    private TextView updateTimeText;

    private ImageView playIcon;
    private SimpleDraweeView stopIcon;
    private RelativeLayout playButton;

    private PermissionRequestDialog permissionDialog;


    public PaperViewHolder(View itemView) {
        super(itemView);
        typeIcon = (ImageView) itemView.findViewById(R.id.paper_type_v);
        paperOneText = (TextView) itemView.findViewById(R.id.paper_one);
        unreadTip = (TextView) itemView.findViewById(R.id.unread_tip);
        unreadLayout = (LinearLayout)itemView.findViewById(R.id.paper_unread);

        dayText = (TextView) itemView.findViewById(R.id.day_tv);
        monthText = (TextView) itemView.findViewById(R.id.month_tv);
        paperTwoText = (TextView) itemView.findViewById(R.id.paper_two);
        paperThreeText = (TextView) itemView.findViewById(R.id.paper_three);
        twoLayout = (LinearLayout) itemView.findViewById(R.id.two_con);
        threeLayout = (LinearLayout) itemView.findViewById(R.id.three_con);

        updateTimeText = (TextView) itemView.findViewById(R.id.update_time_tv);

        playIcon = (ImageView) itemView.findViewById(R.id.paper_play);
        stopIcon = (SimpleDraweeView) itemView.findViewById(R.id.paper_stop);
        playButton = (RelativeLayout) itemView.findViewById(R.id.paper_play_button);
        playButton.setOnClickListener(this);

        // Every holder registers in its constructor, so each live holder receives every
        // AudioPlayerEvent and TwoBoolEvent post.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void bind(int position, ItemInfoWrapper<PaperInfo> val) {
        super.bind(position, val);
        this.item = val;
        this.paper = val.get();
        if (paper != null && paper.list != null && paper.list.size() > 0) {
            paperOneText.setText(paper.list.get(0).title);
        }
        // Every bind sends the paper's audios and id to the player, not just the first one.
        AudioPlayerEvent.sendAudios(paper.audios);
        AudioPlayerEvent.sendPaperId(paper.paperId);
        updateTypeIcon();
        updateUnreadCount(paper);
        bindSideTitles(paper);
    }

    private void updateTypeIcon() {
        // paperType 1 shows the morning icon and 2 the afternoon icon. Any other value, including
        // 0, shows the night icon.
        if (paper.paperType == 1) {
            typeIcon.setImageResource(R.drawable.morning);
        } else if (paper.paperType == 2) {
            typeIcon.setImageResource(R.drawable.afternoon);
        } else {
            typeIcon.setImageResource(R.drawable.night);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.paper_play_button) {
            onPlayClicked();
            return;
        }
        // Any click other than the play button opens the paper detail and then marks the card
        // read.
        context.startActivity(NewsPaperActivity.getPaperIntent(context, paper.paperId));
        markPaperRead();
    }

    private void markPaperRead() {
        // Only type 0 is changed to 9. Other types are left as they are.
        if (item.getType() == 0) {
            item.setType(9);
        }
        if (unreadTip != null && unreadTip.getVisibility() == View.VISIBLE) {
            unreadTip.setVisibility(View.GONE);
        }
        // Switches to the read state only if the update time was hidden, meaning the unread tip
        // was showing. The read state shows paper.date instead.
        if (updateTimeText != null && updateTimeText.getVisibility() == View.GONE) {
            updateTimeText.setVisibility(View.VISIBLE);
            updateTimeText.setText(paper.date);
            unreadLayout.setVisibility(View.GONE);
        }
        // Posted on every call, even when the card was already in the read state.
        EventBusManager.getInstance().post(new BoolEvent(true));
        // Stored as "<id>,<total>", for example "12,30".
        PreferenceHelper.getInstance().putString("morning_paper", paper.id + "," + paper.total);
    }

    private void updateUnreadCount(PaperInfo paper) {
        String value = PreferenceHelper.getInstance().getString("morning_paper", "");

        int readCount = 0;
        if (!TextUtils.isEmpty(value)) {
            String[] paperArr = value.split(",");
            if (paperArr != null && paperArr.length == 2 && !TextUtils.isEmpty(paperArr[0]) && !TextUtils.isEmpty(paperArr[1])) {
                int id = Integer.valueOf(paperArr[0]);
                if (id == paper.paperId) {
                    readCount = Integer.valueOf(paperArr[1]);
                }
            }
        }

        // Any positive count shows the tip and hides the update time, for example 3 gives "3条未读".
        // Zero or negative shows paper.date instead.
        int unreadCount = PaperTimeChecker.getInstance().getUnreadCount(paper);
        if (unreadCount > 0) {
            if (unreadTip.getVisibility() == View.GONE) {
                unreadTip.setVisibility(View.VISIBLE);
            }
            unreadTip.setText(String.valueOf(unreadCount) + "条未读");
            if (updateTimeText != null && updateTimeText.getVisibility() == View.VISIBLE) {
                updateTimeText.setVisibility(View.GONE);
            }
        } else {
            if (unreadTip.getVisibility() == View.VISIBLE) {
                unreadTip.setVisibility(View.GONE);
            }
            if (updateTimeText != null && updateTimeText.getVisibility() == View.GONE) {
                updateTimeText.setVisibility(View.VISIBLE);
                updateTimeText.setText(paper.date);
            }
            unreadLayout.setVisibility(View.GONE);
        }
    }

    private void bindSideTitles(PaperInfo paper) {
        // Day and month come from the device clock at bind time, not from paper.date.
        Calendar calendar = Calendar.getInstance();
        if (dayText != null) {
            dayText.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
        }
        if (monthText != null) {
            monthText.setText(MONTH_NAMES[calendar.get(Calendar.MONTH)]);
        }
        // With fewer than three items both side rows are hidden. Otherwise items 1 and 2 fill
        // them, and a null item leaves its row's visibility unchanged.
        if (paper.list.size() < 3) {
            if (twoLayout != null) {
                twoLayout.setVisibility(View.GONE);
            }
            if (threeLayout != null) {
                threeLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (paperTwoText != null && paper.list.get(1) != null) {
            twoLayout.setVisibility(View.VISIBLE);
            paperTwoText.setText(paper.list.get(1).title);
        }
        if (paperThreeText != null && paper.list.get(2) != null) {
            threeLayout.setVisibility(View.VISIBLE);
            paperThreeText.setText(paper.list.get(2).title);
        }
    }

    /**
     * Delivered on the main thread to every registered holder. States not listed, such as Resume
     * and Hide, are ignored.
     */
    public void onEventMainThread(AudioPlayerEvent event) {
        switch (event.state) {
            case Loading: {
                showAudioAnimation(true);
                break;
            }
            case AudiosDatas: {
                bindAudios(event.audios);
                break;
            }
            case Play: {
                showAudioAnimation(false);
                break;
            }
            case Stop: {
                showPlayIcon();
                break;
            }
            case Close: {
                showPlayIcon();
                break;
            }
            // Marks the card read just as a click does, without opening the detail activity.
            case PaperDetail: {
                markPaperRead();
                break;
            }
        }
    }

    private void onPlayClicked() {
        // The visible icon stands for the player state. While the play icon shows, a tap starts
        // playback; otherwise the tap sends Stop.
        if (playIcon.getVisibility() == View.VISIBLE) {
            if (NetworkUtils.hasAlertWindowPermission(context)) {
                AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Play);
            } else {
                // The request dialog shows while "permission_window" is unset or true. After it
                // has been answered once, the skip dialog shows instead.
                boolean permission = PreferenceHelper.getInstance().getBoolean("permission_window", true);
                if (permission) {
                    showPermissionWindowDialog();
                } else {
                    showPermissionSkipDialog();
                }
            }
        } else {
            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Stop);
        }
    }

    private void showPermissionWindowDialog() {
        permissionDialog = new PermissionRequestDialog(context).setPermissionTag("permission_window")
                .setIconRes(R.drawable.permission_alert_window)
                .setTextRes(R.string.permission_alert_window_open)
                .setTipsRes(R.string.permission_alert_window_open_tips)
                .setButtonTextRes(R.string.permission_alert_window_open_text)
                .setOpenListener(new PermissionRequestDialog.PermissionOpenListener() {
                    @Override
                    public void onPermissionOpen(String tag, View v) {
                        onPermissionOpened(tag, v);
                    }
                })
                .setSkipListener(new PermissionRequestDialog.PermissionSkipListener() {
                    @Override
                    public void onPermissionOpenSkip(String tag, View v) {
                        onPermissionSkipped(tag, v);
                    }
                })
                .showDialog();
    }

    void onPermissionOpened(String tag, View v) {
        NetworkUtils.openAlertWindowSettings(context);
        // Cleared whether the user opens settings or skips, so the request dialog is offered only
        // once.
        PreferenceHelper.getInstance().putBoolean("permission_window", false);
    }

    void onPermissionSkipped(String tag, View v) {
        showPermissionSkipDialog();
        PreferenceHelper.getInstance().putBoolean("permission_window", false);
    }

    /**
     * Ignored until showPermissionWindowDialog has created the dialog. first=true dismisses a
     * showing dialog; otherwise second=true shows it again.
     */
    public void onEventMainThread(TwoBoolEvent event) {
        if (permissionDialog == null) {
            return;
        }
        if (event != null && event.first && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        } else if (event != null && event.second) {
            permissionDialog.show();
        }
    }

    private void showPermissionSkipDialog() {
        PermissionSkipDialog jumpDialog = new PermissionSkipDialog(context);
        jumpDialog.setPermissionTag("permission_contacts");
        jumpDialog.setJumpListener(new PermissionSkipDialog.PermissionJumpListener() {
            @Override
            public void onJumpPermissionSetting(String tag, View v) {
                openPermissionSettings(tag, v);
            }
        });
        // Vertical offset comes from the "PermissionSkipDialogPosition" preference and defaults to
        // 0.
        jumpDialog.setYOffset(PreferenceHelper.getInstance().getInt("PermissionSkipDialogPosition", 0));
        jumpDialog.showWithTimeout();
    }

    void openPermissionSettings(String tag, View v) {
        try {
            // Looked up by name at runtime, so this module needs no compile-time reference to the
            // class. If the class is absent, the tap only prints a stack trace.
            context.startActivity(new Intent(context, Class.forName("com.cmic.mmnews.mycenter.activity.PermissionSettingActivity")));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showAudioAnimation(boolean isLoading) {
        // Without the permission the animation is never shown and the icons keep their current
        // state.
        if (!NetworkUtils.hasAlertWindowPermission(context)) {
            return;
        }
        String uri = isLoading ? "asset:///audio_play_loading_list.gif" : "asset:///audio_play_orange.gif";
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder().
                setAutoPlayAnimations(true).setUri(Uri.parse(uri)).build();
        stopIcon.setVisibility(View.VISIBLE);
        stopIcon.setController(draweeController);
        playIcon.setVisibility(View.GONE);
    }

    public void showPlayIcon() {
        stopIcon.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
    }

    public void bindAudios(List<PaperInfo.Audio> audios) {
        paper.audios = audios;
        // The play button is hidden when audios is null or empty.
        playButton.setVisibility(paper.audios == null || paper.audios.size() == 0 ? View.GONE : View.VISIBLE);
        // Restores the icon from the player's current state so a rebound holder matches ongoing
        // playback. Null, and any state other than Loading or Play, shows the play icon.
        AudioPlayerEvent.EventState eventState = AudioMediaPlayer.getInstance().getPlayState();
        if (eventState == null) {
            showPlayIcon();
        } else if (eventState == AudioPlayerEvent.EventState.Loading) {
            showAudioAnimation(true);
        } else if (eventState == AudioPlayerEvent.EventState.Play) {
            showAudioAnimation(false);
        } else {
            showPlayIcon();
        }
    }
}
