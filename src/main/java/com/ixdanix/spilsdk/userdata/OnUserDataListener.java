/*
 * The game implements these methods to get user data results as Java calls; UserDataCallbacks
 * calls the matching one instead of sending the Unity message of the same name. Objects such as
 * UpdatedUserData arrive whole here, where the Unity path gets them as JSON text.
 */
package com.ixdanix.spilsdk.userdata;

import com.ixdanix.spilsdk.models.userdata.UpdatedUserData;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.mission.UpdatedMissionData;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;

import org.json.JSONObject;

/**
 * Receives user data results directly; without a registered listener, UserDataCallbacks sends
 * them to Unity as messages instead.
 */
public interface OnUserDataListener
{
	public void UserDataAvailable();
	public void PlayerDataUpdated(String reason, UpdatedUserData updatedData);
	public void UserDataError(ErrorCodes error);
	public void GameStateUpdated(String access);
	public void PlayerDataEmptyGacha();
	public void OtherUsersGameStateLoaded(String provider, JSONObject data);
	public void UserDataMergeConflict(JSONObject localData, JSONObject remoteData);
	public void UserDataMergeSuccessful();
	/**
	 * mergeData is null when the merge text given to UserDataManager.mergeUserData could not be
	 * parsed as JSON.
	 */
	public void UserDataMergeFailed(JSONObject mergeData, String mergeType);
	public void UserDataLockError();
	public void UserDataSyncError();
	public void UserDataHandleMerge(String mergeType);
	public void PlayerDataNewUniqueItem(UniquePlayerItem newUniqueItem);
	public void MissionDataUpdated(String reason, UpdatedMissionData updatedMissionData);
}
