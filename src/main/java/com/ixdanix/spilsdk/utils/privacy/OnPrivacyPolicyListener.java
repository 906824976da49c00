package com.ixdanix.spilsdk.utils.privacy;

/**
 * Receives privacy policy answers directly; without a registered listener, PrivacyPolicyCallbacks
 * sends them to Unity as messages instead.
 */
public interface OnPrivacyPolicyListener
{
	/**
	 * accepted is true when the player allowed personalised ads, personalised content or both.
	 */
	public void PrivacyPolicyStatus(boolean accepted);
}
