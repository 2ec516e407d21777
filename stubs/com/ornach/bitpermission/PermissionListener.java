// Stand-in for the BitPermission library's listener, which no registry here serves.
package com.ornach.bitpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionDenied(ArrayList<String> deniedPermissions);

    void onPermissionGranted();
}
