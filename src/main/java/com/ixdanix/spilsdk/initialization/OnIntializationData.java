package com.ixdanix.spilsdk.initialization;

/**
 * Receives initialization results directly; without a registered listener,
 * InitializationDataCallbacks sends them to Unity as messages instead.
 */
public interface OnIntializationData
{
	/**
	 * Without this listener, Unity gets newUid as a JSON field of the same name.
	 */
	public void UserIdChangeRequest(String newUid);
	public void UserIdChangeCompleted();
	public void GameVersionStatus(String version);
}
