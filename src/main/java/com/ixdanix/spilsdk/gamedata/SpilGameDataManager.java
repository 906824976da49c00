package com.ixdanix.spilsdk.gamedata;

import android.content.Context;

import com.google.gson.Gson;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.models.gamedata.SpilGameData;
import com.ixdanix.spilsdk.models.gamedata.bundles.Bundle;
import com.ixdanix.spilsdk.models.gamedata.items.Item;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.utils.storage.StorageUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the game data: the one the server last gave, kept in storage, else the default in the
 * assets. The instance belongs to one SpilSdk instance, as UserDataManager's does.
 */
public class SpilGameDataManager {
    private static final String DefaultGameDataAsset = "defaultGameData.json";
    private static final String StorageKey = "spilGameData";

    /**
     * Shared by all callers; getInstance replaces it whenever SpilSdk.getInstance returns another
     * SpilSdk, so it always uses that SDK's Gson and storage.
     */
    private static SpilGameDataManager instance;

    private final Context context;
    private final SpilSdk spilSdk;
    private final Gson gson;
    private final StorageUtil storageUtil;
    /**
     * Null until getGameData first loads it.
     */
    private SpilGameData gameData;

    private SpilGameDataManager(Context context, SpilSdk spilSdk) {
        this.context = context;
        this.spilSdk = spilSdk;
        gson = spilSdk.getGson();
        storageUtil = spilSdk.getStorageUtil();
    }

    public static synchronized SpilGameDataManager getInstance(Context context) {
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        if (instance == null || instance.spilSdk != spilSdk) {
            instance = new SpilGameDataManager(context, spilSdk);
        }
        return instance;
    }

    /**
     * The game data in use, or null when neither the stored nor the default one can be read.
     */
    public SpilGameData getGameData() {
        // A failed parse leaves this null, so every later call reads storage or the asset again.
        if (gameData == null) {
            String json = storageUtil.getString(StorageKey, null);
            // The asset is read only when nothing is stored; an unparseable stored copy gives
            // null, not the asset.
            if (json == null) {
                json = readDefaultGameData();
            }
            gameData = parse(json);
        }
        return gameData;
    }

    /**
     * Takes the game data of a server answer in place of the current one, stores it and tells the
     * game.
     */
    public void processGameData(JSONObject data) {
        // Parsed before anything is replaced, so a bad answer leaves the old game data in memory
        // and in storage.
        SpilGameData serverGameData = parse(data.toString());
        if (serverGameData == null) {
            spilSdk.getGameDataCallbacks().gameDataError(ErrorCodes.LoadFailed);
            return;
        }
        gameData = serverGameData;
        // The raw answer is stored, so the next load parses the same text that was checked here.
        storageUtil.putString(StorageKey, data.toString());
        spilSdk.getGameDataCallbacks().gameDataAvailable();
    }

    public Item getItem(int itemId) {
        // getGameData is called first to load the data; gameData is then read directly.
        return getGameData() == null ? null : gameData.getItemsMap().get(itemId);
    }

    /**
     * The item with this id when it is a gacha, else null.
     */
    public Item getGacha(int gachaId) {
        Item item = getItem(gachaId);
        return item != null && item.isGacha() ? item : null;
    }

    public Bundle getBundle(int bundleId) {
        return getGameData() == null ? null : gameData.getBundlesMap().get(bundleId);
    }

    private SpilGameData parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            SpilGameData parsed = gson.fromJson(json, SpilGameData.class);
            // Gson returns null for empty text; the NullPointerException this causes is caught
            // below like any parse error.
            parsed.Build();
            return parsed;
        } catch (RuntimeException e) {
            LoggingUtil.e("Could not read the game data: " + e.getMessage());
            return null;
        }
    }

    private String readDefaultGameData() {
        try {
            InputStream in = context.getAssets().open(DefaultGameDataAsset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; the loop stops on 0 as well.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The asset is decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any read error, not only a missing file, ends in this message and a null.
            LoggingUtil.d("The '" + DefaultGameDataAsset + "' file is missing from your assets folder.");
            return null;
        }
    }
}
