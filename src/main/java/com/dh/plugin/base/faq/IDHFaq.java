/*
 * Opens the FAQ screen; the overloads add, in turn, a map of external metadata and an array of SDK
 * metadata.
 */
package com.dh.plugin.base.faq;

import android.app.Activity;

import com.dh.plugin.base.IDHPluginSub;

import java.util.HashMap;

public interface IDHFaq extends IDHPluginSub {

	void showFaqs(Activity activity);

	void showFaqs(Activity activity, HashMap<String, Object> externalMetaData);

	void showFaqs(Activity activity, HashMap<String, Object> externalMetaData, String[] sdkMetaData);
}
