// Stand-in for the runtime-permission helper library, which no registry serves: the results of a runtime permission request.
package com.zyq.easypermission;

import java.util.List;

public abstract class EasyPermissionResult {

    /** Every requested permission is held. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some permissions were refused; they are listed. */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }

    /**
     * Some permissions were refused for good ("don't ask again"), so the system will not ask
     * again. Return true when handled here; false passes the refusal on to onPermissionsDismiss.
     */
    public boolean onDismissAsk(int requestCode, List<String> permissions) {
        return false;
    }
}
