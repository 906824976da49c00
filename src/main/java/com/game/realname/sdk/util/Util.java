package com.game.realname.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * True when the device runs outside mainland China (its mobile network's country is not
	 * "cn"), where the real-name and play-time rules do not apply.
	 */
	public static boolean checkOperatingEnvironment(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// An empty or null country code also counts as outside, e.g. with no mobile network.
		return !"cn".equalsIgnoreCase(tm.getNetworkCountryIso());
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getUserUa(Context context) {
		return WebSettings.getDefaultUserAgent(context);
	}

	/**
	 * MD5 of the app's signing certificate, or "" when the package has none.
	 */
	public static String getAppSignMd5(Context context) {
		try {
			// Only the first signature is hashed. A missing package or an empty signature array
			// lands in the catch.
			return Md5Util.md5(context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The server's time comes with its answer and is stored under "netTime"; nothing else is
	 * asked for, so the stored server time is kept as it is.
	 */
	public static void getNetTime(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		// All values share one private preferences file.
		return context.getSharedPreferences("rnsdk", Context.MODE_PRIVATE);
	}

	public static void putInt(Context context, String key, int value) {
		// apply writes to disk later, but a read right after already sees the new value.
		prefs(context).edit().putInt(key, value).apply();
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	/**
	 * True when now lies within [start, end].
	 */
	public static boolean belongCalendar(Date now, Date start, Date end) {
		// Both ends are inclusive: now equal to start or end counts as within.
		return !now.before(start) && !now.after(end);
	}

	/**
	 * Millis of a "yyyy-MM-dd HH:mm:ss" time, 0 when it does not parse.
	 */
	public static long getTimeMillis(String time) {
		try {
			// A new formatter per call because SimpleDateFormat is not thread-safe. It parses
			// leniently in the device's time zone. A null time throws and is not caught.
			return new SimpleDateFormat(TIME_FORMAT).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static String getTimeString(long millis) {
		// Seconds only: 1500 ms past a whole second formats as that second and parses back 500 ms
		// less.
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(millis));
	}

	public static void toastText(Context context, String text) {
		// Toasts need a thread with a looper, normally the main thread.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
