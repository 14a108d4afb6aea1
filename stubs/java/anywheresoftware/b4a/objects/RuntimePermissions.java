// Stand-in for the B4A runtime's RuntimePermissions: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {

    public boolean Check(String permission) {
        return BA.applicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks Android for the permission when it is not granted yet. */
    public void CheckAndRequest(BA ba, String permission) {
        Activity a = ba.activityOrCurrent();
        if (!Check(permission) && a != null)
            a.requestPermissions(new String[] {permission}, 1);
    }
}
