// Stand-in for the Tune SDK's com.tune.ma.push.settings.TuneNotificationBuilder (Tune is not on
// Maven Central): keeps the small icon that Tune's push notifications are to use.
package com.tune.ma.push.settings;

public class TuneNotificationBuilder {

    private final int smallIconId;

    public TuneNotificationBuilder(int smallIconId) {
        this.smallIconId = smallIconId;
    }
}
