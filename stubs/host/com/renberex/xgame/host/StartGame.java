package com.renberex.xgame.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.framework.DHFramework;
import com.renberex.xgame.XGameJNIHelper;
import com.renberex.xgame.XGameMainActivity;
import com.renberex.xgame.XGameZLauncherActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example: does the host's and the engine's part and no more. Starts the publisher's
 * server stand-in on loopback, launches the game as Android would, asks for the login as the engine
 * does, and prints what the engine received and which dialog is showing.
 * Run: mvn test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		PublisherServer server = new PublisherServer();
		server.start();
		try {
			DHFramework.getInstance().getConf(RuntimeEnvironment.getApplication()).DATA
					.putString("dh_serverUrl", server.url());
			System.out.println("host: server stand-in at " + server.url());

			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			XGameZLauncherActivity launcher = Robolectric
					.buildActivity(XGameZLauncherActivity.class, launch).setup().get();
			Intent next = shadowOf(launcher).getNextStartedActivity();
			System.out.println("host: launcher started " + next.getComponent().getClassName());
			Robolectric.buildActivity(XGameMainActivity.class, next).setup();

			System.out.println("engine -> XGameJNIHelper.openLoginJNI(\"{}\")");
			XGameJNIHelper.openLoginJNI("{}");
			for (int i = 0; i < 200 && ShadowJavaNativeCalls.named("DHLoginResult").isEmpty()
					&& !asksTheUser(ShadowDialog.getLatestDialog()); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				TimeUnit.MILLISECONDS.sleep(50); // real time: Thread.sleep is faked in this package
			}
			shadowOf(Looper.getMainLooper()).idle();

			System.out.println("engine received " + ShadowJavaNativeCalls.calls.size() + " calls:");
			for (String call : ShadowJavaNativeCalls.calls) {
				System.out.println("  " + call);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				StringBuilder text = new StringBuilder();
				texts(dialog.getWindow().getDecorView(), text);
				System.out.println("showing: a dialog:" + text);
			} else {
				System.out.println("showing: no dialog");
			}
		} finally {
			server.stop();
		}
	}

	/** The shown texts under a view, each in brackets. */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** A dialog that waits for the user, not the loading dialog of a running request. */
	private static boolean asksTheUser(Dialog dialog) {
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
	}
}
