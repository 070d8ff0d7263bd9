/*
 * Sends audio-player messages over the app's event bus. Each static helper builds a fresh event,
 * sets state plus at most one payload field, and posts it. Receivers must check state to know
 * which field is filled; the rest stay null or 0.
 */
package com.cmic.mmnews.hot.events;

import com.cmic.mmnews.common.utils.eventbus.EventBusManager;
import com.cmic.mmnews.hot.model.PaperInfo;

import java.util.List;

public class AudioPlayerEvent {

    public EventState state;

    public List<PaperInfo.Audio> audios;

    public int paperId;

    public String title;

    /**
     * Any of these can go through sendState. Only AudiosDatas, Title and PaperId have helpers that
     * also fill a payload field.
     */
    public enum EventState{
        Play, Stop, Close, Loading, Hide, Show, Title, Resume, AudiosDatas, PaperId, PaperDetail
    }

    public static void sendAudios(List<PaperInfo.Audio> audios){
        AudioPlayerEvent event = new AudioPlayerEvent();
        event.state = EventState.AudiosDatas;
        event.audios = audios;

        EventBusManager.getInstance().post(event);
    }

    public static void sendTitle(String title){
        AudioPlayerEvent event = new AudioPlayerEvent();
        event.state = EventState.Title;
        event.title = title;

        EventBusManager.getInstance().post(event);
    }

    /**
     * Posts the given state with every payload field left at its default.
     */
    public static void sendState(EventState state){
        AudioPlayerEvent event = new AudioPlayerEvent();
        event.state = state;

        EventBusManager.getInstance().post(event);
    }

    public static void sendPaperId(int id){
        AudioPlayerEvent event = new AudioPlayerEvent();
        event.paperId = id;
        event.state = EventState.PaperId;

        EventBusManager.getInstance().post(event);
    }

}
