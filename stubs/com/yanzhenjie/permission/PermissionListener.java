// Stand-in for AndPermission (com.yanzhenjie.permission), written from this app's callers.
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
    /** Every permission asked for was granted. */
    void onSucceed(int requestCode, List<String> grantedPermissions);

    /** At least one was denied; the list holds the denied ones. */
    void onFailed(int requestCode, List<String> deniedPermissions);
}
