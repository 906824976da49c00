/*
 * Connects an AIR native extension to Android: it registers with the activity wrapper for activity
 * results and lifecycle changes and passes them to a ConnectionManager, which initPlugin creates.
 * getFunctions builds the table of ffi-prefixed function names. Each entry builds a command object
 * bound to this context and runs it with the ActionScript arguments. The SPFREFunction base class
 * wraps every command so that any exception is logged and turned into a null result. Until
 * initPlugin runs, connectionManager is null and every lifecycle callback returns at once; dispose
 * unregisters both listeners.
 */
package com.ixdanix.extensions.ggs;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.ixdanix.extensions.ggs.gpg29.ConnectionManager;
import com.ixdanix.extensions.ggs.gpg29.GGSContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as the extension's function table, as the activity-result listener and as
 * the state-change listener.
 */
public final class SpilGGSExtensionContext extends FREContext implements ActivityResultCallback, StateChangeCallback {
	/**
	 * Tag used for every log line in this class, including those written from the inner function
	 * classes.
	 */
	private static String TAG = "SpilGGSPlugin";
	/**
	 * Null until initPlugin assigns it; every callback below checks for null before using it.
	 */
	public ConnectionManager connectionManager;
	
	/**
	 * Built in initPlugin with this context and handed to the ConnectionManager constructor;
	 * nothing else in this class reads it.
	 */
	private GGSContainer ggsContainer;
	
	/**
	 * Set in the constructor and cleared in dispose.
	 */
	AndroidActivityWrapper activityWrapper;
	
	/**
	 * Listeners are registered as soon as the context exists, before any ffi call, which is why
	 * the callbacks need their null guards.
	 */
	public SpilGGSExtensionContext(){
		activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		activityWrapper.addActivityResultListener(this);
		activityWrapper.addActivityStateChangeListner(this);
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // connectionManager is only assigned in initPlugin, so an activity result, state change or
        // configuration change that arrives before ffiInitGPG has run is ignored.
        if (this.connectionManager == null) return;
        // Only the two codes are forwarded; the result Intent is not passed on.
        this.connectionManager.onActivityResult(requestCode, resultCode);
    }

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		// The state is logged before the guard, so changes seen before initialization still appear
		// in the log.
		Log.d(TAG, "onActivityStateChanged: "+state);
		if (connectionManager == null) return;
    	// Each listed wrapper state calls the ConnectionManager method of the same name; any state
    	// not listed falls to the default branch and is ignored.
    	switch (state) {
		case DESTROYED:
			connectionManager.onDestroyed();
			break;
		case PAUSED:
			connectionManager.onPaused();
			break;
		case RESTARTED:
			connectionManager.onRestarted();
			break;
		case RESUMED:
			connectionManager.onResumed();
			break;
		case STARTED:
			connectionManager.onStarted();
			break;
		case STOPPED:
			connectionManager.onStopped();
			break;
		default:
			break;
		}
	}

	@Override
    public void onConfigurationChanged(Configuration config) {
        if (this.connectionManager == null) return;
        // The new configuration is handed over for orientation logging only.
        this.connectionManager.logScreenOrientation(config);
    }

	@Override
	public void dispose() {
		// Nulling the wrapper after removal makes a second dispose call do nothing, instead of
		// removing the listeners twice.
		if (activityWrapper != null) {
			activityWrapper.removeActivityResultListener(this);
			activityWrapper.removeActivityStateChangeListner(this);
			activityWrapper = null;
		}
	}

	/**
	 * Returns true for null or for the empty string and false for anything else; for example " "
	 * gives false, because no trimming is done.
	 */
	protected static boolean isNullOrEmpty(String strData) {
		if (strData == null)
			return true;
		else if (strData.equals(""))
			return true;
		else if (strData.equals(null))
			return true;
		else
			return false;
	}

	/**
	 * Each call builds a new GGSContainer and a new ConnectionManager and replaces the earlier
	 * ones in the fields; the container must exist first because the manager's constructor takes
	 * it.
	 */
	public final void initPlugin(int leaderBoardCount, boolean isSandboxMode) {
		Log.d(TAG, "Adapt init");
		ggsContainer = new GGSContainer(this);
		Log.d(TAG, "Start plugin");
		// The manager is assigned to the field before init runs, so callbacks that arrive from
		// here on are forwarded to it.
		connectionManager = new ConnectionManager(getActivity(), ggsContainer);
		
		Log.d(TAG, "init plugin->" + isSandboxMode);
		// Both arguments are passed through unchanged.
		this.connectionManager.init(leaderBoardCount, isSandboxMode);
		Log.d(TAG, "go.");
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map is built on each call; its keys are the names that ActionScript code passes
		// when it calls into the extension, and a name not added here cannot be called.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		// Every entry follows one pattern: it ignores the runtime-supplied context parameter and
		// passes this.context, the field inherited from SPFREFunction that holds the enclosing
		// instance, to the command.
		map.put("ffiInitGPG", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiInitGPG");
				// The command's return value is discarded and null goes back to ActionScript; this
				// is the case for every command that does not query a value.
				new InitGPG(this.context).call(args);
				return null;
			}
		});
		map.put("ffiSignIn", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiSignIn");
				new SignIn(this.context).call(args);
				return null;
			}
		});
		map.put("ffiIsSignedIn", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiIsSignedIn");
				// Query entries such as this one return the command's FREObject directly; the
				// others are the player id, name, icon image URL and hi-res image URL getters.
				return new IsSignedIn(this.context).call(args);
			}
		});
		map.put("ffiLoadGamesAuthToken", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiLoadGamesAuthToken");
				new LoadGamesAuthToken(this.context).call(args);
				return null;
			}
		});
		map.put("ffiSignOut", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiSignOut");
				new SignOut(this.context).call(args);
				return null;
			}
		});
		map.put("ffiGetCurrentPlayerId", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiGetCurrentPlayerId");
				// Like the other getters, this yields null to ActionScript if the command throws,
				// because SPFREFunction.call catches the exception.
				return new GetCurrentPlayerId(this.context).call(args);
			}
		});
		map.put("ffiGetCurrentPlayerName", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiGetCurrentPlayerName");
				return new GetCurrentPlayerName(this.context).call(args);
			}
		});
		map.put("ffiUnlockAchievement", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiUnlockAchievement");
				new UnlockAchievement(this.context).call(args);
				return null;
			}
		});
		map.put("ffiIncrementAchievement", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiIncrementAchievement");
				new IncrementAchievement(this.context).call(args);
				return null;
			}
		});
		map.put("ffiSetAchievementSteps", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiSetAchievementSteps");
				new SetAchievementSteps(this.context).call(args);
				return null;
			}
		});
		map.put("ffiRevealAchievement", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiRevealAchievement");
				new RevealAchievement(this.context).call(args);
				return null;
			}
		});
		map.put("ffiShowAchievements", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiShowAchievements");
				new ShowAchievements(this.context).call(args);
				return null;
			}
		});
		map.put("ffiLoadAchievements", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiLoadAchievements");
				new LoadAchievements(this.context).call(args);
				return null;
			}
		});
		map.put("ffiSubmitScore", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiSubmitScore");
				new SubmitScore(this.context).call(args);
				return null;
			}
		});
		map.put("ffiShowLeaderboard", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiShowLeaderboard");
				new ShowLeaderboard(this.context).call(args);
				return null;
			}
		});
		map.put("ffiShowAllLeaderboards", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiShowAllLeaderboards");
				new ShowAllLeaderboards(this.context).call(args);
				return null;
			}
		});
		map.put("ffiLoadLeaderboardMetadata", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiLoadLeaderboardMetadata");
				new LoadLeaderboardMetadata(this.context).call(args);
				return null;
			}
		});
		map.put("ffiLoadTopScores", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiLoadTopScores");
				new LoadTopScores(this.context).call(args);
				return null;
			}
		});
		map.put("ffiLoadPlayerCenteredScores", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiLoadPlayerCenteredScores");
				new LoadPlayerCenteredScores(this.context).call(args);
				return null;
			}
		});
		map.put("ffiGetCurrentPlayerIconImageUrl", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiGetCurrentPlayerIconImageUrl");
				return new GetCurrentPlayerIconImageUrl(this.context).call(args);
			}
		});
		map.put("ffiGetCurrentPlayerHiResImageUrl", new SPFREFunction() {
			@Override
			protected FREObject callInternal(final FREContext context, final FREObject[] args)
					throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
					FREInvalidObjectException {
				Log.d(TAG , "ffiGetCurrentPlayerHiResImageUrl");
				return new GetCurrentPlayerHiResImageUrl(this.context).call(args);
			}
		});
		// The map holds 21 entries, one per command class.
		return map;
	}
	
	/**
	 * An inner class rather than a static one, so each instance is tied to the
	 * SpilGGSExtensionContext that created it.
	 */
	abstract class SPFREFunction implements FREFunction{
		/**
		 * Captures the enclosing context when the instance is created; inside callInternal,
		 * this.context refers to this field, not to the parameter of the same name.
		 */
		protected SpilGGSExtensionContext context = SpilGGSExtensionContext.this;

		public SPFREFunction() {}

		/**
		 * Catching Exception covers the checked FRE exceptions as well as any runtime exception,
		 * so no failure reaches the runtime; on failure, result keeps its initial null.
		 */
		@Override
		public FREObject call(FREContext context, FREObject[] args) {
			FREObject result = null;
			try {
				result = callInternal(context, args);
			} catch (Exception e) {
				Log.d(TAG, "FFI Call failed-:" + e.getMessage());
				// String.valueOf turns a null exception message into the text "null" before it is
				// passed to Log.e.
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			// A null result means either a void command or a failed call; the caller cannot tell
			// the two apart.
			return result;
		}
		/**
		 * Implementations may throw these exceptions freely, because call is the only caller and
		 * it catches them.
		 */
		protected abstract FREObject callInternal(FREContext context, FREObject[] args)
				throws FREWrongThreadException, IllegalStateException, FRETypeMismatchException,
						FREInvalidObjectException;
	}
}
