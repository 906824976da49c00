package com.ixdanix.spilsdk.config.spil;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.models.config.SpilConfig;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

/**
 * Holds the SDK's own section ("spil") of the game config: the one in the config the server last
 * gave, else the one in the default config in the assets.
 */
public class SpilConfigManager {
    private static final String DefaultConfigAsset = "defaultGameConfig.json";

    private static SpilConfigManager instance;

    /**
     * This is kept only so getInstance can tell whether the game config has changed.
     */
    private final String config;
    public final SpilConfig spil;

    private SpilConfigManager(Context context, String config) {
        this.config = config;
        // A null config, or one without a "spil" object, falls back to the default asset.
        JsonObject section = config == null ? null : JsonParser.parseString(config).getAsJsonObject().getAsJsonObject("spil");
        if (section == null) {
            try {
                InputStream in = context.getAssets().open(DefaultConfigAsset);
                section = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject().getAsJsonObject("spil");
                in.close();
            } catch (IOException e) {
                // If the asset is missing, the section stays null and a default-constructed
                // SpilConfig is used.
                LoggingUtil.e("The '" + DefaultConfigAsset + "' file is missing from your assets folder.");
            }
        }
        // The section is mapped with the SDK's shared Gson instance.
        spil = section == null ? new SpilConfig() : SpilSdk.getInstance(context).getGson().fromJson(section, SpilConfig.class);
    }

    /**
     * The instance for the game config in use; a new config gives a new instance.
     */
    public static synchronized SpilConfigManager getInstance(Context context) {
        String config = SpilSdk.getInstance(context).getConfigAll();
        // Objects.equals treats two null configs as equal, so the instance is rebuilt only when
        // the config text differs.
        if (instance == null || !Objects.equals(instance.config, config)) {
            instance = new SpilConfigManager(context, config);
        }
        return instance;
    }
}
