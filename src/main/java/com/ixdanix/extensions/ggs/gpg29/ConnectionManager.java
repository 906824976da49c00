/*
 * Bridges the extension to a GamesClient. init creates the client, and the calls that use the
 * client (the lifecycle, sign-in and Play Games calls) need init to have run first. The lifecycle
 * methods connect and disconnect it. The client's connection callbacks set or clear the player
 * field, which every call that needs a player checks through signedIn. Loads, score submissions
 * and the token request answer through ResultCallback objects; each result is turned into Gson
 * JSON and sent through the container under a GGSContainer event name. The connectOnStart flag
 * decides whether onStarted reconnects: signOut and a sign-out inside a Play Games screen clear
 * it, and signIn sets it.
 */
package com.ixdanix.extensions.ggs.gpg29;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.google.android.gms.games.GamesClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Keeps the connection to Play Games for the extension. It connects when the activity starts and
 * disconnects when it stops, keeps the signed-in player and sends every result to ActionScript
 * through the container. A call that needs a signed-in player while none is sends GGS_ERROR.
 */
public class ConnectionManager implements GamesClient.ConnectionCallbacks {
	private static final String TAG = "SpilGGSPlugin";
	// The request code of the Play Games screens, whose results come back to onActivityResult.
	private static final int RC_SCREEN = 9002;
	/**
	 * The achievement's state is used as the index, so state 0 is reported as UNLOCKED, 1 as
	 * REVEALED and 2 as HIDDEN.
	 */
	private static final String[] STATES = {"UNLOCKED", "REVEALED", "HIDDEN"};

	private final Activity activity;
	private final GGSContainer container;
	/**
	 * Null until init runs; every method that touches it depends on init having been called first.
	 */
	private GamesClient client;
	/**
	 * Set by onConnected. Cleared on stop, on a failed connection and on sign-out. A non-null
	 * value is what counts as signed in everywhere below.
	 */
	private GamesClient.Player player;
	// A player who signed out is not signed in again when the activity starts, only by signIn().
	private boolean connectOnStart = true;

	public ConnectionManager(Activity activity, GGSContainer container) {
		this.activity = activity;
		this.container = container;
	}

	public void init(int leaderBoardCount, boolean isSandboxMode) {
		Log.d(TAG, "init: " + leaderBoardCount + " leaderboards, sandbox mode " + isSandboxMode);
		// This object is registered as the client's connection callbacks, so onConnected,
		// onConnectionFailed and onSignedOut below receive the client's outcomes.
		client = new GamesClient(activity, this);
	}

	public void onStarted() {
		// Skipped after a sign-out, so a later activity start does not sign the player back in by
		// itself.
		if (connectOnStart) {
			client.connect();
		}
	}

	public void onStopped() {
		client.disconnect();
		// Clearing the player means every call that needs one sends GGS_ERROR while the activity
		// is stopped, until onConnected runs again after the next start.
		player = null;
	}

	// The connection follows start and stop only.
	public void onRestarted() {
	}

	public void onResumed() {
	}

	public void onPaused() {
	}

	public void onDestroyed() {
	}

	/**
	 * The player can sign out inside the Play Games screens; the screen then returns
	 * RESULT_RECONNECT_REQUIRED and the player counts as signed out.
	 */
	public void onActivityResult(int requestCode, int resultCode) {
		// Only the screens opened by show use RC_SCREEN; other request codes and result codes are
		// ignored here.
		if (requestCode == RC_SCREEN && resultCode == GamesClient.RESULT_RECONNECT_REQUIRED) {
			// The flag is cleared before disconnecting so that onStarted will not reconnect.
			// onSignedOut is then called directly, which clears the player and sends
			// SIGN_OUT_SUCCESSFUL.
			connectOnStart = false;
			client.disconnect();
			onSignedOut();
		}
	}

	public void logScreenOrientation(Configuration config) {
		Log.d(TAG, "orientation: " + (config.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
	}

	public void signIn() {
		// Set before connecting, so later activity starts reconnect as well.
		connectOnStart = true;
		client.connect();
	}

	public void signOut() {
		// The flag is cleared even when no player is signed in. In that case GGS_ERROR is sent and
		// client.signOut is not called.
		connectOnStart = false;
		if (signedIn("signOut")) {
			client.signOut();
		}
	}

	public boolean isSignedIn() {
		// Unlike signedIn, this check sends no GGS_ERROR, so it can be polled freely.
		return player != null;
	}

	@Override
	public void onConnected(GamesClient.Player player) {
		this.player = player;
		JsonObject data = new JsonObject();
		// The event carries only the id and display name; the image URLs stay available through
		// the getters while this player is kept.
		data.addProperty("playerId", player.getPlayerId());
		data.addProperty("displayName", player.getDisplayName());
		container.send(GGSContainer.SIGN_IN_SUCCESSFUL, data);
	}

	@Override
	public void onConnectionFailed(int statusCode) {
		player = null;
		JsonObject data = new JsonObject();
		// The client's status code is passed on as received, for the game to interpret.
		data.addProperty("statusCode", statusCode);
		container.send(GGSContainer.SIGN_IN_FAILED, data);
	}

	@Override
	public void onSignedOut() {
		player = null;
		// Null data becomes the text {} in GGSContainer.send.
		container.send(GGSContainer.SIGN_OUT_SUCCESSFUL, null);
	}

	public String getCurrentPlayerId() {
		// When no player is signed in, this returns null and sends a GGS_ERROR naming the call;
		// the three getters below follow the same pattern.
		return signedIn("getCurrentPlayerId") ? player.getPlayerId() : null;
	}

	public String getCurrentPlayerName() {
		return signedIn("getCurrentPlayerName") ? player.getDisplayName() : null;
	}

	public String getCurrentPlayerIconImageUrl() {
		return signedIn("getCurrentPlayerIconImageUrl") ? player.getIconImageUrl() : null;
	}

	public String getCurrentPlayerHiResImageUrl() {
		return signedIn("getCurrentPlayerHiResImageUrl") ? player.getHiResImageUrl() : null;
	}

	public void unlockAchievement(String achievementId) {
		// With no player, nothing reaches the client; the game only hears the GGS_ERROR. The
		// achievement calls below behave the same way.
		if (signedIn("unlockAchievement")) {
			client.unlockAchievement(achievementId);
		}
	}

	public void incrementAchievement(String achievementId, int steps) {
		if (signedIn("incrementAchievement")) {
			client.incrementAchievement(achievementId, steps);
		}
	}

	public void setAchievementSteps(String achievementId, int steps) {
		if (signedIn("setAchievementSteps")) {
			client.setAchievementSteps(achievementId, steps);
		}
	}

	public void revealAchievement(String achievementId) {
		if (signedIn("revealAchievement")) {
			client.revealAchievement(achievementId);
		}
	}

	public void loadAchievements(boolean forceReload) {
		if (!signedIn("loadAchievements")) {
			return;
		}
		// forceReload is passed through as the last argument. The answer arrives later as
		// ACHIEVEMENTS_LOADED, with one entry per achievement, e.g. achievementId, state REVEALED,
		// currentSteps 3.
		client.loadAchievements(new GamesClient.ResultCallback<List<GamesClient.Achievement>>() {
			@Override
			public void onResult(List<GamesClient.Achievement> achievements) {
				JsonArray list = new JsonArray();
				for (GamesClient.Achievement achievement : achievements) {
					JsonObject item = new JsonObject();
					item.addProperty("achievementId", achievement.getAchievementId());
					item.addProperty("state", STATES[achievement.getState()]);
					item.addProperty("currentSteps", achievement.getCurrentSteps());
					list.add(item);
				}
				JsonObject data = new JsonObject();
				data.add("achievements", list);
				container.send(GGSContainer.ACHIEVEMENTS_LOADED, data);
			}
		}, forceReload);
	}

	public void showAchievements() {
		// The intent is fetched from the client before show checks the player, so the client must
		// exist even when the call ends in GGS_ERROR.
		show("showAchievements", client.getAchievementsIntent());
	}

	public void showLeaderboard(String leaderboardId) {
		show("showLeaderboard", client.getLeaderboardIntent(leaderboardId));
	}

	public void showAllLeaderboards() {
		show("showAllLeaderboards", client.getAllLeaderboardsIntent());
	}

	private void show(String call, Intent screen) {
		if (signedIn(call)) {
			// RC_SCREEN lets onActivityResult recognise this screen's result, including a sign-out
			// made inside the screen.
			activity.startActivityForResult(screen, RC_SCREEN);
		}
	}

	/**
	 * leaderboardId and score are final so the callback can echo them next to the best score the
	 * client returns.
	 */
	public void submitScore(final String leaderboardId, final long score) {
		if (!signedIn("submitScore")) {
			return;
		}
		client.submitScoreImmediate(new GamesClient.ResultCallback<Long>() {
			@Override
			public void onResult(Long best) {
				JsonObject data = new JsonObject();
				data.addProperty("leaderboardId", leaderboardId);
				data.addProperty("score", score);
				data.addProperty("bestScore", best);
				container.send(GGSContainer.SCORE_SUBMITTED, data);
			}
		}, leaderboardId, score);
	}

	// dailyScore here and scope in the score loaders have no counterpart in the Play Games calls,
	// so they are not used.
	public void loadLeaderboardMetadata(String leaderboardId, int dailyScore, boolean forceReload) {
		loadMetadata("loadLeaderboardMetadata", leaderboardId, forceReload);
	}

	public void loadAllLeaderboardsMetadata(int dailyScore, boolean forceReload) {
		// Passes null as the id. Its results use the same LEADERBOARD_METADATA_LOADED event as a
		// single-board load.
		loadMetadata("loadAllLeaderboardsMetadata", null, forceReload);
	}

	private void loadMetadata(String call, String leaderboardId, boolean forceReload) {
		if (!signedIn(call)) {
			return;
		}
		client.loadLeaderboardMetadata(new GamesClient.ResultCallback<Map<String, GamesClient.LeaderboardScore>>() {
			@Override
			public void onResult(Map<String, GamesClient.LeaderboardScore> boards) {
				JsonArray list = new JsonArray();
				for (Map.Entry<String, GamesClient.LeaderboardScore> board : boards.entrySet()) {
					JsonObject item = new JsonObject();
					item.addProperty("leaderboardId", board.getKey());
					// scoreJson fills the item that already holds the map key, so each entry has
					// leaderboardId plus rank, score, playerId and displayName.
					list.add(scoreJson(item, board.getValue()));
				}
				JsonObject data = new JsonObject();
				data.add("leaderboards", list);
				container.send(GGSContainer.LEADERBOARD_METADATA_LOADED, data);
			}
		}, leaderboardId, forceReload);
	}

	public void loadTopScores(final String leaderboardId, int scope, int timeSpan, int collection, boolean forceReload, int maxResults) {
		if (signedIn("loadTopScores")) {
			client.loadTopScores(new GamesClient.ResultCallback<List<GamesClient.LeaderboardScore>>() {
				@Override
				public void onResult(List<GamesClient.LeaderboardScore> scores) {
					// The leaderboardId in the event is the one captured from the call, not one
					// read from the result.
					sendScores(GGSContainer.TOP_SCORES_LOADED, leaderboardId, scores);
				}
			}, leaderboardId, timeSpan, collection, maxResults, forceReload);
		}
	}

	public void loadPlayerCenteredScores(final String leaderboardId, int scope, int timeSpan, int collection, boolean forceReload, int maxResults) {
		if (signedIn("loadPlayerCenteredScores")) {
			client.loadPlayerCenteredScores(new GamesClient.ResultCallback<List<GamesClient.LeaderboardScore>>() {
				@Override
				public void onResult(List<GamesClient.LeaderboardScore> scores) {
					sendScores(GGSContainer.PLAYER_CENTERED_SCORES_LOADED, leaderboardId, scores);
				}
			}, leaderboardId, timeSpan, collection, maxResults, forceReload);
		}
	}

	private void sendScores(String event, String leaderboardId, List<GamesClient.LeaderboardScore> scores) {
		JsonArray list = new JsonArray();
		for (GamesClient.LeaderboardScore score : scores) {
			list.add(scoreJson(new JsonObject(), score));
		}
		JsonObject data = new JsonObject();
		// The id sits at the top level of the event; each entry of scores carries only rank,
		// score, playerId and displayName.
		data.addProperty("leaderboardId", leaderboardId);
		data.add("scores", list);
		container.send(event, data);
	}

	/**
	 * Writes into the given object and returns that same object, so callers can prefill keys
	 * before calling it.
	 */
	private static JsonObject scoreJson(JsonObject item, GamesClient.LeaderboardScore score) {
		item.addProperty("rank", score.getRank());
		item.addProperty("score", score.getRawScore());
		item.addProperty("playerId", score.getScoreHolder().getPlayerId());
		item.addProperty("displayName", score.getScoreHolder().getDisplayName());
		return item;
	}

	public void loadGamesAuthToken() {
		if (!signedIn("loadGamesAuthToken")) {
			return;
		}
		// Read now, while a player is known, so the event names the player who asked even if the
		// player changes before the token arrives.
		final String playerId = player.getPlayerId();
		client.getGamesAuthToken(new GamesClient.ResultCallback<String>() {
			@Override
			public void onResult(String token) {
				JsonObject data = new JsonObject();
				data.addProperty("playerId", playerId);
				data.addProperty("token", token);
				container.send(GGSContainer.AUTH_TOKEN_LOADED, data);
			}
		});
	}

	/** True when a player is signed in; otherwise sends GGS_ERROR naming the call. */
	private boolean signedIn(String call) {
		if (player != null) {
			return true;
		}
		JsonObject data = new JsonObject();
		data.addProperty("call", call);
		data.addProperty("message", "not signed in");
		container.send(GGSContainer.GGS_ERROR, data);
		return false;
	}
}
