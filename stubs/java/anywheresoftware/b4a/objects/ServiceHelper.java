// Stand-in for the B4A runtime's ServiceHelper: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {

    public static class StarterHelper {
        /** This app runs no starter service, so an activity never waits for one. */
        public static boolean startFromActivity(Activity activity, BA ba, Runnable onStarted, boolean fromService) {
            return true;
        }
    }
}
