/*
 * Empty class; it is not an AnalysisChannel, so ChannelFactory yields null for "dh".
 */
package com.dh.analysis.channel.dh;

public class DHAnalysis2dh {
}
