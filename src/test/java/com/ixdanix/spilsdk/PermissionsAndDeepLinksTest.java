/*
 * Drives the SDK's permission requests and deep-link handling inside a Robolectric activity and
 * checks what reaches the game through its callbacks. Before each test the context is reset and an
 * instance is obtained for a fresh activity, with both the permission and the deep-link listener
 * appending one string to heard, which tests compare in full and in order. Robolectric records the
 * system permission request; answer then plays the player's reply by reading that recorded request
 * and passing results to onRequestPermissionsResult, as the bridge activity would.
 */
package com.ixdanix.spilsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Looper;

import com.ixdanix.spilsdk.google.dynamiclinks.DeepLinkCallbacks;
import com.ixdanix.spilsdk.google.dynamiclinks.DeepLinkManager;
import com.ixdanix.spilsdk.utils.permissions.PermissionCallbacks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsAndDeepLinksTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Activity activity;
    private SpilSdk sdk;
    /**
     * Permission callbacks add "permission granted permanentlyDenied" and deep-link callbacks add
     * "url payload", so a whole run can be checked against one list.
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        // Reset before getInstance so each test works with an instance obtained for its own new
        // activity.
        SpilSdk.resetContext();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SpilSdk.getInstance(activity);
        sdk.setPermissionCallbacks(new PermissionCallbacks((permission, granted, permanentlyDenied) ->
                heard.add(permission + " " + granted + " " + permanentlyDenied)));
        sdk.setDeepLinkCallbacks(new DeepLinkCallbacks((url, payload) -> heard.add(url + " " + payload)));
    }

    /** The player answers the system's permission dialog, as the bridge activity passes it on. */
    private void answer(boolean granted) {
        // Throws a NullPointerException if the SDK has made no system request yet, which fails the
        // test.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted) {
            // The grant is also recorded on the application, so a later check of the permission
            // finds it held; the second request in the first test relies on this.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // One result per requested permission, all the same, in the shape the system passes back.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void permissionWithRationaleShowsItFirstAndGrantedOneAnswersAtOnce() {
        // With a rationale due, the SDK shows its own dialog first, so no system request exists
        // until the player confirms it.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        sdk.requestPermission(STORAGE, "Storage", "Pictures are kept on the device.", true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Storage", shadowOf(dialog).getTitle());
        assertEquals("Pictures are kept on the device.", shadowOf(dialog).getMessage());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the click posted to the main looper, after which the system request can be
        // read by answer.
        shadowOf(Looper.getMainLooper()).idle();
        answer(true);
        // Asked again once granted, the SDK reports granted through the callback without a further
        // answer, giving the second identical entry.
        sdk.requestPermission(STORAGE, null, null);
        assertEquals(Arrays.asList(STORAGE + " true false", STORAGE + " true false"), heard);
    }

    @Test
    public void deniedPermissionIsPermanentlyDeniedOnlyWithoutRationale() {
        sdk.requestPermission(STORAGE, "Storage", "Pictures are kept on the device.");
        // The rationale flag is changed between the request and each answer, so it is read while
        // handling the result: with a rationale the denial is not permanent, without one it is.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(false);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        answer(false);
        assertEquals(Arrays.asList(STORAGE + " false false", STORAGE + " false true"), heard);
    }

    @Test
    public void allDangerousPermissionsOfTheManifestAreAskedFor() {
        // Robolectric's platform lacks these permissions' descriptions; a device has them.
        for (String name : new String[]{STORAGE, Manifest.permission.INTERNET}) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            // Only storage is dangerous; internet is normal, so the single request must contain
            // storage alone.
            info.protectionLevel = name.equals(STORAGE) ? PermissionInfo.PROTECTION_DANGEROUS : PermissionInfo.PROTECTION_NORMAL;
            shadowOf(activity.getPackageManager()).addPermissionInfo(info);
        }
        sdk.requestAllDangerousPermissions();
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void deepLinkReachesTheGameWithItsPayload() {
        // The query becomes a JSON payload of string values, so amount=2 arrives as "2", and the
        // URL reported is the part before the query; the null URI yields no callback, leaving one
        // entry.
        DeepLinkManager.requestAdjustDynamicLink(activity, Uri.parse("spilgame://open/shop?item=sword&amount=2"));
        DeepLinkManager.requestAdjustDynamicLink(activity, null);
        assertEquals(Arrays.asList("spilgame://open/shop {\"item\":\"sword\",\"amount\":\"2\"}"), heard);
    }
}
