/*
 * Sends an asynchronous GET and delivers the outcome on the main thread. get() adds the common
 * parameters from CommentParamsUtil, then the caller's, as query parameters, and enqueues the call
 * on the client held by OkHttpUtils. When the call completes, it posts to a main-looper Handler: a
 * successful answer's body goes to TCallback.onResponse for parsing, and other statuses and I/O
 * failures go to onFaild.
 */
package com.game.realname.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import bz.sdk.okhttp.OkHttpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class OkhttpRequestUtil {

	/**
	 * Sends a GET with the params and the common params as query, through the client given to
	 * OkHttpUtils, and calls back on the main thread.
	 */
	public static <T> void get(Context context, String url, Map<String, Object> params, final TCallback<T> callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// HttpUrl.get throws IllegalArgumentException for a malformed URL, before anything is
		// sent.
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, Object> param : CommentParamsUtil.params.entrySet()) {
			builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
		}
		// A key in both maps appears twice in the query, with the common value first.
		for (Map.Entry<String, Object> param : params.entrySet()) {
			builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
		}
		Request request = new Request.Builder().url(builder.build()).get().build();
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Network failures are reported with code -1 and the exception's message.
						callback.onFaild(-1, e.getMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				final int code = response.code();
				final boolean ok = response.isSuccessful();
				// The body is read on OkHttp's thread, before posting, because string() does the
				// reading and can be called only once.
				final String body = response.body().string();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							callback.onResponse(body, 0);
						} else {
							callback.onFaild(code, "HTTP " + code);
						}
					}
				});
			}
		});
	}
}
