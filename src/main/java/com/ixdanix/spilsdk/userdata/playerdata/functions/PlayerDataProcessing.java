package com.ixdanix.spilsdk.userdata.playerdata.functions;

import android.content.Context;

import com.ixdanix.spilsdk.gamedata.SpilGameDataManager;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.models.userdata.UserData;
import com.ixdanix.spilsdk.models.userdata.inventory.Inventory;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.wallet.PlayerCurrency;
import com.ixdanix.spilsdk.models.userdata.wallet.Wallet;
import com.ixdanix.spilsdk.userdata.UserDataManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * Utility class to process data received during Inventory and Wallet updates.
 * 
 */

public class PlayerDataProcessing {
	/**
	 * Calculation case for {@link #calculateWallet} init
	 */
	private static final int WALLET_CALCULATE_CASE_INIT = 1;

	/**
	 * Calculation case for {@link #calculateWallet} update
	 */
	private static final int WALLET_CALCULATE_CASE_UPDATE = 2;

	/**
	 * Calculates the new Inventory
	 * 
	 * @param context
	 * @param userData
	 * @param inventory
	 * @param isReset
	 * @return {@link UserData} with the new Inventory for the user
	 */
	private static UserData calculateInventory(Context context, UserData userData, Inventory inventory, boolean isReset) {

		ArrayList<PlayerItem> newItems = new ArrayList<PlayerItem>();

		for (Map.Entry<Integer, PlayerItem> curItem : inventory.getItemsMap().entrySet()) {

			// Items change only when the incoming logic is "CLIENT". With any other logic, known
			// and new items are left as they are.
			if (inventory.getLogic().equals("CLIENT")) {

				if (userData.getInventory().getItemsMap().containsKey(curItem.getKey())) {

					int currentAmount = userData.getInventory().getItemsMap().get(curItem.getKey()).getAmount();
					int updatedAmount = 0;

					if (isReset) {// In case of reset we put the value from the server, as a starting point.

						updatedAmount = curItem.getValue().getAmount();

					} else if (curItem.getValue().getDelta() != 0) {// In case of simple update, we take the calculated delta. If the delta value is 0, no update is
																	// needed.

						updatedAmount = currentAmount + curItem.getValue().getDelta();

					} else {// No need for update.

						continue;

					}

					// Check the overflow situation.
					int maxAmount = userData.getInventory().getItemsMap().get(curItem.getKey()).getLimit();

					// A limit of 0 or less means no cap. Any excess accumulates into overflow. For
					// example, amount 8 plus delta 5 with limit 10 gives 13, so overflow grows by
					// 3 and the amount becomes 10.
					if (maxAmount > 0) {

						if (updatedAmount > maxAmount) {

							// Calculate the overflow amount.
							int overflowAmount = updatedAmount - maxAmount;
							overflowAmount = overflowAmount + userData.getInventory().getItemsMap().get(curItem.getKey()).getOverflow();
							userData.getInventory().getItemsMap().get(curItem.getKey()).setOverflow(overflowAmount);

							updatedAmount = maxAmount;// Assign the max amount to the normal amount.

						}

					}

					// Set the updated 'amount' property to the new value.
					userData.getInventory().getItemsMap().get(curItem.getKey()).setAmount(updatedAmount);

					// Set the updated 'delta' property to the new value.
					userData.getInventory().getItemsMap().get(curItem.getKey()).setDelta(curItem.getValue().getDelta());

					userData.updated = true;

				} else {// New item, got no data for it, add to the list of new items.

					// Ids unknown locally are collected here and built from game data after the
					// loop.
					newItems.add(curItem.getValue());

				}

			}

		}

		// Adding the new items to the inventory.
		for (int itemIndex = 0; itemIndex < newItems.size(); itemIndex++) {

			Item curServerItem = SpilGameDataManager.getInstance(context).getItem(newItems.get(itemIndex).getId());

			// A new item is dropped when it has no game data definition or its amount is 0 or
			// less.
			if (curServerItem != null) {

				if (newItems.get(itemIndex).getAmount() > 0) {

					// Limit and overflow come from the game data item. Amount, delta and value
					// come from the incoming entry.
					PlayerItem item = new PlayerItem(curServerItem);

					int updatedAmount = newItems.get(itemIndex).getAmount();

					// Check the overflow situation.
					int maxAmount = item.getLimit();

					if (maxAmount > 0) {

						if (updatedAmount > maxAmount) {

							// Calculate the overflow amount.
							int overflowAmount = updatedAmount - maxAmount;
							overflowAmount = overflowAmount + item.getOverflow();
							item.setOverflow(overflowAmount);

							updatedAmount = maxAmount;// Assign the max amount to the normal amount.

						}

					}

					item.setAmount(updatedAmount);
					item.setDelta(newItems.get(itemIndex).getDelta());
					item.setValue(newItems.get(itemIndex).getValue());

					userData.getInventory().getItemsMap().put(item.getId(), item);

					userData.updated = true;

				}

			}

		}

		// On reset, the unique items are replaced by the incoming map whatever the logic is. Both
		// the map and the list are emptied first so no stale entries survive.
		if (isReset) {

			userData.getInventory().getUniqueItemsMap().clear();
			userData.getInventory().getUniqueItems().clear();

			userData.getInventory().setUniqueItemsMap(inventory.getUniqueItemsMap());

			userData.updated = true;

		} else {

			// Updating the unique items already in the inventory.
			for (Map.Entry<String, UniquePlayerItem> uniqueItems : inventory.getUniqueItemsMap().entrySet()) {

				if (inventory.getLogic().equals("CLIENT")) {

					// Only unique items already stored are touched. Unknown keys and statuses
					// other than UPDATE or REMOVE are ignored.
					if (userData.getInventory().getUniqueItemsMap().containsKey(uniqueItems.getKey())) {// Got the UniqueItem saved in the userData.

						if (uniqueItems.getValue().getStatus().equals("UPDATE")) {

							userData.getInventory().getUniqueItemsMap().get(uniqueItems.getKey()).setStatus("UPDATE");

							// Set the unique properties.
							userData.getInventory().getUniqueItemsMap().get(uniqueItems.getKey()).setUniqueProperties(uniqueItems.getValue().getUniqueProperties());

							userData.updated = true;

						} else if (uniqueItems.getValue().getStatus().equals("REMOVE")) {

							// REMOVE keeps the entry in the map and marks it with amount 0 and
							// delta -1.
							userData.getInventory().getUniqueItemsMap().get(uniqueItems.getKey()).setStatus("REMOVE");

							userData.getInventory().getUniqueItemsMap().get(uniqueItems.getKey()).setAmount(0);

							userData.getInventory().getUniqueItemsMap().get(uniqueItems.getKey()).setDelta(-1);

							userData.updated = true;

						}

					}

				}

			}

		}

		return userData;

	}

	/**
	 * Calculates the new data starting from the old one and the incoming one, for the player wallet.
	 * 
	 * @param userData
	 * @param newPlayerWallet
	 * @param calculateCase
	 * @return Wallet corrected data for the user.
	 */
	private static UserData calculateWallet(UserData userData, Wallet newPlayerWallet, int calculateCase) {

		for (Map.Entry<Integer, PlayerCurrency> curItem : newPlayerWallet.getCurrenciesMap().entrySet()) {

			if (newPlayerWallet.getLogic().equals("CLIENT")) {

				if (userData.getWallet().getCurrenciesMap().containsKey(curItem.getKey())) {

					// INIT overwrites the balance outright and leaves delta and overflow as they
					// are.
					if (calculateCase == WALLET_CALCULATE_CASE_INIT) {// Init situation, set the current to the new one.

						userData.getWallet().getCurrenciesMap().get(curItem.getKey()).setCurrentBalance(curItem.getValue().getCurrentBalance());

					} else if (calculateCase == WALLET_CALCULATE_CASE_UPDATE) {// Update Scenario

						if (curItem.getValue().getDelta() != 0) {

							int updatedAmount = userData.getWallet().getCurrenciesMap().get(curItem.getKey()).getCurrentBalance();

							updatedAmount = updatedAmount + curItem.getValue().getDelta();

							// The balance never drops below 0. For example, 30 plus a delta of -50
							// gives 0. When a limit is set, the excess goes into overflow, so 90
							// plus 30 with limit 100 gives balance 100 and 20 more overflow.
							if (updatedAmount < 0) {

								updatedAmount = 0;

							}

							// Check the overflow wallet situation.
							int maxAmount = userData.getWallet().getCurrenciesMap().get(curItem.getKey()).getLimit();

							if (maxAmount > 0) {

								if (updatedAmount > maxAmount) {

									// Calculate the overflow amount.
									int overflowAmount = updatedAmount - maxAmount;
									overflowAmount = overflowAmount + userData.getWallet().getCurrenciesMap().get(curItem.getKey()).getOverflow();
									userData.getWallet().getCurrenciesMap().get(curItem.getKey()).setOverflow(overflowAmount);

									updatedAmount = maxAmount;// Assign the max amount to the normal amount.

								}

							}

							userData.getWallet().getCurrenciesMap().get(curItem.getKey()).setCurrentBalance(updatedAmount);

							userData.getWallet().getCurrenciesMap().get(curItem.getKey()).setDelta(curItem.getValue().getDelta());

						}

					}

					// This is flagged for every known currency under CLIENT logic, even when delta
					// is 0 and nothing changed.
					userData.updated = true;

				}

			}

		}

		return userData;

	}

	/**
	 * Initialises the inventory of the player from the received inventory.
	 * 
	 * @param context
	 * @param userData
	 * @param playerInventory
	 * @param isReset
	 * @return {@link UserData} data for the user. NULL if Inventory data is faulty.
	 */

	public static UserData inventoryInit(Context context, UserData userData, Inventory playerInventory, boolean isReset) {

		// Branch order matters. A reset with content wins. Next comes the first delivery, where
		// the local offset is 0 and the incoming one is not. Only after that is a newer, non-empty
		// offset applied as an incremental update.
		if (isReset && (!playerInventory.getItemsMap().isEmpty() || !playerInventory.getUniqueItemsMap().isEmpty())) {// Detect if it is the reset case and the new inventory has
																													// items. Reset to the new values.

			userData = calculateInventory(context, userData, playerInventory, true);

		} else if (userData.getInventory().getOffset() == 0 && playerInventory.getOffset() != 0) {// In case it is the first time and we are getting anything from the dashboard,
																									// assign this value.

			// No items received, apply the initial values from the game data.
			if (playerInventory.getItemsMap().isEmpty()) {

				userData = UserDataManager.getInstance(context).getPlayerDataManager().setInventoryInitialValues(userData);

				if (userData == null) {// Faulty data in inventory.

					// A null result is passed on before the offset or the "inventoryInit" flag is
					// stored.
					return null;

				} else {

					UserDataManager.getInstance(context).getPlayerDataManager().initialValue = true;// Flag to force an update so the new flow for initial value can be kicked.

				}

			} else if (!playerInventory.getItemsMap().isEmpty() && !UserDataManager.getInstance(context).getPlayerDataManager().storageUtil.getBoolean("inventoryInit", false)) {
				// this will kick the init only once

				userData = calculateInventory(context, userData, playerInventory, false);

			}

		} else if (userData.getInventory().getOffset() < playerInventory.getOffset() && (!playerInventory.getItemsMap().isEmpty() || !playerInventory.getUniqueItemsMap().isEmpty())) {

			userData = calculateInventory(context, userData, playerInventory, false);

		}

		// The flag is written after every non-null pass, even when nothing was applied. A later
		// first delivery with items then skips the one-time calculation.
		UserDataManager.getInstance(context).getPlayerDataManager().storageUtil.putBoolean("inventoryInit", true);

		// Offset and logic are always taken from the incoming inventory, even if its offset is
		// lower.
		userData.getInventory().setOffset(playerInventory.getOffset());
		userData.getInventory().setLogic(playerInventory.getLogic());

		return userData;

	}

	/**
	 * Updates the Inventory of the player
	 * 
	 * @param context
	 * @param userData
	 * @param newPlayerInventory
	 * @return updated {@link UserData} for the user.
	 */

	public static UserData inventoryUpdate(Context context, UserData userData, Inventory newPlayerInventory) {

		// Only strictly newer offsets with content apply, so an equal offset is not applied twice.
		if (userData.getInventory().getOffset() < newPlayerInventory.getOffset() && (!newPlayerInventory.getItemsMap().isEmpty() || !newPlayerInventory.getUniqueItemsMap().isEmpty())) {

			userData = calculateInventory(context, userData, newPlayerInventory, false);

			if (userData.getInventory().getOffset() != 0) {
				userData.getInventory().setOffset(newPlayerInventory.getOffset());
			}

			userData.getInventory().setLogic(newPlayerInventory.getLogic());

		}

		return userData;

	}

	/**
	 * Initialises the wallet of the player from the received wallet.
	 * 
	 * @param context
	 * @param userData
	 * @param wallet
	 * @param isReset
	 * @return {@link UserData} with the new calculated data refers to wallet. NULL if Wallet data is faulty.
	 */

	public static UserData walletInit(Context context, UserData userData, Wallet wallet, boolean isReset) {

		// A reset uses the INIT case, so balances are overwritten rather than added to, and
		// overflow is untouched.
		if (isReset && !wallet.getCurrenciesMap().isEmpty()) {// Detect if it is the reset case and the new wallet has currencies.

			userData = calculateWallet(userData, wallet, WALLET_CALCULATE_CASE_INIT);

		} else if (userData.getWallet().getOffset() == 0 && wallet.getOffset() != 0) {// In case it is the first time and we are getting anything from the dashboard,
																						// assign this value.

			// No currencies received, apply the initial values from the game data.
			if (wallet.getCurrenciesMap().isEmpty()) {

				userData = UserDataManager.getInstance(context).getPlayerDataManager().setWalletInitialValues(userData);

				if (userData == null) {// Faulty data in wallet.

					return null;

				} else {

					UserDataManager.getInstance(context).getPlayerDataManager().initialValue = true;// Flag to force an update so the new flow for initial value can be kicked.

				}

			} else if (!wallet.getCurrenciesMap().isEmpty() && !UserDataManager.getInstance(context).getPlayerDataManager().storageUtil.getBoolean("walletInit", false)) {
				// this will kick the init only once

				userData = calculateWallet(userData, wallet, WALLET_CALCULATE_CASE_INIT);

			}

		} else if (userData.getWallet().getOffset() < wallet.getOffset() && !wallet.getCurrenciesMap().isEmpty()) {

			userData = calculateWallet(userData, wallet, WALLET_CALCULATE_CASE_UPDATE);

		}

		// The same one-time rule applies as for "inventoryInit": any non-null pass sets the flag.
		UserDataManager.getInstance(context).getPlayerDataManager().storageUtil.putBoolean("walletInit", true);

		userData.getWallet().setOffset(wallet.getOffset());
		userData.getWallet().setLogic(wallet.getLogic());

		return userData;

	}

	/**
	 * Updates the wallet of the player
	 * 
	 * @param userData
	 * @param wallet
	 * @return userData updated.
	 */

	public static UserData walletUpdate(UserData userData, Wallet wallet) {
		// Only a strictly newer offset with at least one currency is applied.
		if (userData.getWallet().getOffset() < wallet.getOffset() && !wallet.getCurrenciesMap().isEmpty()) {

			userData = calculateWallet(userData, wallet, WALLET_CALCULATE_CASE_UPDATE);

			if (userData.getWallet().getOffset() != 0) {
				userData.getWallet().setOffset(wallet.getOffset());

			}

			userData.getWallet().setLogic(wallet.getLogic());

		}

		return userData;
	}

}
