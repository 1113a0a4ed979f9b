package com.dh.framework.utils;

public class DHTextUtils {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Prices travel in fen (cents): 600 fen is 6.0 yuan.
	 */
	public static double priceFenToYuan(int fen) {
		return fen / 100.0;
	}
}
