/*
 * Keeps one static map of parameters shared by every request: initAppParams adds the SDK version,
 * and initPhoneParams adds the Android release and device model. Calling either again overwrites
 * the same keys.
 */
package com.game.realname.sdk.util;

import android.content.Context;
import android.os.Build;

import com.game.realname.sdk.RealNameSDKManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The common app and phone parameters that OkhttpRequestUtil adds to every request.
 */
public class CommentParamsUtil {
	public static final Map<String, Object> params = new HashMap<String, Object>();

	public static void initAppParams(Context context) {
		params.put("sdk_version", RealNameSDKManager.sdkVersion);
	}

	public static void initPhoneParams(Context context) {
		params.put("os", "android" + Build.VERSION.RELEASE);
		params.put("model", Build.MODEL);
	}
}
