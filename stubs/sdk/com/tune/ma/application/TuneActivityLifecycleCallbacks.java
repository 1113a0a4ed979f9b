// Stand-in for the Tune SDK's com.tune.ma.application.TuneActivityLifecycleCallbacks (Tune is not
// on Maven Central): registered on the application, it passes start, resume and stop of every
// activity to TuneActivity.
package com.tune.ma.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class TuneActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TuneActivity.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TuneActivity.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TuneActivity.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
