/*
 * Tests the privacy popup, the privacy settings screen and the image cache, with the SDK pointed
 * at a local GameServer through the spilsdk.server system property. The privacy listener records
 * each reported answer as "status accepted", and the image listener records loads, failures and
 * the end of preloading, all in heard in arrival order. Clicks are followed by idling the main
 * looper and background work is awaited before results are checked.
 */
package com.ixdanix.spilsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdanix.spilsdk.models.image.ImageContext;
import com.ixdanix.spilsdk.utils.error.ErrorCodes;
import com.ixdanix.spilsdk.utils.images.ImageLoadCallbacks;
import com.ixdanix.spilsdk.utils.images.OnImageLoadListener;
import com.ixdanix.spilsdk.utils.privacy.PrivacyPolicyActivity;
import com.ixdanix.spilsdk.utils.privacy.PrivacyPolicyCallbacks;
import com.ixdanix.stubs.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixdanix.spilsdk.SpilSdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAndImagesTest {
    private static final String IMAGES = "https://sdk.ixdanix.com/images/";
    private final List<String> heard = new ArrayList<String>();
    private GameServer server;
    private Activity activity;
    private SpilSdk sdk;

    @Before
    public void setUp() throws Exception {
        server = new GameServer("stubs/data/game-server.json");
        System.setProperty("spilsdk.server", server.getAddress());
        SpilSdk.resetContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SpilSdk.getInstance(activity);
        sdk.setPrivacyPolicyCallbacks(new PrivacyPolicyCallbacks(accepted -> heard.add("status " + accepted)));
        sdk.setImageLoadCallbacks(new ImageLoadCallbacks(new OnImageLoadListener() {
            public void ImageLoadSuccess(String path, ImageContext context) { heard.add("loaded " + context.id + " " + path); }
            public void ImageLoadFailed(ImageContext context, ErrorCodes error) { heard.add("failed " + context.id + " " + error.getName()); }
            public void ImagePreLoadingCompleted() { heard.add("preloaded"); }
        }));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("spilsdk.server");
    }

    @Test
    public void popupIsAnsweredOnceThenTheAnswerIsReported() {
        sdk.checkPrivacyPolicy(true);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing() && sdk.isShowingPrivacyPolicy);
        assertEquals("Your privacy", shadowOf(popup).getTitle());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing() || sdk.isShowingPrivacyPolicy);
        // Accepting stores gdprStatus 3 in storage, -1 being the default returned when the key is
        // absent.
        assertEquals(3, sdk.getStorageUtil().getInt("gdprStatus", -1));

        // With an answer stored, checking again shows no new popup yet reports the stored answer
        // again, giving two equal entries.
        sdk.checkPrivacyPolicy(true);
        assertSame(popup, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("status true", "status true"), heard);
    }

    @Test
    public void settingsShowTheConfigAndSaveTheChoices() throws Exception {
        // The config holds one English privacy setting with a title, a learn-more link and one
        // partner, which the settings screen must render.
        server.answer("requestConfig", "{\"data\":{\"spil\":{\"privacyPolicies\":[{\"locale\":\"en\",\"settings\":{\"title\":\"Choices\","
                + "\"learnMoreUrl\":\"https://example.com/more\",\"partners\":[{\"name\":\"A\",\"url\":\"https://example.com/a\"}]}}]}}}");
        sdk.requestConfig();
        // requestConfig is asynchronous; waiting until getConfigAll is set ensures the screen
        // below reads this config.
        await(() -> sdk.getConfigAll() != null);
        // Starting from 3, toggling the personalized-ads box and saving leaves 1, reports status
        // true once and finishes the screen.
        sdk.savePrivValue(3);
        sdk.showPrivacyPolicySettings();
        // showPrivacyPolicySettings only starts an intent, so the activity is built from that
        // intent to inspect its views.
        Activity settings = Robolectric.buildActivity(PrivacyPolicyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Choices", ((TextView) settings.findViewById(R.id.privacyPolicySettingsTitle)).getText().toString());
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.privacyPolicyPartnersList)).getChildCount());
        settings.findViewById(R.id.privacyPolicyLearnMoreButton).performClick();
        assertEquals("https://example.com/more", shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.privacyPolicyPersonalizedAdsCheckBox).performClick();
        settings.findViewById(R.id.privacyPolicySaveSettingsButton).performClick();
        assertEquals(1, sdk.getPrivValue());
        assertEquals(Arrays.asList("status true"), heard);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void requestedImageIsCachedAndABadUrlFails() throws Exception {
        sdk.requestImage(IMAGES + "coins.png", 1, "currency", null);
        await(() -> heard.size() == 1);
        String path = sdk.getImagePath(IMAGES + "coins.png");
        assertEquals("loaded 1 " + path, heard.get(0));
        assertTrue(new File(path.substring("file://".length())).isFile());

        // The missing image fails under its context id 2 with ImageLoadFailedError.
        sdk.requestImage(IMAGES + "missing.png", 2, "item", null);
        await(() -> heard.size() == 2);
        assertEquals("failed 2 ImageLoadFailedError", heard.get(1));

        // A dot in the query takes no part in the cached file's name.
        sdk.requestImage(IMAGES + "gems.png?from=https://sdk.ixdanix.com/shop", 3, "currency", null);
        await(() -> heard.size() == 3);
        assertTrue(sdk.getImagePath(IMAGES + "gems.png?from=https://sdk.ixdanix.com/shop").endsWith(".png"));
    }

    @Test
    public void everyGameDataImageIsPreloadedAndTheCacheCleared() throws Exception {
        // Cleared first so preloading has to fetch every image; afterwards each of the ten named
        // images has a cached path, and clearing again makes getImagePath return null.
        sdk.clearDiskCache();
        sdk.preloadItemAndBundleImages();
        await(() -> heard.contains("preloaded"));
        for (String name : "coins gems tokens sword potion chest dragon-egg starter-pack coin-pack offers".split(" ")) {
            assertNotNull(name, sdk.getImagePath(IMAGES + name + ".png"));
        }
        sdk.clearDiskCache();
        assertNull(sdk.getImagePath(IMAGES + "coins.png"));
    }
}
