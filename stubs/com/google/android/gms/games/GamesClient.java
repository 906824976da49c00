// Stand-in for the Google Play Games service client (Google Play services): the device's local
// player signs in and out, achievements and the player's best scores are kept in memory, and the
// achievements and leaderboard screens are the service's own activity. Results arrive on the main
// thread.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike the real Play Games service, which keeps achievements and scores on Google's servers,
 * this client keeps them in its own fields, so each instance starts empty and loses them when it
 * goes.
 */
public class GamesClient {
    public static final int STATUS_SIGN_IN_REQUIRED = 4;
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    /** The Google account signed in on the device; null for a device without one. */
    public static Player deviceAccount = new Player("g07319458216", "Local Player",
            "content://com.google.android.gms.games.background/images/local/icon",
            "content://com.google.android.gms.games.background/images/local/hires");

    public interface ConnectionCallbacks {
        void onConnected(Player player);

        void onConnectionFailed(int statusCode);

        void onSignedOut();
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public static class Player {
        private final String id, name, iconUrl, hiResUrl;

        public Player(String id, String name, String iconUrl, String hiResUrl) {
            this.id = id;
            this.name = name;
            this.iconUrl = iconUrl;
            this.hiResUrl = hiResUrl;
        }

        public String getPlayerId() { return id; }

        public String getDisplayName() { return name; }

        public String getIconImageUrl() { return iconUrl; }

        public String getHiResImageUrl() { return hiResUrl; }
    }

    public static class Achievement {
        private final String id;
        private int state = STATE_HIDDEN;
        private int steps;

        Achievement(String id) { this.id = id; }

        public String getAchievementId() { return id; }

        public int getState() { return state; }

        public int getCurrentSteps() { return steps; }
    }

    public static class LeaderboardScore {
        private final long rank, score;
        private final Player holder;

        LeaderboardScore(long rank, long score, Player holder) {
            this.rank = rank;
            this.score = score;
            this.holder = holder;
        }

        public long getRank() { return rank; }

        public long getRawScore() { return score; }

        public Player getScoreHolder() { return holder; }
    }

    private final Activity activity;
    private final ConnectionCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();
    private final Map<String, Long> bestScores = new TreeMap<String, Long>();
    private Player player;
    private int signIns;

    public GamesClient(Activity activity, ConnectionCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    /**
     * Sign-in here never shows a screen or touches the network: it succeeds whenever deviceAccount
     * is set. The real service can instead ask the user to resolve the sign-in in an activity.
     */
    public void connect() {
        handler.post(() -> {
            player = deviceAccount;
            if (player == null) {
                callbacks.onConnectionFailed(STATUS_SIGN_IN_REQUIRED);
            } else {
                signIns++;
                callbacks.onConnected(player);
            }
        });
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        player = null;
    }

    public void signOut() {
        disconnect();
        handler.post(callbacks::onSignedOut);
    }

    public void unlockAchievement(String id) {
        achievement(id).state = STATE_UNLOCKED;
    }

    public void revealAchievement(String id) {
        Achievement achievement = achievement(id);
        achievement.state = Math.min(achievement.state, STATE_REVEALED);
    }

    public void incrementAchievement(String id, int steps) {
        achievement(id).steps += steps;
    }

    public void setAchievementSteps(String id, int steps) {
        Achievement achievement = achievement(id);
        achievement.steps = Math.max(achievement.steps, steps);
    }

    private Achievement achievement(String id) {
        if (!achievements.containsKey(id)) {
            achievements.put(id, new Achievement(id));
        }
        return achievements.get(id);
    }

    public void loadAchievements(ResultCallback<List<Achievement>> callback, boolean forceReload) {
        post(callback, new ArrayList<Achievement>(achievements.values()));
    }

    /** Keeps the higher of the score and the player's best, and reports the best. */
    public void submitScoreImmediate(ResultCallback<Long> callback, String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
        post(callback, bestScores.get(leaderboardId));
    }

    /**
     * Span, collection and forceReload are ignored here, while the real service filters scores by
     * time span and by public or social collection.
     */
    public void loadTopScores(ResultCallback<List<LeaderboardScore>> callback, String leaderboardId,
            int span, int collection, int maxResults, boolean forceReload) {
        post(callback, scores(leaderboardId, maxResults));
    }

    public void loadPlayerCenteredScores(ResultCallback<List<LeaderboardScore>> callback, String leaderboardId,
            int span, int collection, int maxResults, boolean forceReload) {
        post(callback, scores(leaderboardId, maxResults));
    }

    // The local player is the only one on the leaderboards, so they hold rank 1 wherever they scored.
    private List<LeaderboardScore> scores(String leaderboardId, int maxResults) {
        Long best = bestScores.get(leaderboardId);
        return best == null || maxResults < 1 ? Collections.<LeaderboardScore>emptyList()
                : Collections.singletonList(new LeaderboardScore(1, best, player));
    }

    /** The player's score on each leaderboard, or on the one given; null gives all. */
    public void loadLeaderboardMetadata(ResultCallback<Map<String, LeaderboardScore>> callback,
            String leaderboardId, boolean forceReload) {
        Map<String, LeaderboardScore> boards = new TreeMap<String, LeaderboardScore>();
        for (String id : bestScores.keySet()) {
            if (leaderboardId == null || leaderboardId.equals(id)) {
                boards.put(id, scores(id, 1).get(0));
            }
        }
        post(callback, boards);
    }

    public void getGamesAuthToken(ResultCallback<String> callback) {
        post(callback, "local-" + player.getPlayerId() + "-" + signIns);
    }

    public Intent getAchievementsIntent() {
        return screen("achievements");
    }

    public Intent getAllLeaderboardsIntent() {
        return screen("leaderboards");
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return screen("leaderboard").putExtra("leaderboardId", leaderboardId);
    }

    private Intent screen(String name) {
        return new Intent(activity, GamesScreenActivity.class).putExtra("screen", name);
    }

    private <T> void post(ResultCallback<T> callback, T result) {
        handler.post(() -> callback.onResult(result));
    }
}
