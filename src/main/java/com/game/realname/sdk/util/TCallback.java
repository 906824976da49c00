package com.game.realname.sdk.util;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Callback of a request: the JSON answer is parsed into T for onSuccess; failed requests and
 * answers that do not parse go to onFaild.
 */
public abstract class TCallback<T> {
	private final Class<T> clazz;

	public TCallback(Context context, Class<T> clazz) {
		// The context is not kept.
		this.clazz = clazz;
	}

	public abstract void onSuccess(T response, int id);

	public abstract void onFaild(int code, String errorMsg);

	/**
	 * Called only from this package, on the main thread.
	 */
	void onResponse(String body, int id) {
		T response;
		try {
			response = new Gson().fromJson(body, clazz);
		} catch (RuntimeException e) {
			onFaild(-1, e.getMessage());
			return;
		}
		// An empty body parses to null.
		if (response == null) {
			onFaild(-1, "empty response");
		} else {
			onSuccess(response, id);
		}
	}
}
