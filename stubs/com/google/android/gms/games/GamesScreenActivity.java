// Stand-in for the Play Games app's own achievements and leaderboard screens: the service starts
// it with the screen to show as an extra; it shows nothing here.
package com.google.android.gms.games;

import android.app.Activity;

public class GamesScreenActivity extends Activity {
}
