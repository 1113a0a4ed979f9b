/*
 * One process-wide manager owns a single ImageView and attaches it to an activity's decor view.
 * init drops any ball it made earlier before it adds a new one. show rebuilds the ball when the
 * activity has changed and reuses the listener kept from the last init.
 */
package com.dh.platform.widget.floatball;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dh.framework.utils.DHResourceUtils;

/**
 * The float ball: a small button over the game's window that opens the user center. It is added
 * to the activity's window hidden; show and hide change only its visibility.
 */
public class FloatBallManager {
	private static FloatBallManager instance;
	private ImageView mBall;
	private View.OnClickListener mListener;

	public static synchronized FloatBallManager getInstance(Context context) {
		if (instance == null) {
			instance = new FloatBallManager();
		}
		return instance;
	}

	public void init(Activity activity, View.OnClickListener listener) {
		mListener = listener;
		// Detaching the old ball keeps a previous activity's window from holding a second one.
		if (mBall != null && mBall.getParent() != null) {
			((ViewGroup) mBall.getParent()).removeView(mBall);
		}
		mBall = new ImageView(activity);
		// The id is looked up by resource name; getIdentifier gives 0 when the app defines no such
		// id.
		mBall.setId(activity.getResources().getIdentifier("dh_float_ball", "id", activity.getPackageName()));
		mBall.setImageResource(DHResourceUtils.getDrawable("dh_float_ball", activity));
		mBall.setOnClickListener(listener);
		mBall.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(mBall,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
	}

	public void show(Activity activity) {
		// A ball built for another activity cannot show here, so it is rebuilt with the stored
		// listener, which is null before any init.
		if (mBall == null || mBall.getContext() != activity) {
			init(activity, mListener);
		}
		mBall.setVisibility(View.VISIBLE);
	}

	public void hide() {
		if (mBall != null) {
			mBall.setVisibility(View.GONE);
		}
	}
}
