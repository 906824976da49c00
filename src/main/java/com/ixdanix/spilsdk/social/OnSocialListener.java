package com.ixdanix.spilsdk.social;

import com.ixdanix.spilsdk.utils.error.ErrorCodes;

/**
 * Receives social login results directly; without a registered listener, SocialCallbacks sends
 * them to Unity as messages instead.
 */
public interface OnSocialListener
{
	/**
	 * The ones SocialCallbacks sends to Unity use these same names.
	 */
	public void OnLoginSuccessful(boolean resetData, String socialProvider, String socialId, boolean isGuest);
	public void OnLoginFailed(ErrorCodes error);
	public void OnLogoutSuccessful();
	public void OnLogoutFailed(ErrorCodes error);
	public void OnAuthError(ErrorCodes error);
	public void OnRequestLogin();
}
