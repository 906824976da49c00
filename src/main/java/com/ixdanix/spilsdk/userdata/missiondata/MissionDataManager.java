package com.ixdanix.spilsdk.userdata.missiondata;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.internal.MissionEvent;
import com.ixdanix.spilsdk.mission.MissionConfigurationManager;
import com.ixdanix.spilsdk.models.mission.ContainerRewards;
import com.ixdanix.spilsdk.models.mission.MissionRewards;
import com.ixdanix.spilsdk.models.userdata.UpdatedUserData;
import com.ixdanix.spilsdk.models.userdata.UserData;
import com.ixdanix.spilsdk.models.userdata.inventory.PlayerItem;
import com.ixdanix.spilsdk.models.userdata.inventory.UniquePlayerItem;
import com.ixdanix.spilsdk.models.userdata.mission.ContainerProgress;
import com.ixdanix.spilsdk.models.userdata.mission.MissionData;
import com.ixdanix.spilsdk.models.userdata.mission.MissionProgress;
import com.ixdanix.spilsdk.models.userdata.mission.UpdatedMissionData;
import com.ixdanix.spilsdk.userdata.UserDataManager;
import com.ixdanix.spilsdk.userdata.playerdata.functions.PlayerDataOperations;
import com.ixdanix.spilsdk.userdata.playerdata.functions.PlayerDataSending;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MissionDataManager {
    private Context context;
    public static final String MissionData = "missionData";
    /**
     * frequencyLimit is a compile-time constant, so it is inlined here even though it is declared
     * further down, and the text reads "Interval time: 1000ms". If frequencyLimit stops being a
     * constant expression, this string would be built before it is set and would read 0.
     */
    private static final String intervalTimeString = "Interval time: " + MissionDataManager.frequencyLimit + "ms";

    /** Minimum time between operations (set to 1 second) */
    public static final int frequencyLimit = 1000;

    public enum Status
    {
        /**
         * NULL, like a null argument, means "no filter" in the getUserAll methods.
         */
        NULL,
        INACTIVE,
        PENDING_ACTIVATION,
        IN_PROGRESS,
        PENDING_COLLECTION,
        COMPLETED
    }

    public MissionDataManager(Context context) {
        this.context = context;
    }

    /** Retrieve a container progress of the corresponding container ID
     * @param containerId Container ID
     * @return ContainerProgress object or null
     */
    public ContainerProgress getContainerProgress(String containerId)
    {
        ContainerProgress containerProgress = null;
        UserData currentUserData = UserDataManager.getInstance(context).getUserData();
        if (currentUserData != null) {
            ArrayList<ContainerProgress> containerProgressList = currentUserData.getMissionData().getContainerProgress();
            // Only the first entry with a matching ID is returned, as a clone. The result is null
            // when there is no user data or no match.
            for(ContainerProgress cp : containerProgressList)
            {
                if(cp.getContainerId().equals(containerId))
                {
                    containerProgress = cp.clone();
                    break;
                }
            }
        }
        return containerProgress;
    }

    /** Retrieve a mission progress of the corresponding mission ID
     * @param missionId Mission ID
     * @return MissionProgress object or null
     */
    public MissionProgress getMissionProgress(String missionId)
    {
        MissionProgress missionProgress = null;
        UserData currentUserData = UserDataManager.getInstance(context).getUserData();
        if (currentUserData != null) {
            ArrayList<MissionProgress> missionProgressList = currentUserData.getMissionData().getMissionProgress();
            for(MissionProgress mp : missionProgressList)
            {
                // First match only, returned as a clone. The result is null when there is no user
                // data or no match.
                if(mp.getMissionId().equals(missionId))
                {
                    missionProgress = mp.clone();
                    break;
                }
            }
        }
        return missionProgress;
    }

    /** Returns the entire list of container progress from the device.
     * It is possible to filter by status to obtain those only matching the filter.
     * @param status Filter to apply (can be NULL to get all)
     * @return an ArrayList of ContainerProgress, filtered by given status
     */
    public ArrayList<ContainerProgress> getUserAllContainerProgress(MissionDataManager.Status status)
    {
        UserData currentUserData = UserDataManager.getInstance(context).getUserData();
        ArrayList<ContainerProgress> containerProgressArrayList;

        if (currentUserData == null) {
            containerProgressArrayList = new ArrayList<ContainerProgress>();
        }
        else {
            if ((status == null) || (status == MissionDataManager.Status.NULL)) {
                // With no filter, the stored list itself is returned, so a caller that changes it
                // changes the user data directly. An empty list is returned when there is no user
                // data.
                containerProgressArrayList = currentUserData.getMissionData().getContainerProgress();
            } else {
                containerProgressArrayList = new ArrayList<ContainerProgress>();
                ArrayList<ContainerProgress> allContainerProgressArrayList = currentUserData.getMissionData().getContainerProgress();

                for (ContainerProgress progress : allContainerProgressArrayList) {
                    // This matches on the enum name, so stored statuses must use the underscore
                    // form produced by processMissionData. The filtered list holds the stored
                    // objects, not clones.
                    if (progress.getStatus().equals(status.toString())) {
                        containerProgressArrayList.add(progress);
                    }
                }
            }
        }
        return containerProgressArrayList;
    }

    /** Returns the entire list of missions progress from the device.
     * It is possible to filter by status to obtain those only matching the filter.
     * @param status Filter to apply (can be NULL to get all)
     * @return an ArrayList of MissionProgress, filtered by given status
     */
    public ArrayList<MissionProgress> getUserAllMissionProgress(MissionDataManager.Status status)
    {
        UserData currentUserData = UserDataManager.getInstance(context).getUserData();
        ArrayList<MissionProgress> missionProgressArrayList;

        if (currentUserData == null) {
            missionProgressArrayList = new ArrayList<MissionProgress>();
        }
        else {
            if ((status == null) || (status == MissionDataManager.Status.NULL)) {
                missionProgressArrayList = currentUserData.getMissionData().getMissionProgress();
            } else {
                missionProgressArrayList = new ArrayList<MissionProgress>();
                ArrayList<MissionProgress> allMissionProgressArrayList = currentUserData.getMissionData().getMissionProgress();

                for (MissionProgress progress : allMissionProgressArrayList) {
                    // This is the same name match as for containers; the returned entries are the
                    // stored objects.
                    if (progress.getStatus().equals(status.toString())) {
                        missionProgressArrayList.add(progress);
                    }
                }
            }
        }
        return missionProgressArrayList;
    }

    /**
     * Process a MissionData object in order to update device data
     * @param data MissionData object to process (it has a list of ContainerProgress)
     */
    public void processMissionData(MissionData data)
    {
        if (data  != null) {
            UpdatedMissionData updatedMissionData = new UpdatedMissionData();

            UserData currentUserData = UserDataManager.getInstance(context).getUserData();

            if (currentUserData != null) {

                // Convert spaces into underscores
                for(ContainerProgress cp : data.getContainerProgress())
                {
                    // Incoming statuses may use spaces. They are stored with underscores so they
                    // match Status names and the literal checks elsewhere, e.g. "PENDING
                    // COLLECTION" becomes "PENDING_COLLECTION". A null status throws here.
                    cp.setStatus(cp.getStatus().replace(" ", "_"));
                }
                for(MissionProgress mp : data.getMissionProgress())
                {
                    mp.setStatus(mp.getStatus().replace(" ", "_"));
                }

                // The incoming MissionData replaces the stored one entirely rather than being
                // merged. This path does not bump the version or send an event.
                currentUserData.setMissionData(data);
                UserDataManager.getInstance(context).updateUserData(currentUserData);

                //  Trigger the callback if we have updated any container data
                if (currentUserData.updated)
                {
                    updatedMissionData.setContainerProgressList(currentUserData.getMissionData().getContainerProgress());
                    updatedMissionData.setMissionProgressList(currentUserData.getMissionData().getMissionProgress());

                    // This runs only when updateUserData has set the updated flag. It reports the
                    // full lists, not a diff.
                    SpilSdk.getInstance(context).getUserDataCallbacks().missionDataUpdated("Server Update", updatedMissionData);
                }
            }
        }
    }

    /**
     * Reset the device data as well for missions as well for containers. Empties the containers list and missions list.
     */
    public void resetMissionDataProgress()
    {
        UserData currentUserData = UserDataManager.getInstance(context).getUserData();

        if (currentUserData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
        }
        else {
            //Reset the data
            currentUserData.getMissionData().getContainerProgress().clear();
            currentUserData.getMissionData().getMissionProgress().clear();

            // The lists are cleared in place, so the event below carries two empty arrays, and the
            // callback receives an empty UpdatedMissionData.
            UserDataManager.getInstance(context).updateUserData(currentUserData);
            sendUpdateUserMissionDataEvent(currentUserData, currentUserData.getMissionData().getContainerProgress(),
                    currentUserData.getMissionData().getMissionProgress(), "Reset", null, null, null);

            SpilSdk.getInstance(context).getUserDataCallbacks().missionDataUpdated("Reset", new UpdatedMissionData());
        }
    }

    /** Take an array of ContainerProgress and an array of MissionProgress and use them to update the current state of containers and missions
     * update the in-memory user data and informs the backend
     * stores new container progress in containerProgress collection (before updating user data)
     *
     * prevents saving if nothing is to be updated
     *
     * @param containerProgressList List of container progress related
     * @param missionProgressList List of mission progress related
     * @param reason Transaction reason (origin)
     * @param reasonDetails Reason details for the operation (optional). Can be null.
     * @param location Location where the operation is executed (optional). Can be null.
     * @param transactionId Transaction SKU, Id ID... for the operation (optional). Can be null.
     */
    public void updateContainerAndMissionProgress(ArrayList<ContainerProgress> containerProgressList, ArrayList<MissionProgress> missionProgressList,
                                         String reason, String reasonDetails, String location, String transactionId) {

        UserData currentUserData = UserDataManager.getInstance(context).getUserData();
        if (currentUserData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
        } else if (containerProgressList == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ContainerOperation);
        } else if (missionProgressList == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.MissionOperation);
        } else {
            // Verify if the limit frequency was not reached
            if (!isAllowedOperationByFrequency(currentUserData)) {
                // Going over the frequency limit is only logged. The update still runs in full.
                LoggingUtil.e(
                        "Operation triggered too frequently. Please reduce the amount of calls done for this operation: updateContainerAndMissionProgress. " + MissionDataManager.intervalTimeString);
            }

            ArrayList<ContainerProgress> updatedContainersProgress = new ArrayList<ContainerProgress>();
            ArrayList<MissionProgress> updatedMissionsProgress = new ArrayList<MissionProgress>();

            // When the container pass fails, missions are not processed and nothing is versioned,
            // saved, sent or reported.
            boolean failedContainerOperation = calculateContainerProgress(currentUserData, containerProgressList, updatedContainersProgress);
            if(!failedContainerOperation) {
                calculateMissionProgress(currentUserData, missionProgressList, updatedMissionsProgress);

                // An empty result means nothing is saved or sent and no callback fires.
                // lastOperationTime is also left unchanged, so the frequency window counts only
                // from the last effective change.
                if ((updatedContainersProgress.size() != 0) || updatedMissionsProgress.size() != 0) {
                    // Each time when we modify the data and before we send it to backend, we increase that current version
                    currentUserData = UserDataManager.getInstance(context).updateUserDataVersion(currentUserData);

                    // Update user data meta
                    currentUserData = UserDataManager.getInstance(context).updateUserDataMeta(currentUserData);

                    // Save current operation time
                    currentUserData.getMissionData().setLastOperationTime(System.currentTimeMillis());

                    // The order is version bump, meta update, save, then send. The event reads the
                    // versions from the saved data.
                    UserDataManager.getInstance(context).updateUserData(currentUserData);

                    sendUpdateUserMissionDataEvent(currentUserData, updatedContainersProgress, updatedMissionsProgress, reason, reasonDetails, location, transactionId);

                    UpdatedMissionData updatedMissionData = new UpdatedMissionData();
                    updatedMissionData.setContainerProgressList(updatedContainersProgress);
                    updatedMissionData.setMissionProgressList(updatedMissionsProgress);

                    SpilSdk.getInstance(context).getUserDataCallbacks().missionDataUpdated(reason, updatedMissionData);
                }
            }
        }
    }

    /** Take an array of ContainerProgress and use it to update the current state of containers
     * update the in-memory user data and informs the backend
     * stores new container progress in containerProgress collection (before updating user data)
     *
     * prevents saving if nothing is to be updated
     *
     * @param containerProgressList List of container progress related with the operation
     * @param reason Transaction reason (origin)
     * @param reasonDetails Reason details for the operation (optional). Can be null.
     * @param location Location where the operation is executed (optional). Can be null.
     * @param transactionId Transaction SKU, Id ID... (optional). Can be null.
     */
    public void updateContainerProgress(ArrayList<ContainerProgress> containerProgressList, String reason,
                                        String reasonDetails, String location, String transactionId) {

        UserData currentUserData = UserDataManager.getInstance(context).getUserData();

        if (currentUserData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
        } else if (containerProgressList == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ContainerOperation);
        } else {
            // Verify if the limit frequency was not reached
            if (!isAllowedOperationByFrequency(currentUserData)) {
                // Only logs; the container update continues regardless.
                LoggingUtil.e(
                        "Operation triggered too frequently. Please reduce the amount of calls done for this operation: updateContainerProgress. " + MissionDataManager.intervalTimeString);
            }

            ArrayList<ContainerProgress> updatedContainersProgress = new ArrayList<ContainerProgress>();
            boolean failedOperation = calculateContainerProgress(currentUserData, containerProgressList, updatedContainersProgress);
            if(!failedOperation) {
                if (updatedContainersProgress.size() != 0) {
                    // Each time when we modify the data and before we send it to backend, we increase that current version
                    currentUserData = UserDataManager.getInstance(context).updateUserDataVersion(currentUserData);

                    // Update user data meta
                    currentUserData = UserDataManager.getInstance(context).updateUserDataMeta(currentUserData);

                    // Save current operation time
                    currentUserData.getMissionData().setLastOperationTime(System.currentTimeMillis());

                    UserDataManager.getInstance(context).updateUserData(currentUserData);

                    // An empty mission list is passed, so no mission entry is marked "modified".
                    // The full mission list is still sent.
                    sendUpdateUserMissionDataEvent(currentUserData, updatedContainersProgress, new ArrayList<MissionProgress>(), reason, reasonDetails, location, transactionId);

                    UpdatedMissionData updatedMissionData = new UpdatedMissionData();
                    updatedMissionData.setContainerProgressList(updatedContainersProgress);

                    SpilSdk.getInstance(context).getUserDataCallbacks().missionDataUpdated(reason, updatedMissionData);
                }
            }
        }
    }

    /** Take an array of MissionProgress and use it to update the current state of missions,
     * update the in-memory user data and informs the backend
     * stores new missions progress in missionProgress collection (before updating user data)
     *
     * prevents saving if nothing is to be updated
     *
     * @param missionProgressList List of mission progress related
     * @param reason Transaction reason (origin)
     * @param reasonDetails Reason details for the operation (optional). Can be null.
     * @param location Location where the operation is executed (optional). Can be null.
     * @param transactionId Transaction SKU, Id ID... (optional). Can be null.
     */
    public void updateMissionProgress(ArrayList<MissionProgress> missionProgressList, String reason, String reasonDetails, String location, String transactionId) {

        UserData currentUserData = UserDataManager.getInstance(context).getUserData();
        ArrayList<MissionProgress> updatedMissionsProgress;

        if (currentUserData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
        } else if (missionProgressList == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.MissionOperation);
        } else {
            // Verify if the limit frequency was not reached
            if (!isAllowedOperationByFrequency(currentUserData)) {
                // Only logs; the mission update continues regardless.
                LoggingUtil.e(
                        "Operation triggered too frequently. Please reduce the amount of calls done for this operation: updateContainerProgress. " + MissionDataManager.intervalTimeString);
            }

            updatedMissionsProgress = new ArrayList<MissionProgress>();


            calculateMissionProgress(currentUserData, missionProgressList, updatedMissionsProgress);

            // There is no failure path here; any non-empty result is saved and sent.
            if (updatedMissionsProgress.size() != 0) {
                // Each time when we modify the data and before we send it to backend, we increase that current version
                currentUserData = UserDataManager.getInstance(context).updateUserDataVersion(currentUserData);

                // Update user data meta
                currentUserData = UserDataManager.getInstance(context).updateUserDataMeta(currentUserData);

                // Save current operation time
                currentUserData.getMissionData().setLastOperationTime(System.currentTimeMillis());

                UserDataManager.getInstance(context).updateUserData(currentUserData);

                // An empty container list is passed, so no container entry is marked "modified".
                sendUpdateUserMissionDataEvent(currentUserData, new ArrayList<ContainerProgress>(), updatedMissionsProgress, reason, reasonDetails, location, transactionId);

                UpdatedMissionData updatedMissionData = new UpdatedMissionData();
                updatedMissionData.setMissionProgressList(updatedMissionsProgress);

                SpilSdk.getInstance(context).getUserDataCallbacks().missionDataUpdated(reason, updatedMissionData);
            }
        }
    }

    /** Claim the given containers rewards
     *
     * @param containerProgressList containers to claim the reward
     * @param reason Transaction reason (origin)
     * @param reasonDetails Reason details for the operation (optional). Can be null.
     * @param transactionId Transaction SKU, Item ID... (optional). Can be null.
     * @param location Location where the operation is executed (optional). Can be null.
     */
    public void claimContainersReward(ArrayList<ContainerProgress> containerProgressList,
                                         String reason, String reasonDetails, String location, String transactionId) {
        UserData currentUserData = UserDataManager.getInstance(context).getUserData();
        if (currentUserData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
        } else if (containerProgressList == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ContainerOperation);
        } else {
            //Initialize new data to send
            UpdatedUserData updatedUserData = new UpdatedUserData();

            // Inititalize an ArrayList to keep track of unique items that have been granted when updating player items
            ArrayList<UniquePlayerItem> grantedUniqueItems = new ArrayList<UniquePlayerItem>();

            for (ContainerProgress containerProgress : containerProgressList)
            {
                //If the progress status is not pending collection === error
                if (!containerProgress.getStatus().equals("PENDING_COLLECTION")) {
                    // One entry not in PENDING_COLLECTION stops the whole claim before any reward
                    // is granted, with no save, event or callback.
                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ContainerOperation);
                    return;
                }
            }

            //Add rewards to local data
            for (ContainerProgress containerProgress : containerProgressList)
            {
                // Rewards come from the container configuration, not from the progress object.
                // Only CURRENCY, ITEM and GACHA are granted; other types are skipped.
                for (ContainerRewards reward : MissionConfigurationManager.getInstance(context)
                        .getContainerConfiguration(containerProgress.getContainerId()).getRewards()) {
                    if (reward.getType().equals("CURRENCY")) {
                        PlayerDataOperations.updateCurrencyReward(context, currentUserData, reward.getId(), reward.getAmount(),
                                null, updatedUserData);
                    } else if (reward.getType().equals("ITEM") || reward.getType().equals("GACHA")) {
                        PlayerDataOperations.updateItemReward(context, currentUserData, reward.getId(), reward.getAmount(),
                                grantedUniqueItems, null, updatedUserData);
                    }
                }
                // The claim is recorded in updatedUserData only. The container's own status is not
                // changed by this method.
                updatedUserData.claimedContainers.add(containerProgress.getContainerId());
            }

            // Each time when we modify the data and before we send it to backend, we increase that current version
            currentUserData = UserDataManager.getInstance(context).updateUserDataVersion(currentUserData);

            // Update user data meta
            currentUserData = UserDataManager.getInstance(context).updateUserDataMeta(currentUserData);

            // This saves after the rewards are applied and the version is bumped, so the send
            // below reads the new versions.
            UserDataManager.getInstance(context).updateUserData(currentUserData);

            //Add changed gacha items that are not yet part of the update
            for (PlayerItem item : currentUserData.getInventory().getItemsMap().values()) {
                // Gacha items whose delta changed but that the reward calls did not put in
                // updatedUserData are added here, so the callback and event cover them too.
                if (item.isGacha() && (item.getDelta() != 0)) {
                    boolean itemAccounted = false;
                    for (PlayerItem updatedItem : updatedUserData.items) {
                        if (updatedItem.getId() == item.getId()) {
                            itemAccounted = true;
                            break;
                        }
                    }

                    if (!itemAccounted) {
                        // A clone is added so later changes to the inventory item do not alter the
                        // reported data.
                        updatedUserData.items.add(item.clone());
                    }
                }
            }
            PlayerDataSending.sendUpdatePlayerDataEvent(context,
                    UserDataManager.getInstance(context).getPlayerDataManager().gson, currentUserData,
                    null, reason, reasonDetails, location, transactionId, null, null);

            // Trigger new items callback
            for (UniquePlayerItem grantedItem : grantedUniqueItems) {
                // Unique-item callbacks fire before playerDataUpdated, one for each granted unique
                // item.
                SpilSdk.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(grantedItem, 0, 0, 0, reason);
            }

            //Trigger callbacks
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedUserData);
        }
    }

    /** Claim the given missions rewards
     *
     * @param missionProgressList missions to claim the reward
     * @param reason Transaction reason (origin)
     * @param reasonDetails Reason details for the operation (optional). Can be null.
     * @param transactionId Transaction SKU, Item ID... (optional). Can be null.
     * @param location Location where the operation is executed (optional). Can be null.
     */
    public void claimMissionsReward(ArrayList<MissionProgress> missionProgressList,
                                      String reason, String reasonDetails, String location, String transactionId) {
        UserData currentUserData = UserDataManager.getInstance(context).getUserData();
        if (currentUserData == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.LoadFailed);
        } else if (missionProgressList == null) {
            SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.MissionOperation);
        } else {
            //Initialize new data to send
            UpdatedUserData updatedUserData = new UpdatedUserData();

            // Inititalize an ArrayList to keep track of unique items that have been granted when updating player items
            ArrayList<UniquePlayerItem> grantedUniqueItems = new ArrayList<UniquePlayerItem>();

            for (MissionProgress missionProgress : missionProgressList)
            {
                //If the progress status is not pending collection === error
                if (!missionProgress.getStatus().equals("PENDING_COLLECTION")) {
                    // As with containers, the claim stops before any reward is granted.
                    SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.MissionOperation);
                    return;
                }
            }

            //Add rewards to local data
            for (MissionProgress missionProgress : missionProgressList)
            {
                // Rewards come from the mission configuration. Only CURRENCY, ITEM and GACHA types
                // are granted.
                for (MissionRewards reward : MissionConfigurationManager.getInstance(context)
                        .getMissionConfiguration(missionProgress.getMissionId()).getRewards()) {
                    if (reward.getType().equals("CURRENCY")) {
                        PlayerDataOperations.updateCurrencyReward(context, currentUserData, reward.getId(), reward.getAmount(),
                                null, updatedUserData);
                    } else if (reward.getType().equals("ITEM") || reward.getType().equals("GACHA")) {
                        PlayerDataOperations.updateItemReward(context, currentUserData, reward.getId(), reward.getAmount(),
                                grantedUniqueItems, null, updatedUserData);
                    }
                }
                // Only the mission ID is recorded as claimed; its status is left as is.
                updatedUserData.claimedMissions.add(missionProgress.getMissionId());
            }

            // Each time when we modify the data and before we send it to backend, we increase that current version
            currentUserData = UserDataManager.getInstance(context).updateUserDataVersion(currentUserData);

            // Update user data meta
            currentUserData = UserDataManager.getInstance(context).updateUserDataMeta(currentUserData);

            UserDataManager.getInstance(context).updateUserData(currentUserData);

            //Add changed gacha items that are not yet part of the update
            for (PlayerItem item : currentUserData.getInventory().getItemsMap().values()) {
                // The same gacha catch-up as for containers: changed gacha items the rewards did
                // not report are added as clones.
                if (item.isGacha() && (item.getDelta() != 0)) {
                    boolean itemAccounted = false;
                    for (PlayerItem updatedItem : updatedUserData.items) {
                        if (updatedItem.getId() == item.getId()) {
                            itemAccounted = true;
                            break;
                        }
                    }

                    if (!itemAccounted) {
                        updatedUserData.items.add(item.clone());
                    }
                }
            }

            PlayerDataSending.sendUpdatePlayerDataEvent(context,
                    UserDataManager.getInstance(context).getPlayerDataManager().gson, currentUserData,
                    null, reason, reasonDetails, location, transactionId, null, null);

            // Trigger new items callback
            for (UniquePlayerItem grantedItem : grantedUniqueItems) {
                SpilSdk.getInstance(context).getUserDataCallbacks().playerDataNewUniqueItem(grantedItem, 0, 0, 0, reason);
            }

            //Trigger callbacks
            SpilSdk.getInstance(context).getUserDataCallbacks().playerDataUpdated(reason, updatedUserData);
        }
    }

    /**
     * Checks whether more than frequencyLimit milliseconds have passed since the last mission operation
     *
     * @param currentUserData current user data
     * @return true if the operation is allowed
     */
    private boolean isAllowedOperationByFrequency(UserData currentUserData) {
        long lastOperationTime = currentUserData.getMissionData().getLastOperationTime();
        // This is a strict comparison. With the last operation at 10000 ms, a call at 11000 ms is
        // not allowed but one at 11001 ms is. A lastOperationTime of 0 always passes.
        return System.currentTimeMillis() - lastOperationTime > frequencyLimit;
    }

    /**
     * Calculates containers new progress.
     *
     * @param currentUserData current player data to operate on
     * @param newContainerProgressList a list of the containers progress
     * @param updatedContainersProgress a list object of containers progress with the containers progress that were updated
     * @return if the operation failed
     */
    private boolean calculateContainerProgress(UserData currentUserData, ArrayList<ContainerProgress> newContainerProgressList,
                                               ArrayList<ContainerProgress> updatedContainersProgress) {
        for (ContainerProgress newContainerProgress : newContainerProgressList)
        {
            // getContainerProgress returns a clone, so changing localContainerProgress does not
            // touch the stored entry. The copy-back through updateContainerProgress below is what
            // makes the change stick.
            ContainerProgress localContainerProgress = getContainerProgress(newContainerProgress.getContainerId());

            //New container, add it to the mission data
            if (localContainerProgress == null) {
                // A container ID not yet stored is added as the caller's own object, not a copy,
                // with whatever status it carries. It is reported as updated without passing the
                // PENDING_ACTIVATION check.
                currentUserData.getMissionData().getContainerProgress().add(newContainerProgress);

                updatedContainersProgress.add(newContainerProgress);
                continue;
            }

            //If the local item is completed, it is left unchanged
            if (localContainerProgress.getStatus().equals("COMPLETED")) {
                continue;
            }

            //If the status is pending activation, the operation must be aborted
            else if(localContainerProgress.getStatus().equals("PENDING_ACTIVATION"))
            {
                SpilSdk.getInstance(context).getUserDataCallbacks().userDataError(ErrorCodes.ContainerOperation);
                // A locally PENDING_ACTIVATION container aborts the whole batch. Entries handled
                // before it keep their in-memory changes, and callers then skip versioning, saving
                // and sending.
                return true;
            }

            localContainerProgress.setStatus(newContainerProgress.getStatus());

            //If the new status is completed, set the completion timestamp once
            if(newContainerProgress.getStatus().equals("COMPLETED")&&localContainerProgress.getLastCompleted()==0){
                localContainerProgress.setLastCompleted(System.currentTimeMillis());
            }

            // This copies only status and lastCompleted onto the stored entry with the same
            // containerId. It does not save, because the calling update method saves once after
            // all entries are processed.
            updateContainerProgress(currentUserData, localContainerProgress);
            updatedContainersProgress.add(localContainerProgress);
        }
        return false;
    }

    /**
     * Calculates missions progress.
     *
     * @param currentUserData current player data to operate on
     * @param newMissionProgressList a list of the mission progress
     * @param updatedMissionsProgress a list object of missions progress with the missions progress that were updated
     */
    private void calculateMissionProgress(UserData currentUserData, ArrayList<MissionProgress> newMissionProgressList,
                                          ArrayList<MissionProgress> updatedMissionsProgress) {
        for (MissionProgress newMissionProgress : newMissionProgressList)
        {
            // As with containers, this is a clone. The stored entry changes only through
            // updateMissionProgress below.
            MissionProgress localMissionProgress = getMissionProgress(newMissionProgress.getMissionId());

            //New mission, add it to the mission data
            if (localMissionProgress == null) {
                // A new mission ID is stored as the caller's object and counted as updated.
                // Missions have no PENDING_ACTIVATION abort, so this method never fails a batch.
                currentUserData.getMissionData().getMissionProgress().add(newMissionProgress);

                updatedMissionsProgress.add(newMissionProgress);
                continue;
            }

            //If the local item is completed, it is not updated
            if (localMissionProgress.getStatus().equals("COMPLETED")) {
                localMissionProgress.setProgress(new JsonObject());
                continue;
            }

            localMissionProgress.setStatus(newMissionProgress.getStatus());
            localMissionProgress.setProgress(newMissionProgress.getProgress());

            //If the new status is completed, set the completion timestamp once
            if(newMissionProgress.getStatus().equals("COMPLETED")&&localMissionProgress.getLastCompleted()==0){
                localMissionProgress.setLastCompleted(System.currentTimeMillis());
            }

            // This copies status, progress and lastCompleted back to the stored mission and saves
            // the user data again for every entry.
            updateMissionProgress(currentUserData, localMissionProgress);
            updatedMissionsProgress.add(localMissionProgress);
        }
    }

    /**
     * Update container progress from user data
     *
     * @param currentUserData current user data
     * @param newContainerProgress new container progress event/update
     */
    private void updateContainerProgress(UserData currentUserData, ContainerProgress newContainerProgress)
    {
        for (int i = 0; i < currentUserData.getMissionData().getContainerProgress().size(); i++) {
            //find right one
            if (currentUserData.getMissionData().getContainerProgress().get(i).getContainerId().equals(newContainerProgress.getContainerId())) {
                //just replace it
                currentUserData.getMissionData().getContainerProgress().get(i).setStatus(newContainerProgress.getStatus());
                currentUserData.getMissionData().getContainerProgress().get(i).setLastCompleted(newContainerProgress.getLastCompleted());
                break;
            }
        }
    }

    /**
     * Update mission progress from user data
     *
     * @param currentUserData current user data
     * @param newMissionProgress new mission progress event/update
     */
    private void updateMissionProgress(UserData currentUserData, MissionProgress newMissionProgress)
    {
        for (int i = 0; i < currentUserData.getMissionData().getMissionProgress().size(); i++) {
            //find right one
            if (currentUserData.getMissionData().getMissionProgress().get(i).getMissionId().equals(newMissionProgress.getMissionId())) {
                //just replace it
                currentUserData.getMissionData().getMissionProgress().get(i).setStatus(newMissionProgress.getStatus());
                currentUserData.getMissionData().getMissionProgress().get(i).setProgress(newMissionProgress.getProgress());
                currentUserData.getMissionData().getMissionProgress().get(i).setLastCompleted(newMissionProgress.getLastCompleted());
                break;
            }
        }

        // This saves on every call, unlike the container counterpart, which leaves saving to the
        // caller.
        UserDataManager.getInstance(context).updateUserData(currentUserData);
    }

    /*
     * Send information to backend if container operation occurred
     * Add user data version to verify the user data changes in the future
     */
    private void sendUpdateUserMissionDataEvent(UserData currentUserData, ArrayList<ContainerProgress> updatedContainersProgress,
                                                ArrayList<MissionProgress> updatedMissionsProgress, String reason, String reasonDetails,
                                                String location, String transactionId) {
        try {
            MissionEvent event = new MissionEvent(context);

            // Set update user mission event flag
            event.setUpdateUserMissionData();

            //Add container progress
            JSONArray array = new JSONArray(SpilSdk.getInstance(context).getGson().toJson(currentUserData.getMissionData().getContainerProgress()));
            //Client is dealing with _, backend still has spaces
            for(int i = 0; i < array.length();i++)
            {
                // This turns underscores back into spaces for the backend. Every underscore in the
                // status is replaced, not just the first.
                array.getJSONObject(i).put("status", array.getJSONObject(i).getString("status").replace("_", " "));
                for(ContainerProgress newCP : updatedContainersProgress)
                {
                    if(array.getJSONObject(i).getString("containerId").equals(newCP.getContainerId()))
                    {
                        // The event always carries the full container list. "modified" marks only
                        // the entries whose IDs are in the updated list, and may be set more than
                        // once for the same entry.
                        array.getJSONObject(i).put("modified", true);
                    }
                }
            }

            //Add mission progress
            JSONArray missionProgressArray = new JSONArray(SpilSdk.getInstance(context).getGson().toJson(currentUserData.getMissionData().getMissionProgress()));
            //Client is dealing with _, backend still has spaces
            for(int i = 0; i < missionProgressArray.length();i++)
            {
                missionProgressArray.getJSONObject(i).put("status", missionProgressArray.getJSONObject(i).getString("status").replace("_", " "));
                for(MissionProgress newMP : updatedMissionsProgress)
                {
                    if(missionProgressArray.getJSONObject(i).getString("missionId").equals(newMP.getMissionId()))
                    {
                        // Same as for containers: the full mission list is sent, and only entries
                        // with updated IDs are flagged "modified".
                        missionProgressArray.getJSONObject(i).put("modified", true);
                    }
                }
            }

            // Add objects to user mission event
            event.addCustomData("containerProgress", array);
            event.addCustomData("missionProgress", missionProgressArray);
            event.addCustomData("reason", reason);
            if (reasonDetails != null) {
                event.addCustomData("reasonDetails", reasonDetails);
            }
            if (location != null) {
                event.addCustomData("location", location);
            }
            if (transactionId != null) {
                event.addCustomData("transactionId", transactionId);
            }

            // Add device versions to event
            event.addCustomData("deviceVersions",
                    UserDataManager.getInstance(context).createUserDataVersionsJson(UserDataManager.getInstance(context).getUserData().getUserDataVersions()));

            SpilSdk.getInstance(context).trackEvent(event, null);
        } catch (JSONException e) {
            // Any JSONException, such as a missing "status" key, drops the whole event after it is
            // logged. Local data has already been saved by then, so nothing is rolled back.
            e.printStackTrace();
        }
    }
}
