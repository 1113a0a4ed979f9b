package com.renberex.xgame.host;

import com.renberex.xgame.VisionNativeActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in: the natives of VisionNativeActivity (the soft keyboard's link to the engine).
 * Each call is recorded as "name(arg,...)" in {@link #calls} and printed.
 */
@Implements(VisionNativeActivity.class)
public class ShadowVisionNativeActivity extends ShadowNativeActivity {
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void nativeSetText(String s, int color) {
		ShadowJavaNativeCalls.record(calls, "nativeSetText", s, color);
	}

	@Implementation
	protected static void nativeOnEditorClosed() {
		ShadowJavaNativeCalls.record(calls, "nativeOnEditorClosed");
	}

	@Implementation
	protected static void nativeOnDeleteKey() {
		ShadowJavaNativeCalls.record(calls, "nativeOnDeleteKey");
	}

	@Implementation
	protected static void nativeSetResize(int width, int height) {
		ShadowJavaNativeCalls.record(calls, "nativeSetResize", width, height);
	}

	@Implementation
	protected static void nativeSetCursorPosition(int pos) {
		ShadowJavaNativeCalls.record(calls, "nativeSetCursorPosition", pos);
	}

	/** Tests call this before each test: Robolectric resets only its own shadows. */
	public static void reset() {
		calls.clear();
	}
}
