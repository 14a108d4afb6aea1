package com.sytetec.pvezhcconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The general settings and the form's toggles. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String SENT = "General settings sent.\nUse <Save permanent settings> button to store in NV mem";
    private App app;

    @After
    public void stop() throws Exception {
        app.stop();
    }

    @Test
    public void readFillsTheFormFromTheBoard() throws Exception {
        app = App.start().withBoard().connect();
        app.board.answer("SELFHCSETTINGS(100,50,10,60,1,0,1,2,0,1,500,2)");
        app.click("button_read_selfhcsettings");
        app.toast("General settings received");
        app.until("form filled", () -> app.text("edit_hopper_dispense_wait_time").equals("500"));
        assertEquals("100", app.text("edit_max_credit"));
        assertEquals("50", app.text("edit_max_change"));
        assertEquals("10", app.text("edit_inhibit_interval"));
        assertEquals("60", app.text("edit_auto_messages_interval"));
        assertTrue(app.checked("checkbox_force_vend"));
        assertFalse(app.checked("checkbox_csls1_show_credit"));
        assertTrue(app.checked("checkbox_csls2_show_credit"));
        assertFalse(app.checked("radio_hopper_mode_auto"));
        assertFalse(app.checked("radio_hopper_mode_cipher"));
        assertTrue(app.checked("radio_hopper_mode_serial"));
        assertFalse(app.checked("checkbox_dispenser_attached"));
        assertTrue(app.checked("checkbox_hopper_attached"));
    }

    @Test
    public void writeStoresTheFormOnTheBoard() throws Exception {
        app = App.start().withBoard().connect();
        app.type("edit_max_credit", "120");
        app.type("edit_max_change", "40");
        app.type("edit_inhibit_interval", "5");
        app.type("edit_auto_messages_interval", "30");
        app.click("checkbox_force_vend");
        app.click("checkbox_csls1_show_credit");
        app.click("radio_hopper_mode_cipher");
        app.click("checkbox_dispenser_attached");
        app.type("edit_hopper_dispense_wait_time", "250");
        app.click("button_write_selfhcsettings");
        app.ok(SENT);
        assertEquals("SELFHCSETTINGS(120,40,5,30,1,1,0,1,1,0,250,2)", app.board.answer("SELFHCSETTINGS?"));

        app.type("edit_max_credit", "1,5");
        app.click("button_write_selfhcsettings");
        app.ok("Error sending general settings");
        assertEquals("SELFHCSETTINGS(120,40,5,30,1,1,0,1,1,0,250,2)", app.board.answer("SELFHCSETTINGS?"));
    }

    @Test
    public void saveStoresTheSettingsAndReportsAFailure() throws Exception {
        app = App.start().withBoard().connect();
        app.click("button_save_settings");
        app.ok("Settings saved to NV memory");
        app.reply("SAVESETTINGSFAIL");
        app.ok("Error saving settings");
    }

    @Test
    public void theButtonsSendNothingWhileDisconnected() throws Exception {
        app = App.start();
        for (String button : new String[] {"button_read_selfhcsettings", "button_write_selfhcsettings", "button_save_settings"}) {
            app.click(button);
            app.ok("Bluetooth not connected");
        }
        assertEquals(0, app.link.getOutputStreamSink().available());
    }

    @Test
    public void togglesToastOnlyWhileConnected() throws Exception {
        app = App.start().withBoard();
        app.click("checkbox_force_vend");
        app.click("radio_hopper_mode_auto");
        app.click("radio_hopper_mode_cipher");
        assertTrue(app.checked("radio_hopper_mode_auto"));
        assertEquals(1, ShadowToast.shownToastCount());

        app.connect();
        String[][] boxes = {{"checkbox_force_vend", "Force vend inactive", "Force vend active"},
                {"checkbox_csls1_show_credit", "Cashless #1 show credit", "Cashless #1 hide credit"},
                {"checkbox_csls2_show_credit", "Cashless #2 show credit", "Cashless #2 hide credit"},
                {"checkbox_dispenser_attached", "Dispenser attached", "Dispenser not attached"},
                {"checkbox_hopper_attached", "Hopper attached", "Hopper not attached"}};
        for (String[] box : boxes) {
            app.click(box[0]);
            assertEquals(box[1], ShadowToast.getTextOfLatestToast());
            app.click(box[0]);
            assertEquals(box[2], ShadowToast.getTextOfLatestToast());
        }
        app.click("radio_hopper_mode_serial");
        assertEquals("Hopper set to SERIAL mode", ShadowToast.getTextOfLatestToast());
        assertFalse(app.checked("radio_hopper_mode_auto"));
        assertFalse(app.checked("radio_hopper_mode_cipher"));
        app.click("radio_hopper_mode_auto");
        assertEquals("Hopper set to AUTO mode", ShadowToast.getTextOfLatestToast());
        assertFalse(app.checked("radio_hopper_mode_serial"));
        app.click("radio_hopper_mode_cipher");
        assertEquals("Hopper set to CIPHER mode", ShadowToast.getTextOfLatestToast());
        assertFalse(app.checked("radio_hopper_mode_auto"));
    }

    @Test
    public void aSettingsReplySkipsANonNumericFieldAndSetsTheHopperMode() throws Exception {
        app = App.start().withBoard().connect();
        app.type("edit_max_credit", "77");
        app.reply("SELFHCSETTINGS(abc,51,12.9,60,1,0,1,0,0,1,500,2)");
        app.until("reply parsed", () -> app.text("edit_max_change").equals("51"));
        assertEquals("77", app.text("edit_max_credit"));
        assertEquals("12", app.text("edit_inhibit_interval"));
        assertTrue(app.checked("radio_hopper_mode_auto"));
        String[] radios = {"radio_hopper_mode_auto", "radio_hopper_mode_cipher", "radio_hopper_mode_serial"};
        for (int mode : new int[] {1, 2, 7}) {
            app.reply("SELFHCSETTINGS(1,1,1,1,1,1,1," + mode + ",1,1,1,2)");
            // Only the mode's radio is checked; an unknown mode clears all three.
            app.until("mode " + mode, () -> !app.checked(radios[0]) && app.checked(radios[1]) == (mode == 1)
                    && app.checked(radios[2]) == (mode == 2));
        }
    }
}
