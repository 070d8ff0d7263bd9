/*
 * Plays a list of audio briefs one after another through a single lazily created MediaPlayer,
 * driven by AudioPlayerEvent states that reach onEventMainThread after register(). AudiosDatas
 * supplies the list, Play either resumes the current player or prepares the item at audioIndex,
 * Stop pauses and Close releases. MediaPlayer callbacks feed back into the same flow: preparation
 * and buffering changes send Play or Loading, completion resets the player and moves to the next
 * item, and errors reset it and send Stop. The flags released and prepared, together with
 * playState and lastInfoWhat, decide which branch a Play takes.
 */
package com.cmic.mmnews.hot.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.common.utils.NetworkUtils;
import com.cmic.mmnews.common.api.helper.ApiUtils;
import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.HotModule;
import com.cmic.mmnews.hot.events.AudioPlayerEvent;
import com.cmic.mmnews.hot.model.PaperInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AudioMediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    private final String tag = this.getClass().getSimpleName();
    private boolean released;  // reset 之后需要重新setDataSource
    private boolean prepared;  //prepareAsync 是否已经完成
    private MediaPlayer mediaPlayer;
    private List<PaperInfo.Audio> audios;
    private int errorCode; //播放过程中的错误码
    /**
     * Last state this class settled on (Loading, Play, Stop or Close). onCompletion, onPrepared,
     * onInfo and updateAudios read it to decide whether to act, and it stays null until the first
     * change.
     */
    private AudioPlayerEvent.EventState playState;
    /**
     * Position in audios of the current item; Close and running past the end of the list both put
     * it back to 0.
     */
    private int audioIndex;
    /**
     * Last "what" code passed to onInfo, cleared to 0 on each preparation; resumePlayback will not
     * start while it equals MEDIA_INFO_BUFFERING_START.
     */
    private int lastInfoWhat;
    // 监听home键
    private HomeReceiver homeReceiver;


    private static AudioMediaPlayer instance;
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static AudioMediaPlayer getInstance() {
        if (instance == null) {
            instance = new AudioMediaPlayer();
        }
        return instance;
    }

    protected AudioMediaPlayer(){

    }

    /**
     * Subscribes this instance to the event bus; the isRegistered check keeps repeated calls from
     * registering it twice.
     */
    public void register() {
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
    }

    public void onEventMainThread(final AudioPlayerEvent event) {
        Logger.infoWithTag(tag, String.valueOf(event.state));
        switch (event.state) {

            case AudiosDatas:
                updateAudios(event.audios);
                break;

            case Play:
                // If ApiUtils reports no connection, Play does nothing at all: no toast and
                // no state change.
                if(ApiUtils.isNetworkConnected(HotModule.getInstance().getContext())){
                    // This second check uses NetworkUtils. A player that exists and has not been
                    // reset is resumed, while a missing or reset player is prepared again from
                    // audios[audioIndex].
                    if(NetworkUtils.isNetworkAvailable(HotModule.getInstance().getContext())){
                        if ((mediaPlayer != null) && !released) {
                            resumePlayback();
                        }else{
                            preparePlayer();
                        }
                    }else{
                        ToastManager.getInstance().show("网络不给力，请稍后重试");

                        // With no player there is nothing to pause, so Close is sent; otherwise
                        // Stop is sent.
                        if (mediaPlayer == null) {
                            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Close);
                        }else{
                            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Stop);
                        }
                    }
                }
                break;

            case Stop:
                pausePlayback();
                break;

            case Close:
                // Close restarts the list from its first item and frees the MediaPlayer, so the
                // next Play builds a new one.
                audioIndex = 0;
                release();
                break;
            default:
                break;
        }
    }

    private void resumePlayback() {
        // Starts only once prepareAsync has finished and buffering is not in progress. Otherwise
        // it reports Loading, and Play is sent later by onPrepared or by MEDIA_INFO_BUFFERING_END
        // in onInfo.
        if (prepared && (lastInfoWhat != MediaPlayer.MEDIA_INFO_BUFFERING_START)) {
            if ((mediaPlayer != null) && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playState = AudioPlayerEvent.EventState.Play;
            }
        } else {
            playState = AudioPlayerEvent.EventState.Loading;
            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Loading);
        }
    }

    /**
     * Resets first so the next Play takes the prepare path with the new URL. With three items,
     * from index 1 it moves to 2, publishes that title and sends Play; from index 2 it wraps to 0
     * and sends Stop.
     */
    private void playNext() {
        resetPlayer();
        audioIndex++;
        if (audioIndex < audios.size()) {
            publishTitle();
            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Play);
        } else {
            audioIndex = 0;
            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Stop);
        }
    }

    private void resetPlayer() {
        if ((mediaPlayer != null) && !released) {
            // reset() returns the MediaPlayer to its idle state, where setDataSource may be called
            // again. released records this, and the guard keeps reset from running twice.
            mediaPlayer.reset();
            released = true;
        }
    }


    private void release() {
        playState = AudioPlayerEvent.EventState.Close;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // No player is left to reset, so released is cleared; the next Play creates a fresh
            // MediaPlayer in preparePlayer.
            released = false;
            mediaPlayer = null;
        }
    }

    private void pausePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // The state becomes Stop even if the player was not playing, which stops onCompletion
            // from advancing.
            playState = AudioPlayerEvent.EventState.Stop;
        }
    }

    private void updateAudios(List<PaperInfo.Audio> audios) {
        // An empty or null list clears the current one; Stop and Close are sent only if a list was
        // held before.
        if (audios == null || audios.size() == 0) {

            if (this.audios != null) {
                AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Stop);
                AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Close);
                this.audios = null;
            }
            return;
        }
        if (this.audios == null || this.audios.size() == 0) {
            this.audios = audios;
            this.audioIndex = 0;

        } else {
            // When the list length changes, the player keeps the type of the item it was on. It
            // picks the last new item with that type, or else the first item holding the highest
            // type; for example, current type 2 with new types [1, 3] gives audioIndex 1.
            if (this.audios.size() != audios.size()) {
                // 查找上次的类型
                int type = this.audios.get(this.audioIndex).type;
                int typeIndex = -1;
                int lasterIndex = -1;
                for (int i = 0; i < audios.size(); i++) {
                    if (type == audios.get(i).type) {
                        typeIndex = i;
                    }
                    if (lasterIndex == -1) {
                        lasterIndex = i;
                    } else if (audios.get(i).type > audios.get(lasterIndex).type) {
                        lasterIndex = i;
                    }
                }
                if (typeIndex != -1) {
                    audioIndex = typeIndex;
                } else {
                    audioIndex = lasterIndex;
                }
            } else {
                // Same length: if the URL at the current index changed while stopped, the player
                // is reset so the next Play loads the new URL instead of resuming the old one.
                if (!this.audios.get(audioIndex).url.equals(audios.get(audioIndex).url)) {
                    if (playState == AudioPlayerEvent.EventState.Stop) {
                        resetPlayer();
                    }
                }
            }
            this.audios = audios;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.infoWithTag(tag, "onCompletion currentState=" + playState
                + "  CurrentPosition=" + mp.getCurrentPosition()
                +"  Duration=" + mp.getDuration()
                + "  offset=" + (mp.getDuration() - mp.getCurrentPosition())
                + " isPlaying="+ mp.isPlaying());

        // Completion advances the list only during playback; a paused or closed session stays on
        // its current item.
        if (playState == AudioPlayerEvent.EventState.Play) {
            playNext();
        }
    }

    private void preparePlayer() {
        // Nothing happens, and no state is sent, when the list is empty or audioIndex has run past
        // it.
        if (audios == null || audios.size() == 0) {
            return;
        }
        if (audioIndex >= audios.size()) {
            return;
        }
        if (mediaPlayer == null) {
            // The player and its listeners are created once and reused across items; later items
            // need only reset plus setDataSource.
            this.mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);

        }

        // 注册home键监听
        if (homeReceiver == null){
            // The home-key receiver is registered once, on the module context, the first time
            // anything is prepared.
            homeReceiver = new HomeReceiver();
            final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            HotModule.getInstance().getContext().registerReceiver(homeReceiver, intentFilter);
        }

        final String path = audios.get(audioIndex).url;
        // An empty URL leaves the player and all flags as they were.
        if (!TextUtils.isEmpty(path)) {
            try {
                mediaPlayer.setDataSource(path);
                // Preparation runs asynchronously, and onPrepared will set prepared, so the flags
                // are cleared here and the state becomes Loading.
                mediaPlayer.prepareAsync();
                prepared = false;
                lastInfoWhat = 0;
                released = false;
                errorCode = 0;
                publishTitle();
                playState = AudioPlayerEvent.EventState.Loading;
                AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Loading);
                Logger.infoWithTag(tag, "audio path = " + path);

            } catch (IOException e) {
                // A data source that cannot be opened releases the player, and no state event is
                // sent here.
                release();
                e.printStackTrace();
            }
        }
    }

    private void publishTitle() {
        // The title is "午" for type 2, "晚" for type 3 and "早" for any other type, followed by
        // "间快报-" and today's month and day; type 2 gives "午间快报-" plus the date.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        String dateStr = sdf.format(new Date(System.currentTimeMillis()));
        PaperInfo.Audio audio = audios.get(audioIndex);

        AudioPlayerEvent.sendTitle(String.format("%s间快报-%s",
                audio.type == 2 ? "午" : audio.type == 3 ? "晚" : "早", dateStr));
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.infoWithTag(tag, "onPrepared");

        // start() is not called here. The Play state sent next goes through resumePlayback, which
        // now finds prepared set.
        prepared = true;
        if (playState == AudioPlayerEvent.EventState.Loading) {
            AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Play);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        Logger.infoWithTag(tag, "error:" + String.valueOf(what));
        // Records the error, resets so the next Play prepares from scratch, sends Stop and chooses
        // the toast text from NetworkUtils. Returning true marks the error as handled, so
        // MediaPlayer does not go on to call onCompletion.
        errorCode = what;
        resetPlayer();
        AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Stop);
        if(!NetworkUtils.isNetworkAvailable(HotModule.getInstance().getContext())){
            ToastManager.getInstance().show("网络不给力，请稍后重试");
        }else{
            ToastManager.getInstance().show("服务器挤爆了，休息下再试试吧");
        }

        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.infoWithTag(tag, "onBufferingUpdate:" + String.valueOf(percent));
    }

    public AudioPlayerEvent.EventState getPlayState() {
        return playState;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.infoWithTag(tag, "onInfo:what=" + String.valueOf(what) + " currentState=" + playState);
        // A buffering start during playback switches the state to Loading, and a buffering end
        // while Loading switches it back to Play.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (playState == AudioPlayerEvent.EventState.Play) {
                AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Loading);
                playState = AudioPlayerEvent.EventState.Loading;
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (playState == AudioPlayerEvent.EventState.Loading) {
                AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Play);
                playState = AudioPlayerEvent.EventState.Play;
            }
        }
        // Saved for resumePlayback, which treats a pending buffering start as not ready.
        lastInfoWhat = what;
        return false;
    }

    /**
     * Home键监听
     */
    public class HomeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                Logger.infoWithTag(tag, "onReceive:" + reason);
                // Home and recent-apps presses pause playback with Stop and then send Hide; other
                // reasons for closing system dialogs are ignored.
                if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                    //home键处理
                    AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Stop);
                    AudioPlayerEvent.sendState(AudioPlayerEvent.EventState.Hide);
                }
            }
        }
    }
}
