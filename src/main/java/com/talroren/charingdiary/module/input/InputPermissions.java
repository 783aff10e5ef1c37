/*
 * Puts location and image selection behind runtime permissions. Each check method opens its
 * selector at once if the permissions are already held; otherwise it requests them with code 0 for
 * location or 1 for storage. InputActivity forwards the result to onPermissionResult, which opens
 * the same selector after a grant and otherwise does nothing.
 */
package com.talroren.charingdiary.module.input;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class InputPermissions {
    /**
     * Both entries are checked and requested together, so holding only one of them still leads to
     * a request.
     */
    private static final String[] LOCATION_PERMISSIONS =
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE_PERMISSIONS =
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void checkLocationPermission(InputActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
            target.openLocationSelector();
        } else {
            // Code 0 must match the location case in onPermissionResult, and storage likewise uses
            // 1.
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, 0);
        }
    }

    static void checkStoragePermission(InputActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.openImageSelector();
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, 1);
        }
    }

    static void onPermissionResult(InputActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
        // verifyPermissions must report the request as granted; e.g. fine location granted but
        // coarse denied opens nothing.
        case 0:
            // below SDK 23 the permissions must actually be held as well
            if (!(PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS))
                    && PermissionUtils.verifyPermissions(grantResults)) {
                target.openLocationSelector();
            }
            break;
        case 1:
            if (!(PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS))
                    && PermissionUtils.verifyPermissions(grantResults)) {
                target.openImageSelector();
            }
            break;
        // Codes other than 0 and 1 are not requested here, so they are ignored.
        default:
            // ignore
            break;
        }
    }
}
