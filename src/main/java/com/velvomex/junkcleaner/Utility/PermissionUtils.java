/*
 * Checks and requests Android runtime permissions. isPermissionGranted answers for one permission:
 * below M it always returns true, and on R and later storage permissions are answered by all-files
 * access. requestPermission asks the system only for the permissions not yet granted, tagged with
 * a caller-chosen request code such as the two constants here.
 */
package com.velvomex.junkcleaner.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static final int REQUEST_CODE_STORAGE = 101;
    public static final int REQUEST_ACCOUNTS = 102;

    public static boolean isPermissionGranted(Context context, String permission) {

        // From R on the app asks for all-files access instead of the storage permissions, so that
        // access answers for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permission.endsWith("_EXTERNAL_STORAGE"))
            return Environment.isExternalStorageManager();
        // Below M, permissions are granted at install time, so the runtime check is skipped.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
               ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        // Only missing permissions are requested: with READ and WRITE passed and only READ
        // granted, just WRITE is asked for. If all are granted, no request is made, so no result
        // callback arrives for this request code.
        boolean isAllGranted = true;
        List<String> requiredPermissions = new ArrayList<>();
        for (String permission : permissions) {
            boolean isGranted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            isAllGranted &= isGranted;
            if (!isGranted)
                requiredPermissions.add(permission);
        }

        if (!isAllGranted)
            ActivityCompat.requestPermissions(activity, requiredPermissions.toArray(new String[requiredPermissions.size()]), requestCode);
    }
}
