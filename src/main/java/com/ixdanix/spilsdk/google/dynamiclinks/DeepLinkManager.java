package com.ixdanix.spilsdk.google.dynamiclinks;

import android.app.Activity;
import android.net.Uri;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.reward.RewardManager;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the links the app is opened with to the game: the link without its query is the url, and
 * the query parameters make the payload. A "token" parameter is a reward token, which the server is
 * asked about.
 */
public class DeepLinkManager
{
	public static void requestAdjustDynamicLink(Activity activity, Uri uri)
	{
		if(uri == null)
		{
			LoggingUtil.v("No deep link to handle");
			return;
		}
		
		JSONObject payload = new JSONObject();
		try
		{
			// getQueryParameterNames throws UnsupportedOperationException for opaque URIs such as
			// mailto:; the payload then stays empty and the link is still passed on.
			for(String name : uri.getQueryParameterNames())
			{
				// For a repeated name, only the first value is kept.
				payload.put(name, uri.getQueryParameter(name));
			}
		}
		catch (JSONException | UnsupportedOperationException e)
		{
			LoggingUtil.e("Could not read the deep link " + uri + ": " + e.getMessage());
		}
		
		String url = uri.buildUpon().clearQuery().fragment(null).build().toString();
		SpilSdk.getInstance(activity).getDeepLinkCallbacks().onDeepLinkReceived(url, payload);
		// The game is told of the link before the token is asked about; a missing rewardType
		// becomes "deeplink".
		if(payload.has("token"))
		{
			RewardManager.getInstance(activity).requestRewardToken(payload.optString("token"), payload.optString("rewardType", "deeplink"));
		}
	}
}
