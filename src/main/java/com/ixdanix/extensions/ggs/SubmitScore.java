package com.ixdanix.extensions.ggs;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Submits a score to the leaderboard with the given id
 */
final class SubmitScore extends FreFunctionBase {

	public SubmitScore(SpilGGSExtensionContext context) {
		super(context);
	}


	@Override
	protected final FREObject call(FREObject[] pArgs) {
		// The cast drops the fraction toward zero, so 12.9 gives 12 and -12.9 gives -12. NaN gives
		// 0, and values past the long range stop at Long.MIN_VALUE or Long.MAX_VALUE.
		try {
			// ActionScript has no long, so the score comes as a Number.
			connection.submitScore(pArgs[0].getAsString(), (long) pArgs[1].getAsDouble());
		} catch (FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {
			// Only the stack trace is printed; no SCORE_SUBMITTED follows for a failed argument
			// read.
			e.printStackTrace();
		}

		// The result of the submission reaches ActionScript later, as a SCORE_SUBMITTED status
		// event.
		return null;
	}
}
