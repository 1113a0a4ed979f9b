// Stand-in for the Tune SDK's com.tune.ma.application.TuneActivity (Tune is not on Maven Central):
// the activity hooks that measure a session. A session is measured once each time the app comes to
// the foreground (and once for a newly initialised Tune), as the queued event "session".
package com.tune.ma.application;

import android.app.Activity;

import com.tune.Tune;
import com.tune.TuneEvent;

public class TuneActivity {

    private static int startedActivities = 0;
    /**
     * The tracker the current foreground session was measured for; null while in the background.
     */
    private static Tune sessionMeasuredFor = null;

    public static synchronized void onStart(Activity activity) {
        startedActivities++;
    }

    public static synchronized void onResume(Activity activity) {
        Tune tune = Tune.getInstance();
        if (tune != null && tune != sessionMeasuredFor) {
            sessionMeasuredFor = tune;
            tune.measureEvent(new TuneEvent("session"));
        }
    }

    public static synchronized void onStop(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0) {
            // the app went to the background: the next resume is a new session
            sessionMeasuredFor = null;
        }
    }
}
