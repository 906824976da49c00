package com.ixdanix.spilsdk.gamedata.promotions;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.events.Event;
import com.ixdanix.spilsdk.models.gamedata.promotion.Promotion;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the promotions on bundles and packages and the shop's real-money packages, as the server
 * last answered them. The instance belongs to one SpilSdk instance.
 */
public class PromotionsManager {
    /**
     * Shared by all callers; getInstance replaces it whenever SpilSdk.getInstance returns another
     * SpilSdk, which also drops the promotions and packages held.
     */
    private static PromotionsManager instance;

    private final Context context;
    private final SpilSdk spilSdk;
    /**
     * Holds only promotions that were valid when the answer came; they may expire later, so
     * readers check isValid again.
     */
    private List<Promotion> promotions = new ArrayList<>();
    /**
     * Kept as raw JSON and never null.
     */
    private JSONArray packages = new JSONArray();

    private PromotionsManager(Context context, SpilSdk spilSdk) {
        this.context = context;
        this.spilSdk = spilSdk;
    }

    public static synchronized PromotionsManager getInstance(Context context) {
        SpilSdk spilSdk = SpilSdk.getInstance(context);
        if (instance == null || instance.spilSdk != spilSdk) {
            instance = new PromotionsManager(context, spilSdk);
        }
        return instance;
    }

    public void requestPromotions() {
        spilSdk.sendEvent("requestPromotions");
    }

    /**
     * Keeps the promotions of the server's answer (null for no answer) that are valid now.
     */
    public void processPromotions(JSONObject data) {
        List<Promotion> answered = new ArrayList<>();
        // A missing or non-array promotions field counts as no promotions.
        JSONArray list = data == null ? null : data.optJSONArray("promotions");
        if (list != null) {
            try {
                // On a parse failure the list stays empty, so the game is told no promotions are
                // available.
                answered = spilSdk.getGson().fromJson(list.toString(), new TypeToken<ArrayList<Promotion>>(){}.getType());
            } catch (RuntimeException e) {
                LoggingUtil.e("Could not read the promotions: " + e.getMessage());
            }
        }
        // Replaced, not merged: promotions missing from this answer are dropped.
        promotions = new ArrayList<>();
        for (Promotion promotion : answered) {
            if (promotion.isValid()) {
                promotions.add(promotion);
            }
        }
        // Exactly one of the two callbacks fires for each answer.
        if (promotions.isEmpty()) {
            spilSdk.getPromotionsCallbacks().promotionsNotAvailable();
        } else {
            spilSdk.getPromotionsCallbacks().promotionsAvailable();
        }
    }

    /**
     * The valid promotions as a JSON array.
     */
    public String getAllPromotions() {
        List<Promotion> valid = new ArrayList<>();
        for (Promotion promotion : promotions) {
            if (promotion.isValid()) {
                valid.add(promotion);
            }
        }
        // Filtered again because promotions kept as valid may have expired since the answer came.
        return spilSdk.getGson().toJson(valid);
    }

    /**
     * The promotion on the bundle, or null when it has none; it may have run out since it came.
     */
    public Promotion getBundlePromotionObject(int bundleId) {
        for (Promotion promotion : promotions) {
            // When several promotions share a bundle id, the first one wins.
            if (promotion.getBundleId() == bundleId) {
                return promotion;
            }
        }
        return null;
    }

    /**
     * The bundle's valid promotion as JSON, or null.
     */
    public String getBundlePromotion(int bundleId) {
        return toJsonIfValid(getBundlePromotionObject(bundleId));
    }

    /**
     * The package's valid promotion as JSON, or null.
     */
    public String getPackagePromotion(String packageId) {
        for (Promotion promotion : promotions) {
            // A null packageId matches nothing.
            if (packageId != null && packageId.equals(promotion.getPackageId())) {
                return toJsonIfValid(promotion);
            }
        }
        return null;
    }

    private String toJsonIfValid(Promotion promotion) {
        return promotion != null && promotion.isValid() ? spilSdk.getGson().toJson(promotion) : null;
    }

    /**
     * Tells the server and the game that the promotion on the bundle was bought once more; the
     * purchase is already counted in its amount bought.
     */
    public void sendBoughtPromotion(int bundleId) {
        // This lookup does not check isValid, so a promotion that has expired is still reported.
        Promotion promotion = getBundlePromotionObject(bundleId);
        if (promotion == null) {
            return;
        }
        Event event = new Event(context);
        event.setName("boughtPromotion");
        event.addCustomData("promotionId", promotion.getId());
        // The count sent is the promotion's current amountPurchased; nothing here increases it.
        event.addCustomData("amountPurchased", promotion.getAmountPurchased());
        // No listener is passed, so nothing here handles the server's answer to this event.
        spilSdk.trackEvent(event, null);
        // Example: a limit of 3 with 3 bought gives true; a limit of 0 means no limit and gives
        // false.
        boolean maxAmountReached = promotion.getMaxPurchase() > 0 && promotion.getAmountPurchased() >= promotion.getMaxPurchase();
        spilSdk.getPromotionsCallbacks().promotionAmountBought(promotion.getId(), promotion.getAmountPurchased(), maxAmountReached);
    }

    /**
     * Opens the page of the valid promotion with this id.
     */
    public void showPromotionScreen(int promotionId) {
        for (Promotion promotion : promotions) {
            // A match without a url is skipped, and the search goes on to later promotions with
            // the same id.
            if (promotion.getId() == promotionId && promotion.isValid() && promotion.getUrl() != null) {
                WebViewActivity.open(context, promotion.getUrl(), "promotion");
                return;
            }
        }
        LoggingUtil.v("No promotion screen for promotion " + promotionId);
    }

    public void requestPackages() {
        spilSdk.sendEvent("requestPackages");
    }

    /**
     * Keeps the packages of the server's answer (null for no answer).
     */
    public void processPackages(JSONObject data) {
        JSONArray list = data == null ? null : data.optJSONArray("packages");
        // A missing array empties the packages instead of keeping the old ones.
        packages = list == null ? new JSONArray() : list;
        if (packages.length() == 0) {
            spilSdk.getPackagesCallbacks().packagesNotAvailable();
        } else {
            spilSdk.getPackagesCallbacks().packagesAvailable();
        }
    }

    /**
     * The packages as a JSON array.
     */
    public String getAllPackages() {
        return packages.toString();
    }

    /**
     * The package with this packageId as JSON, or null.
     */
    public String getPackage(String packageId) {
        for (int i = 0; i < packages.length(); i++) {
            JSONObject item = packages.optJSONObject(i);
            // optString gives "" for a missing packageId, so such items match only an empty id and
            // never null.
            if (item != null && item.optString("packageId").equals(packageId)) {
                return item.toString();
            }
        }
        return null;
    }
}
