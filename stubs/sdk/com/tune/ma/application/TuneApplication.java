// Stand-in for the Tune SDK's com.tune.ma.application.TuneApplication (Tune is not on Maven
// Central). The project's proxy application extends it and calls only the inherited
// attachBaseContext and onCreate, so it adds nothing to android.app.Application.
package com.tune.ma.application;

import android.app.Application;

public class TuneApplication extends Application {
}
