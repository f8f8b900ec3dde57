/*
 * Callback pair reporting whether a permission request was granted or denied.
 */
package com.peldato.permission;

public interface PermissionResult {
	void onGranted();

	void onDenied();
}
