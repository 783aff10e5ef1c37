/*
 * Runs the coarse-location permission flow for MainActivity under request code 2. requestLocation
 * loads location and weather at once if the permission is held. Otherwise it passes the activity a
 * rationale object if an explanation is due, or asks the system. onPermissionResult, called from
 * the activity's onRequestPermissionsResult, turns the answer into loadLocationAndWeather or
 * onLocationPermissionDenied.
 */
package com.talroren.charingdiary.module.main;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {
    private static final String[] locationPermissions = new String[]{ Manifest.permission.ACCESS_COARSE_LOCATION };

    static void requestLocation( MainActivity activity ) {
        // 首先检查权限是否已经授权
        if ( PermissionUtils.hasSelfPermissions( activity, locationPermissions ) ) {
            // 已经授权，直接获取位置
            activity.loadLocationAndWeather();
        } else if ( PermissionUtils.shouldShowRequestPermissionRationale( activity, locationPermissions ) ) {
            // 需要向用户说明权限用途
            activity.showPermissionRationale( new WeakActivityRationale( activity ) );
        } else {
            // 申请权限
            ActivityCompat.requestPermissions( activity, locationPermissions, 2 );
        }
    }

    static void onPermissionResult( MainActivity activity, int requestCode, int[] grantResults ) {
        switch ( requestCode ) {
            case 2: {
                // For a target SDK below M, the permission itself is checked first, and without it
                // the result counts as a denial before grantResults are read.
                if ( PermissionUtils.getTargetSdkVersion( activity ) < Build.VERSION_CODES.M
                        && !PermissionUtils.hasSelfPermissions( activity, locationPermissions ) ) {
                    activity.onLocationPermissionDenied();
                    return;
                }

                if ( PermissionUtils.verifyPermissions( grantResults ) ) {
                    activity.loadLocationAndWeather();
                } else {
                    // A refusal ends in onLocationPermissionDenied whether or not the rationale
                    // flag is set.
                    if ( !PermissionUtils.shouldShowRequestPermissionRationale( activity, locationPermissions ) ) {
                        activity.onLocationPermissionDenied();
                    } else {
                        activity.onLocationPermissionDenied();
                    }
                }
            }

        }
    }

    private static final class WeakActivityRationale implements PermissionRequest {
        /**
         * The activity is held weakly, so this rationale object does not keep it reachable once it
         * is gone.
         */
        private final WeakReference<MainActivity> activityRef;

        private WeakActivityRationale( MainActivity activity ) {
            this.activityRef = new WeakReference<>( activity );
        }
    }
}
