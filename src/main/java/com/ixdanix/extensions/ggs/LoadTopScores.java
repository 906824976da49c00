/*
 * Forwards a top-scores request with six positional arguments from the AIR caller to the
 * connection manager and returns null.
 */
package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Loads top scored from the leaderboard with the given id
 * According to the passed in parameters, top scores will be loaded
 */
final class LoadTopScores extends FreFunctionBase {

    public LoadTopScores(SpilGGSExtensionContext context) {
        super(context);
    }


    @Override
    protected final FREObject call(FREObject[] pArgs) {

        try {
            // Positions are fixed: 0 id, 1 scope, 2 timeSpan, 3 leaderboardCollection, 4
            // forceReload, 5 maxResults. Passing five arguments throws an index exception at
            // position 5, caught by FreFunctionBase, so no request is sent.
            String leaderboardId = pArgs[0].getAsString();
            int scope = pArgs[1].getAsInt();
            int timeSpan = pArgs[2].getAsInt();
            int leaderboardCollection = pArgs[3].getAsInt();
            boolean forceReload = pArgs[4].getAsBool();
            int maxResults = pArgs[5].getAsInt();

            // Nothing is validated here; the integers go to the manager exactly as converted.
            context.connectionManager.loadTopScores(leaderboardId, scope,
                    timeSpan, leaderboardCollection, forceReload, maxResults);

        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }

        // Null in every outcome.
        return null;
    }
}
