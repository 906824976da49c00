package com.ixdanix.extensions.ggs.gpg29;

import com.google.gson.JsonObject;
import com.ixdanix.extensions.ggs.SpilGGSExtensionContext;

/**
 * Sends the Play Games results to ActionScript as status events: the event name as code and the
 * JSON object text as level, "{}" when there is nothing to send.
 */
public class GGSContainer {
	public static final String SIGN_IN_SUCCESSFUL = "SIGN_IN_SUCCESSFUL";
	public static final String SIGN_IN_FAILED = "SIGN_IN_FAILED";
	public static final String SIGN_OUT_SUCCESSFUL = "SIGN_OUT_SUCCESSFUL";
	public static final String ACHIEVEMENTS_LOADED = "ACHIEVEMENTS_LOADED";
	public static final String LEADERBOARD_METADATA_LOADED = "LEADERBOARD_METADATA_LOADED";
	public static final String TOP_SCORES_LOADED = "TOP_SCORES_LOADED";
	public static final String PLAYER_CENTERED_SCORES_LOADED = "PLAYER_CENTERED_SCORES_LOADED";
	public static final String SCORE_SUBMITTED = "SCORE_SUBMITTED";
	public static final String AUTH_TOKEN_LOADED = "AUTH_TOKEN_LOADED";
	public static final String GGS_ERROR = "GGS_ERROR";

	private final SpilGGSExtensionContext context;

	public GGSContainer(SpilGGSExtensionContext context) {
		this.context = context;
	}

	/**
	 * A null data object is sent as "{}", so ActionScript can always parse the level as a JSON
	 * object.
	 */
	public void send(String event, JsonObject data) {
		// The dispatch is asynchronous, so this can be called from the Play Games callbacks
		// without waiting for ActionScript.
		context.dispatchStatusEventAsync(event, data == null ? "{}" : data.toString());
	}
}
