package com.ixdanix.spilsdk.utils.permissions;

/**
 * Receives permission request results directly; without a registered listener, PermissionCallbacks
 * sends them to Unity as messages instead.
 */
public interface OnPermissionListener
{
	/**
	 * Without this listener, Unity gets the same three values as JSON fields of those names.
	 */
	public void PermissionResponse(String permission, boolean granted, boolean permanentlyDenied);
}
