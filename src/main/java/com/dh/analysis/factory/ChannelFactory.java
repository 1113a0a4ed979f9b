/*
 * Builds a class name from a short channel name and returns that class's singleton through
 * DHHookUtils. For example, "facebook" gives com.dh.analysis.channel.facebook.DHAnalysis2facebook.
 * Returns null unless the singleton is an AnalysisChannel.
 */
package com.dh.analysis.factory;

import com.dh.analysis.AnalysisChannel;
import com.dh.framework.utils.DHHookUtils;

public class ChannelFactory {

	public static AnalysisChannel createChannel(String channel) {
		String channelCls = "DHAnalysis2" + channel;
		String pkgName = "com.dh.analysis.channel." + channel;
		String clsName = pkgName + "." + channelCls;
		Object singleton = DHHookUtils.getClassSingleton(clsName);
		AnalysisChannel analysisChannel = null;
		if (singleton instanceof AnalysisChannel) {
			analysisChannel = (AnalysisChannel) singleton;
		}
		return analysisChannel;
	}
}
