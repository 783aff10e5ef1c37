package com.talroren.charingdiary.module.input;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

/**
 * Request codes 0 (location) and 1 (storage) tie each permission request to its result branch.
 */
final class InputPermissions {
    private static final String[] LOCATION_PERMISSIONS =
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE_PERMISSIONS =
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Opens the selector right away if the permissions are held. Otherwise it waits for
     * onPermissionResult.
     */
    static void checkLocationPermission(InputActivity target) {
        if (c.a.b_2.a((Context) target, LOCATION_PERMISSIONS)) {
            target.openLocationSelector();
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, 0);
        }
    }

    static void checkStoragePermission(InputActivity target) {
        if (c.a.b_2.a((Context) target, STORAGE_PERMISSIONS)) {
            target.openImageSelector();
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, 1);
        }
    }

    static void onPermissionResult(InputActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
        case 0:
            // below SDK 23 the permissions must actually be held as well
            if (!(c.a.b_2.a(target) < 23 && !c.a.b_2.a((Context) target, LOCATION_PERMISSIONS))
                    && c.a.b_2.a(grantResults)) {
                target.openLocationSelector();
            }
            break;
        case 1:
            if (!(c.a.b_2.a(target) < 23 && !c.a.b_2.a((Context) target, STORAGE_PERMISSIONS))
                    && c.a.b_2.a(grantResults)) {
                target.openImageSelector();
            }
            break;
        default:
            // ignore
            break;
        }
    }
}
