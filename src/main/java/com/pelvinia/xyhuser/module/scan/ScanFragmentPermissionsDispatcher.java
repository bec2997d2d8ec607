/*
 * Handles the camera permission for ScanFragment. showCameraWithPermissionCheck opens the camera
 * at once if the permission is already held; otherwise it requests it with code 1.
 * onRequestPermissionsResult then calls showCamera if granted, showDeniedForCamera if a rationale
 * may still be shown, and showNeverAskForCamera if it may not. Other request codes are ignored.
 */
package com.pelvinia.xyhuser.module.scan;

import permissions.dispatcher.PermissionUtils;

final class ScanFragmentPermissionsDispatcher {
  private static final int REQUEST_SHOWCAMERA = 1;

  private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

  private ScanFragmentPermissionsDispatcher() {
  }

  static void showCameraWithPermissionCheck(ScanFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCAMERA)) {
      target.showCamera();
    } else {
      target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
    }
  }

  static void onRequestPermissionsResult(ScanFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showCamera();
        } else {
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
