package com.renberex.xgame.qrcode.decode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from one camera preview frame (NV21: its first width*height bytes are the
 * luminance) with zxing and tells a DecodeListener the outcome.
 */
public class DecodeUtils {
	/** On success the listener gets no picture of the frame (null): the game's listener reads none. */
	public static void decode(byte[] data, int width, int height, DecodeListener listener) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
				false);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, listener);
		Result result;
		try {
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException e) {
			listener.onDecodeFailed(source);
			return;
		}
		listener.onDecodeSuccess(result, source, null);
	}
}
