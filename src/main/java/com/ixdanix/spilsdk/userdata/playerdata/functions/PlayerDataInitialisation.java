package com.ixdanix.spilsdk.userdata.playerdata.functions;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.currencies.Currency;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.userdata.UserData;
import com.ixdanix.spilsdk.models.userdata.UserDataVersion;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.userid.UserIDGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Utility class to deal with the inital loading of the player data.
 * 
 */

public class PlayerDataInitialisation {

	/**
	 * Initialise the player data from the file in the assets, should be called on first initialisation
	 * 
	 * @param mContext
	 * @param gson
	 * @return the UserData object
	 */

	public static UserData initUserDataFromAssets(Context mContext, Gson gson) {

		String playerData = loadPlayerDataFromAssets(mContext);

		// A missing file and an empty file take the same LoadFailed path. The loader returns null
		// on IOException.
		if (playerData != null && playerData.length() > 0) {

			SpilGameData gameData = SpilGameDataManager.getInstance(mContext).getGameData();

			UserData mUserData = gson.fromJson(playerData, UserData.class);

			// Both game data and parsed user data are required. If either is missing, nothing is
			// returned, even when the asset was read.
			if (gameData != null && mUserData != null) {

				// Build runs only on the assets path; initUserDataFromPrefs never calls it before
				// populating.
				mUserData.Build();

				// Wallet.
				if (mUserData.getWallet() != null) {

					for (Map.Entry<Integer, PlayerCurrency> curItem : mUserData.getWallet().getCurrenciesMap().entrySet()) {

						// Wallet entries whose id is absent from the game data stay in the wallet
						// but are left unpopulated.
						if (gameData.getCurrenciesMap().containsKey(curItem.getKey())) {

							curItem.getValue().populateValues(gameData.getCurrenciesMap().get(curItem.getKey()));

						}

					}

				}

				// Inventory.
				if (mUserData.getInventory() != null) {

					for (Map.Entry<Integer, PlayerItem> curItem : mUserData.getInventory().getItemsMap().entrySet()) {

						if (gameData.getItemsMap().containsKey(curItem.getKey())) {

							curItem.getValue().populateValues(gameData.getItemsMap().get(curItem.getKey()));

						}

					}

					for (Map.Entry<String, UniquePlayerItem> curItem : mUserData.getInventory().getUniqueItemsMap().entrySet()) {

						UniquePlayerItem tempItem = curItem.getValue();

						// Unique items are keyed by string, so they are matched to game data items
						// through getId rather than the map key.
						if (gameData.getItemsMap().containsKey(tempItem.getId())) {

							tempItem.populateValues(gameData.getItemsMap().get(tempItem.getId()));

						}

					}

				}

				// Defaults loaded from assets get a version entry of 0 tied to this device's id.
				UserDataVersion curVersion = new UserDataVersion();
				curVersion.setDeviceId(UserIDGenerator.getUniqueDeviceId(mContext));
				curVersion.setVersion(0);

				mUserData.getUserDataVersions().add(curVersion);

			} else {// Unable to read the defaults data from the file in the assets folder. It might be corrupt.

				// The loadFailedFired flag on the player data manager is shared by every failure
				// path in this class, so LoadFailed reaches the callbacks at most once until
				// something clears the flag.
				if (!UserDataManager.getInstance(mContext).getPlayerDataManager().loadFailedFired) {

					SpilSdk.getInstance(mContext).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
					UserDataManager.getInstance(mContext).getPlayerDataManager().loadFailedFired = true;

				}

				return null;

			}

			return mUserData;

		} else {// The file is not included

			if (!UserDataManager.getInstance(mContext).getPlayerDataManager().loadFailedFired) {

				SpilSdk.getInstance(mContext).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
				UserDataManager.getInstance(mContext).getPlayerDataManager().loadFailedFired = true;

			}

			return null;

		}

	}

	/**
	 * Initialise the player data from the user data stored in the preferencess
	 * 
	 * @param mContext
	 * @param gson
	 * @param jsonUserData
	 * @return the UserData object
	 */
	public static UserData initUserDataFromPrefs(Context mContext, Gson gson, String jsonUserData) {

		SpilGameData gameData = SpilGameDataManager.getInstance(mContext).getGameData();

		UserData mUserData = gson.fromJson(jsonUserData, UserData.class);

		// The same rule applies here. If stored JSON is present but the game data has not loaded
		// yet, this still returns null and fires LoadFailed.
		if (gameData != null && mUserData != null) {

			// Wallet.
			if (mUserData.getWallet() != null) {

				for (Map.Entry<Integer, PlayerCurrency> curItem : mUserData.getWallet().getCurrenciesMap().entrySet()) {

					if (gameData.getCurrenciesMap().containsKey(curItem.getKey())) {

						curItem.getValue().populateValues(gameData.getCurrenciesMap().get(curItem.getKey()));

					}

				}

			}

			// Inventory.
			if (mUserData.getInventory() != null) {

				for (Map.Entry<Integer, PlayerItem> curItem : mUserData.getInventory().getItemsMap().entrySet()) {

					if (gameData.getItemsMap().containsKey(curItem.getKey())) {

						curItem.getValue().populateValues(gameData.getItemsMap().get(curItem.getKey()));

					}

				}

				for (Map.Entry<String, UniquePlayerItem> curItem : mUserData.getInventory().getUniqueItemsMap().entrySet()) {

					UniquePlayerItem tempItem = curItem.getValue();

					if (gameData.getItemsMap().containsKey(tempItem.getId())) {

						tempItem.populateValues(gameData.getItemsMap().get(tempItem.getId()));

					}

				}

			}

		} else {// Game data missing or unable to read the stored user data.

			if (!UserDataManager.getInstance(mContext).getPlayerDataManager().loadFailedFired) {

				SpilSdk.getInstance(mContext).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
				UserDataManager.getInstance(mContext).getPlayerDataManager().loadFailedFired = true;

			}

			return null;

		}

		return mUserData;

	}

	/**
	 * Checks if there are items with initial value in the game data and if there are any, adds them with the specified initial value to the inventory.
	 * 
	 * @param mUserData
	 * @param mContext
	 * @return the updated data or null if the game data or user data is missing
	 */
	public static UserData inventoryInitialValues(UserData mUserData, Context mContext) {

		SpilGameData gameData = SpilGameDataManager.getInstance(mContext).getGameData();

		if (gameData != null && mUserData != null) {

			for (Map.Entry<Integer, Item> curItem : gameData.getItemsMap().entrySet()) {

				int defaultValue = curItem.getValue().getInitialValue();

				// Only items with a positive initial value are granted. Delta is set equal to the
				// amount, so the grant counts as a change. For example, an initial value of 5
				// gives amount 5 and delta 5.
				if (defaultValue > 0) {

					PlayerItem pItem = new PlayerItem(curItem.getValue());

					pItem.setAmount(curItem.getValue().getInitialValue());
					pItem.setDelta(curItem.getValue().getInitialValue());

					// This overwrites any entry with the same id that is already in the inventory.
					mUserData.getInventory().getItemsMap().put(pItem.getId(), pItem);

				}

			}

		} else {// Game data or user data missing.

			if (!UserDataManager.getInstance(mContext).getPlayerDataManager().loadFailedFired) {

				SpilSdk.getInstance(mContext).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
				UserDataManager.getInstance(mContext).getPlayerDataManager().loadFailedFired = true;

			}

			return null;

		}

		return mUserData;

	}

	/**
	 * Load the player data from the file in the assets. If the file is not present logs a debug message
	 * 
	 * @param mContext
	 * @return the String representing the file contents
	 */
	private static String loadPlayerDataFromAssets(Context mContext) {

		String json = null;

		try {

			InputStream is = mContext.getAssets().open("defaultPlayerData.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// Reads everything available() reports and decodes it as UTF-8.
			json = new String(buffer, "UTF-8");

		} catch (IOException e) {

			// Only a debug log is written here. Callers turn the null into LoadFailed.
			LoggingUtil.d("The 'defaultPlayerData.json' file is missing from your assets folder. If you want to use the Wallet/Inventory/Shop functionality please include this file.");
			return null;

		}

		return json;

	}

	/**
	 * Checks if there are currencies with initial balance in the game data and if there are any, sets them with the specified initial value in the wallet.
	 * 
	 * @param userData
	 *            Current {@link UserData} instance.
	 * @param mContext
	 *            Application Context.
	 * @return the updated data or null if the game data or user data is missing
	 */
	public static UserData walletInitialValues(UserData userData, Context mContext) {

		SpilGameData gameData = SpilGameDataManager.getInstance(mContext).getGameData();

		if (gameData != null && userData != null) {

			for (Map.Entry<Integer, Currency> curItem : gameData.getCurrenciesMap().entrySet()) {
				int defaultValue = curItem.getValue().getInitialValue();

				// Only positive initial balances are applied. A currency the wallet does not hold yet,
				// as one that the server's game data adds, gets its entry here.
				if (defaultValue > 0) {
					if (!userData.getWallet().getCurrenciesMap().containsKey(curItem.getKey())) {
						PlayerCurrency playerCurrency = new PlayerCurrency();
						playerCurrency.populateValues(curItem.getValue());
						userData.getWallet().updateCurrency(playerCurrency);
					}
					userData.getWallet().getCurrenciesMap().get(curItem.getKey()).setDelta(curItem.getValue().getInitialValue());
					userData.getWallet().getCurrenciesMap().get(curItem.getKey()).setCurrentBalance(curItem.getValue().getInitialValue());
				}
			}

		} else {// Game data or user data missing.
			
			if (!UserDataManager.getInstance(mContext).getPlayerDataManager().loadFailedFired) {

				SpilSdk.getInstance(mContext).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
				UserDataManager.getInstance(mContext).getPlayerDataManager().loadFailedFired = true;

			}

			return null;

		}

		return userData;

	}

}
