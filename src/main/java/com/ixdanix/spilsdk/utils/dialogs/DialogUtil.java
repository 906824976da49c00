/*
 * Every dialog is built by builder, which makes it non-cancelable, so back or an outside tap
 * cannot close it and the player must press a button. After that press, AlertDialog's default
 * behaviour closes the dialog. Button handlers hand the choice to SpilSdk, SocialManager or
 * UserDataManager and return nothing to the caller. The context has to be able to host a window,
 * as an activity does.
 */
package com.ixdanix.spilsdk.utils.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.social.SocialManager;
import com.ixdanix.spilsdk.userdata.UserDataManager;

/**
 * The SDK's dialogs: plain Android alert dialogs on the SDK's activity, with the title, message and
 * button texts the game gives. A button does what its text says, then closes its dialog.
 */
public class DialogUtil {

    /**
     * Because setCancelable is false, each dialog built from this builder relies on its buttons as
     * the only way out.
     */
    private static AlertDialog.Builder builder(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false);
    }

    public static void showNativeDialog(Context context, String title, String message, String buttonText) {
        // A null click listener still shows the button; pressing it only closes the dialog.
        builder(context, title, message).setPositiveButton(buttonText, null).show();
    }

    /**
     * The login button asks the game for a login; the other one plays on as guest.
     */
    public static void showUnauthorizedDialog(final Context context, String title, String message, String loginButtonText, String guestButtonText) {
        builder(context, title, message)
                .setPositiveButton(loginButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The SDK does not log in here. It passes the request to the game through
                        // the social callbacks, and the game performs the login.
                        SpilSdk.getInstance(context).getSocialCallbacks().onRequestLogin();
                    }
                })
                .setNegativeButton(guestButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SocialManager.userPlayAsGuest(context);
                    }
                })
                .show();
    }

    /**
     * Each button resolves the last merge conflict with its merge type.
     */
    public static void showMergeConflictDialog(Context context, String title, String message, String localButtonText, String remoteButtonText, String mergeButtonText) {
        // The manager is fetched once, before the dialog is shown, so all three buttons act on the
        // same instance.
        final UserDataManager userDataManager = UserDataManager.getInstance(context);
        builder(context, title, message)
                .setPositiveButton(localButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Button positions map to merge types: positive keeps the local data,
                        // negative keeps the remote data, and neutral merges both.
                        userDataManager.resolveMergeConflict(UserDataManager.MergeTypeLocal);
                    }
                })
                .setNegativeButton(remoteButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userDataManager.resolveMergeConflict(UserDataManager.MergeTypeRemote);
                    }
                })
                .setNeutralButton(mergeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userDataManager.resolveMergeConflict(UserDataManager.MergeTypeMerge);
                    }
                })
                .show();
    }

    /**
     * The button tries the failed merge again.
     */
    public static void showMergeFailedDialog(final Context context, String title, String message, String tryAgainButtonText, final String mergeData, final String mergeType) {
        // mergeData and mergeType are captured as final values, so try again repeats exactly the
        // merge that failed.
        builder(context, title, message)
                .setPositiveButton(tryAgainButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The manager is looked up at click time rather than when the dialog is
                        // shown.
                        UserDataManager.getInstance(context).mergeUserData(mergeData, mergeType);
                    }
                })
                .show();
    }
}
