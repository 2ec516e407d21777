// Stand-in for the BitPermission library, which no registry here serves: checks the permissions
// with the platform, requests the missing ones through a headless fragment and tells the
// listener granted or denied when the answer comes.
package com.ornach.bitpermission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class BitPermission {
    private static final String TAG = "BitPermission";
    private final Activity activity;
    private final PermissionListener listener;
    private final String[] permissions;

    private BitPermission(Builder builder) {
        this.activity = builder.activity;
        this.listener = builder.listener;
        this.permissions = builder.permissions;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public void request() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    public static class Builder {
        private final Activity activity;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public BitPermission build() {
            return new BitPermission(this);
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
