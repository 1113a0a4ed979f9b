// Stand-in for TalkingData's game analytics SDK entry com.tendcloud.tenddata.TalkingDataGA, which
// is not on Maven Central. Only the members this project calls. It keeps the app id and channel
// it was started with, queues each custom event instead of sending it, and counts sessions
// (one for each time the first activity resumes after none was).
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {

    /**
     * One queued custom event.
     */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static String appId;
    private static String channelId;
    private static final List<Event> events = new ArrayList<Event>();
    private static int resumedActivities = 0;
    private static int sessions = 0;

    public static synchronized void init(Context context, String appId, String channelId) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channelId = channelId;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Queues a copy of the values, so later changes to the caller's map do not reach it.
     */
    public static synchronized void onEvent(String eventId, Map<String, Object> eventData) {
        events.add(new Event(eventId, eventData == null ? null : new HashMap<String, Object>(eventData)));
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<Event>(events);
    }

    public static synchronized void onResume(Activity activity) {
        if (resumedActivities == 0) {
            sessions++;
        }
        resumedActivities++;
    }

    public static synchronized void onPause(Activity activity) {
        if (resumedActivities > 0) {
            resumedActivities--;
        }
    }
}
