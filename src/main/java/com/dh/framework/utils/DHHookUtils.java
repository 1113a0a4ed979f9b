package com.dh.framework.utils;

import com.dh.logsdk.log.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Loads plugin classes by name, so that a build holds only the channels it ships.
 */
public class DHHookUtils {

	/**
	 * The object the class's static getInstance() returns, or null when the class or the static
	 * method is missing (invoking an instance method without an object throws).
	 */
	public static Object getClassSingleton(String className) {
		try {
			Method method = Class.forName(className).getDeclaredMethod("getInstance");
			method.setAccessible(true);
			return method.invoke(null);
		} catch (Exception | LinkageError e) {
			Log.d("getClassSingleton " + className + ": " + e);
			return null;
		}
	}

	/**
	 * A new instance made by the class's no-argument constructor, or null when it cannot be made.
	 */
	public static Object getClassInstance(String className) {
		try {
			Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception | LinkageError e) {
			Log.d("getClassInstance " + className + ": " + e);
			return null;
		}
	}
}
