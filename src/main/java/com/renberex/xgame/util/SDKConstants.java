package com.renberex.xgame.util;

import android.view.KeyEvent;

/**
 * The enums the engine's input natives take (JavaNativeCalls.onUpdateRockerValue and
 * onUpdateKeyValue). The engine reads them by position, so new values go at the end.
 */
public class SDKConstants {
	/** The gamepad's two analogue sticks. */
	public enum RockerType {
		LEFT, RIGHT
	}

	public enum KeyState {
		DOWN, UP
	}

	/** Gamepad buttons, each with the Android key code that carries it. */
	public enum KeyCodes {
		A(KeyEvent.KEYCODE_BUTTON_A),
		B(KeyEvent.KEYCODE_BUTTON_B),
		X(KeyEvent.KEYCODE_BUTTON_X),
		Y(KeyEvent.KEYCODE_BUTTON_Y),
		L1(KeyEvent.KEYCODE_BUTTON_L1),
		R1(KeyEvent.KEYCODE_BUTTON_R1),
		L2(KeyEvent.KEYCODE_BUTTON_L2),
		R2(KeyEvent.KEYCODE_BUTTON_R2),
		THUMB_L(KeyEvent.KEYCODE_BUTTON_THUMBL),
		THUMB_R(KeyEvent.KEYCODE_BUTTON_THUMBR),
		START(KeyEvent.KEYCODE_BUTTON_START),
		SELECT(KeyEvent.KEYCODE_BUTTON_SELECT),
		DPAD_UP(KeyEvent.KEYCODE_DPAD_UP),
		DPAD_DOWN(KeyEvent.KEYCODE_DPAD_DOWN),
		DPAD_LEFT(KeyEvent.KEYCODE_DPAD_LEFT),
		DPAD_RIGHT(KeyEvent.KEYCODE_DPAD_RIGHT);

		public final int androidKeyCode;

		KeyCodes(int androidKeyCode) {
			this.androidKeyCode = androidKeyCode;
		}

		/** The button an Android key code stands for, or null when it is no gamepad button. */
		public static KeyCodes fromAndroid(int keyCode) {
			for (KeyCodes code : values()) {
				if (code.androidKeyCode == keyCode) {
					return code;
				}
			}
			return null;
		}
	}
}
