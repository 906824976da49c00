/*
 * Asks the connection manager to load leaderboard metadata, for one leaderboard or all of them,
 * and always returns null to the AIR caller.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Loads leaderboard meta data
 */
final class LoadLeaderboardMetadata extends FreFunctionBase {

	public LoadLeaderboardMetadata(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {

		try {
			// Expects at least three arguments in order: id string, dailyScore int, forceReload
			// bool. Fewer throws an index exception, which FreFunctionBase catches, so nothing is
			// loaded.
			String leaderboardId = pArgs[0].getAsString();
			int dailyScore = pArgs[1].getAsInt();
			boolean forceReload = pArgs[2].getAsBool();

			/**
			 * Without a leaderboard id, load the metadata of all leaderboards
			 */
			if (SpilGGSExtensionContext.isNullOrEmpty(leaderboardId)) {
				// The id is not passed on this path, only dailyScore and forceReload.
				context.connectionManager.loadAllLeaderboardsMetadata(dailyScore, forceReload);
			} else {
				context.connectionManager.loadLeaderboardMetadata(leaderboardId, dailyScore, forceReload);
			}

		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}

		// Null is returned whether the request was issued or an FRE conversion failed.
		return null;
	}
}
