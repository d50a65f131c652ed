/*
 * Stand-in for the CyberAgent app promotion ad SDK, which is not rebuilt here: it sends nothing to
 * an ad server and only remembers the day it was last asked.
 */
package jp.co.cyberagent.applipromotion;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppliPromotionSDK {

	/** The real SDK registers the device with the ad server; the stand-in has no server. */
	public static void sendUUID(Context context) {
	}

	/** True the first time it is asked on a day, false after. */
	public static boolean isFirstOnToday(Context context) {
		SharedPreferences pref = context.getSharedPreferences("applipromotion", Context.MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		if (today.equals(pref.getString("lastDay", ""))) {
			return false;
		}
		pref.edit().putString("lastDay", today).commit();
		return true;
	}
}
