/*
 * Runs the camera permission flow for StoreActivity2, calling showCamera directly when the
 * permission is held or asking the system, then mapping the answer to showCamera, the denied
 * dialog or the never-ask dialog.
 */
package com.pelvinia.xyhuser.module.home;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoreActivity2PermissionsDispatcher {

    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    /**
     * Identifies this request in onRequestPermissionsResult; any other request code is ignored.
     */
    private static final int REQUEST_SHOWCAMERA = 2;

    private StoreActivity2PermissionsDispatcher() {
    }

    static void showCameraWithPermissionCheck(StoreActivity2 target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void onRequestPermissionsResult(StoreActivity2 target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    // A denial for which no rationale should be shown is treated as "never ask
                    // again".
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                        target.showNeverAskForCamera();
                    } else {
                        target.showDeniedForCamera();
                    }
                }
                break;
            default:
                break;
        }
    }
}
