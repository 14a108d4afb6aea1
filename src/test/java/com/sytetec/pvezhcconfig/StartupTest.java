package com.sytetec.pvezhcconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Start-up, and Back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private App app;

    /** An adapter that Android will not let the app turn on. */
    @Implements(BluetoothAdapter.class)
    public static class ShadowAdapterThatStaysOff extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean enable() {
            return false;
        }
    }

    @After
    public void stop() throws Exception {
        app.stop();
    }

    @Test
    public void startOffersThePairedBoardsTheProductsAndTheTypes() throws Exception {
        app = App.start();
        assertTrue(ShadowToast.showedToast("Checking permission"));
        assertEquals(App.list("Select device", "EZSELFHC-01"), app.items("combo_devices"));
        assertEquals(65, app.items("combo_products").size());
        assertEquals("Select product", app.items("combo_products").get(0));
        assertEquals("Product 0", app.items("combo_products").get(1));
        assertEquals("Product 63", app.items("combo_products").get(64));
        assertEquals(App.list("Select product type", "Disabled", "Tokens", "Cards", "Relay"), app.items("combo_product_type"));
        assertEquals("Connect", app.text("button_connect"));
        assertFalse(app.boxShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    private void assertExited() {
        assertTrue(app.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @Config(shadows = ShadowAdapterThatStaysOff.class)
    public void startExitsWithoutAPermissionBluetoothOrAPairedDevice() throws Exception {
        app = App.start(true, App.list(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), "EZSELFHC-01");
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);
        app.idle(19000);
        assertFalse(ShadowToast.showedToast("Cannot work without discover permission"));
        app.idle(1500);
        assertTrue(ShadowToast.showedToast("Cannot work without discover permission"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        app.idle(3000);
        assertExited();
        // No later permission is asked once the app has exited.
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, shadowOf(app.activity).getLastRequestedPermission().requestedPermissions[0]);

        ShadowProcess.reset();
        app = App.start(false, App.list(), "EZSELFHC-01");
        app.ok("Device cannot activate Bluetooth. Application cannot work without it.");
        assertExited();

        ShadowProcess.reset();
        app = App.start(true, App.list());
        app.ok("No Bluetooth paired device. Cannot work without device.");
        assertExited();
        assertEquals(0, app.combo("combo_devices").getCount());
    }

    private void back() {
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.idle(10);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        app = App.start();
        back();
        assertEquals("Press back again within 2 seconds to exit application", ShadowToast.getTextOfLatestToast());
        assertFalse(app.activity.isFinishing());
        app.idle(2100);
        ShadowToast.reset();
        back();
        assertTrue(ShadowToast.showedToast("Press back again within 2 seconds to exit application"));
        assertFalse(app.activity.isFinishing());
        app.idle(1500);
        back();
        assertExited();
    }
}
