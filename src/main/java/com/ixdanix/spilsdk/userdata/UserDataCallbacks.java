/*
 * Each method first checks for a listener and, when there is one, passes its arguments on
 * unchanged. Otherwise it builds a JSON text and calls UnityPlayer.UnitySendMessage on the
 * "SpilSDK" object, with the method name equal to the listener method's name. Model objects go
 * through Gson and are parsed back into org.json objects or arrays, so they nest as JSON rather
 * than as quoted text. A JSONException, or a NoClassDefFoundError when the Unity classes are not
 * on the classpath, is only logged, and that result is not delivered.
 */
package com.ixdanix.spilsdk.userdata;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.models.userdata.UpdatedUserData;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.mission.UpdatedMissionData;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches user data results to the registered {@link OnUserDataListener}, or, when none is
 * registered, to Unity as messages on the "SpilSDK" object, with the same keys the AIR bridge
 * sends.
 */
public class UserDataCallbacks
{
	/**
	 * Shared by all instances; used only to turn model objects into JSON text for the Unity path.
	 */
	private static final Gson gson = new Gson();
	
	/**
	 * Set once by the constructor; the no-argument constructor leaves it null, which sends every
	 * result to Unity.
	 */
	private OnUserDataListener listener = null;
	
	public UserDataCallbacks(OnUserDataListener listener)
	{
		this.listener = listener;
	}
	
	public UserDataCallbacks()
	{
		
	}
	
	public void userDataAvailable()
	{
		if(listener != null)
		{
			listener.UserDataAvailable();
		}
		else
		{
			try
			{
				// Results without data go to Unity with an empty string as the message.
				UnityPlayer.UnitySendMessage("SpilSDK", "UserDataAvailable", "");
			}
			catch (NoClassDefFoundError e)
			{
				// Thrown when the UnityPlayer class cannot be loaded, as in an app without Unity;
				// the result is then dropped with only a verbose log.
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive UserDataAvailable or something went wrong with Unity");
			}
		}
	}
	
	public void playerDataUpdated(String reason, UpdatedUserData updatedData)
	{
		if(listener != null)
		{
			listener.PlayerDataUpdated(reason, updatedData);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// org.json's put removes the key when given a null value, so a null reason leaves
				// "reason" out of the message.
				json.put("reason", reason);
				// Without updatedData the message is just {"reason": ...}; with it the bundle and
				// gacha ids sit beside reason and the lists go under "updatedData".
				if(updatedData != null)
				{
					json.put("bundleId", updatedData.bundleId);
					json.put("gachaId", updatedData.gachaId);
					JSONObject updated = new JSONObject();
					// Gson writes the list as JSON text, and parsing it with JSONArray lets it
					// nest as an array rather than as a string.
					updated.put("currencies", new JSONArray(gson.toJson(updatedData.currencies)));
					updated.put("items", new JSONArray(gson.toJson(updatedData.items)));
					updated.put("uniqueItems", new JSONArray(gson.toJson(updatedData.uniqueItems)));
					// A null perkItems goes out as an empty array instead of being parsed from
					// Gson's output.
					updated.put("perkItems", updatedData.perkItems == null ? new JSONArray() : new JSONArray(gson.toJson(updatedData.perkItems)));
					json.put("updatedData", updated);
				}
				UnityPlayer.UnitySendMessage("SpilSDK", "PlayerDataUpdated", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive PlayerDataUpdated or something went wrong with Unity");
			}
		}
	}
	
	public void userDataError(ErrorCodes error)
	{
		if(listener != null)
		{
			listener.UserDataError(error);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// The error reaches Unity as its id, name and message, for example {"id": ...,
				// "name": ..., "message": ...}.
				json.put("id", error.getId());
				json.put("name", error.getName());
				json.put("message", error.getMessage());
				UnityPlayer.UnitySendMessage("SpilSDK", "UserDataError", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive UserDataError or something went wrong with Unity");
			}
		}
	}
	
	public void gameStateUpdated(String access)
	{
		if(listener != null)
		{
			listener.GameStateUpdated(access);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("access", access);
				UnityPlayer.UnitySendMessage("SpilSDK", "GameStateUpdated", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive GameStateUpdated or something went wrong with Unity");
			}
		}
	}
	
	public void playerDataEmptyGacha()
	{
		if(listener != null)
		{
			listener.PlayerDataEmptyGacha();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "PlayerDataEmptyGacha", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive PlayerDataEmptyGacha or something went wrong with Unity");
			}
		}
	}
	
	public void otherUsersGameStateLoaded(String provider, JSONObject data)
	{
		if(listener != null)
		{
			listener.OtherUsersGameStateLoaded(provider, data);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("provider", provider);
				// The game state data nests as an object under "data" beside the provider name.
				json.put("data", data);
				UnityPlayer.UnitySendMessage("SpilSDK", "OtherUsersGameStateLoaded", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive OtherUsersGameStateLoaded or something went wrong with Unity");
			}
		}
	}
	
	public void userDataMergeConflict(JSONObject localData, JSONObject remoteData)
	{
		if(listener != null)
		{
			listener.UserDataMergeConflict(localData, remoteData);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// A null side is left out of the message, since put removes a key given null.
				json.put("localData", localData);
				json.put("remoteData", remoteData);
				UnityPlayer.UnitySendMessage("SpilSDK", "UserDataMergeConflict", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive UserDataMergeConflict or something went wrong with Unity");
			}
		}
	}
	
	public void userDataMergeSuccessful()
	{
		if(listener != null)
		{
			listener.UserDataMergeSuccessful();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "UserDataMergeSuccessful", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive UserDataMergeSuccessful or something went wrong with Unity");
			}
		}
	}
	
	public void userDataMergeFailed(JSONObject mergeData, String mergeType)
	{
		if(listener != null)
		{
			listener.UserDataMergeFailed(mergeData, mergeType);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				// A null mergeData (unparsable merge text) leaves only "mergeType" in the message.
				json.put("mergeData", mergeData);
				json.put("mergeType", mergeType);
				UnityPlayer.UnitySendMessage("SpilSDK", "UserDataMergeFailed", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive UserDataMergeFailed or something went wrong with Unity");
			}
		}
	}
	
	public void userDataSyncError()
	{
		if(listener != null)
		{
			listener.UserDataSyncError();
		}
		else
		{
			try
			{
				UnityPlayer.UnitySendMessage("SpilSDK", "UserDataSyncError", "");
			}
			catch (NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive UserDataSyncError or something went wrong with Unity");
			}
		}
	}
	
	public void userDataHandleMerge(String mergeType)
	{
		if(listener != null)
		{
			listener.UserDataHandleMerge(mergeType);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("mergeType", mergeType);
				UnityPlayer.UnitySendMessage("SpilSDK", "UserDataHandleMerge", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive UserDataHandleMerge or something went wrong with Unity");
			}
		}
	}
	
	/**
	 * The listener and Unity get the item only; the bundle, gacha or tier it came from and the
	 * reason are not passed on.
	 */
	public void playerDataNewUniqueItem(UniquePlayerItem newUniqueItem, int bundleId, int gachaId, int tierId, String reason)
	{
		if(listener != null)
		{
			listener.PlayerDataNewUniqueItem(newUniqueItem);
		}
		else
		{
			try
			{
				// A null item is sent as "{}" rather than failing, and other items go out as Gson
				// writes their fields.
				JSONObject json = newUniqueItem == null ? new JSONObject() : new JSONObject(gson.toJson(newUniqueItem));
				UnityPlayer.UnitySendMessage("SpilSDK", "PlayerDataNewUniqueItem", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive PlayerDataNewUniqueItem or something went wrong with Unity");
			}
		}
	}
	
	public void missionDataUpdated(String reason, UpdatedMissionData updatedMissionData)
	{
		if(listener != null)
		{
			listener.MissionDataUpdated(reason, updatedMissionData);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject();
				json.put("reason", reason);
				// The mission data nests as an object under "updatedData", parsed from Gson's text
				// as for the player data.
				json.put("updatedData", new JSONObject(gson.toJson(updatedMissionData)));
				UnityPlayer.UnitySendMessage("SpilSDK", "MissionDataUpdated", json.toString());
			}
			catch (JSONException | NoClassDefFoundError e)
			{
				LoggingUtil.v("You need to register the OnUserDataListener in order to receive MissionDataUpdated or something went wrong with Unity");
			}
		}
	}
}
