package com.ixdanix.spilsdk.gamedata;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives game data results directly; without a registered listener, SpilGameDataCallbacks sends
 * them to Unity as messages instead.
 */
public interface OnGameDataListener
{
	public void GameDataAvailable();
	/**
	 * Called, among other cases, when the game data of a server answer cannot be parsed.
	 */
	public void GameDataError(ErrorCodes error);
}
