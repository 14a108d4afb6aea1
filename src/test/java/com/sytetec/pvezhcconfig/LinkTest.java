package com.sytetec.pvezhcconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Connect, disconnect and the loss of the link. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private App app;

    @After
    public void stop() throws Exception {
        app.stop();
    }

    @Test
    public void connectSetsTheBoardsClock() throws Exception {
        app = App.start().withBoard().connect();
        assertEquals("Disconnect", app.text("button_connect"));
        assertTrue(app.view("button_connect").isEnabled());
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        String[] clock = app.board.clock().split(",");
        assertEquals(7, clock.length);
        assertEquals(now.get(Calendar.DAY_OF_WEEK), Integer.parseInt(clock[3]));
        assertEquals(now.get(Calendar.DAY_OF_MONTH), Integer.parseInt(clock[4]));
        assertEquals(now.get(Calendar.MONTH) + 1, Integer.parseInt(clock[5]));
        assertEquals(now.get(Calendar.YEAR) - 2000, Integer.parseInt(clock[6]));
        assertTrue(mn._bt_active);
    }

    @Test
    public void connectWithoutADeviceOrToAnUnreachableOneStaysDisconnected() throws Exception {
        app = App.start();
        app.click("button_connect");
        app.settle();
        assertFalse(app.boxShowing());
        assertEquals("Connect", app.text("button_connect"));

        app.socket.close();
        app.pick("combo_devices", 1);
        app.click("button_connect");
        assertFalse(app.view("button_connect").isEnabled());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Connecting with the selected device...", shadowOf(progress).getMessage().toString());
        app.ok("Cannot connect with selected device. Please retry.");
        assertFalse(progress.isShowing());
        assertTrue(app.view("button_connect").isEnabled());
        assertEquals("Connect", app.text("button_connect"));
        assertFalse(mn._bt_active);
    }

    @Test
    public void disconnectClosesTheLinkAndClearsTheForm() throws Exception {
        app = App.start().withBoard().connect();
        app.board.answer("SELFHCSETTINGS(100,50,10,60,1,1,1,2,1,1,500,2)");
        app.click("button_read_selfhcsettings");
        app.until("settings read", () -> app.text("edit_max_credit").equals("100"));
        app.click("button_connect");
        assertEquals("Connect", app.text("button_connect"));
        assertFalse(mn._bt_active);
        for (String edit : new String[] {"edit_max_credit", "edit_max_change", "edit_inhibit_interval", "edit_auto_messages_interval",
                "edit_hopper_dispense_wait_time"})
            assertEquals("", app.text(edit));
        for (String box : new String[] {"checkbox_force_vend", "checkbox_csls1_show_credit", "checkbox_csls2_show_credit",
                "checkbox_dispenser_attached", "checkbox_hopper_attached", "radio_hopper_mode_serial"})
            assertFalse(app.checked(box));
        assertFalse(app.socket.isConnected());
        app.settle();
        assertFalse(app.boxShowing());
    }

    @Test
    public void aStreamErrorIsReportedAndClosesTheLink() throws Exception {
        app = App.start().withBoard().connect();
        app.link.getOutputStreamSink().close();
        app.click("button_read_selfhcsettings");
        app.ok("Comm error. Probably disconnected.");
        assertEquals("Connect", app.text("button_connect"));
        assertFalse(mn._bt_active);
        assertFalse(app.socket.isConnected());
    }

    @Test
    public void theBoardHangingUpResetsTheCaption() throws Exception {
        app = App.start().withBoard().connect();
        app.board.close();
        app.until("caption reset", () -> app.text("button_connect").equals("Connect"));
        assertFalse(mn._bt_active);
        app.settle();
        assertFalse(app.boxShowing());
    }
}
