// Stand-in for the Tune (formerly MobileAppTracking) Android SDK's com.tune.Tune, which is not on
// Maven Central. Only the members this project calls. It keeps the account settings handed to it
// and queues each measured event (with the user it was measured for) instead of sending it.
package com.tune;

import android.content.Context;

import com.tune.ma.push.settings.TuneNotificationBuilder;

import java.util.ArrayList;
import java.util.List;

public class Tune {

    private static Tune instance = null;

    private final Context context;
    private final String advertiserId;
    private final String conversionKey;
    private final boolean turnOnTMA;
    private String packageName;
    private String userId;
    private String userName;
    private String pushSenderId;
    private TuneNotificationBuilder pushNotificationBuilder;
    private TuneListener listener;
    private final List<TuneEvent> measuredEvents = new ArrayList<TuneEvent>();

    private Tune(Context context, String advertiserId, String conversionKey, boolean turnOnTMA) {
        this.context = context.getApplicationContext();
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
        this.turnOnTMA = turnOnTMA;
        this.packageName = context.getPackageName();
    }

    /**
     * Starts a new tracker for this advertiser; getInstance returns it from now on.
     */
    public static synchronized Tune init(Context context, String advertiserId, String conversionKey, boolean turnOnTMA) {
        instance = new Tune(context, advertiserId, conversionKey, turnOnTMA);
        return instance;
    }

    /**
     * null until init has run.
     */
    public static synchronized Tune getInstance() {
        return instance;
    }

    public String getConversionKey() {
        return conversionKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPushNotificationSenderId(String senderId) {
        this.pushSenderId = senderId;
    }

    public void setPushNotificationBuilder(TuneNotificationBuilder builder) {
        this.pushNotificationBuilder = builder;
    }

    public void setListener(TuneListener listener) {
        this.listener = listener;
    }

    /**
     * Queues the event for the current user and tells the listener, if any, that it was queued.
     */
    public void measureEvent(TuneEvent event) {
        synchronized (measuredEvents) {
            event.setUserId(userId);
            measuredEvents.add(event);
        }
        if (listener != null) {
            listener.enqueuedActionWithRefId(event.getRefId());
        }
    }

    /**
     * The queued events, oldest first (a copy).
     */
    public List<TuneEvent> getMeasuredEvents() {
        synchronized (measuredEvents) {
            return new ArrayList<TuneEvent>(measuredEvents);
        }
    }
}
