// Stand-in for the B4A runtime's Phone library: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.os.PowerManager;

import anywheresoftware.b4a.BA;

public class Phone {

    public static class PhoneWakeState {
        private static PowerManager.WakeLock wakeLock;

        /** Keeps the screen on (and bright when asked) until released. */
        @SuppressWarnings("deprecation")
        public static void KeepAlive(BA ba, boolean brightScreen) {
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();
            PowerManager pm = (PowerManager) BA.applicationContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock((brightScreen ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK)
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "B4A:KeepAlive");
            wakeLock.acquire();
        }
    }
}
