/*
 * Multiplies a pixel value by the activity display's scaledDensity, so the result grows with both
 * screen density and font scale.
 */
package com.evvivik.lib.comm;

import android.app.Activity;
import android.util.DisplayMetrics;

// UIユーティリティクラス
public class UIUtility {
	// DIPからピクセルに変換
	public static float px2Dip(Activity activity, float pixel) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float dip = pixel * dm.scaledDensity;
		return dip;
	}
}
