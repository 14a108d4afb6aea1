package com.sytetec.pvezhcconfig;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading and writing one of the board's 64 products. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    private static final String SENT = "Product settings sent.\nUse <Save permanent settings> button to store in NV mem";
    private App app;

    @After
    public void stop() throws Exception {
        app.stop();
    }

    /** Picks "Product id" and waits until the reply has filled the name. */
    private void read(int id, String name) throws InterruptedException {
        app.pick("combo_products", id + 1);
        app.until("product " + id, () -> mn._current_product_id == id && app.text("edit_product_name").equals(name));
    }

    private void fill(int type, String price, String quantity, String board, String relay, String name) {
        app.pick("combo_product_type", type);
        app.type("edit_product_price", price);
        app.type("edit_product_quantity", quantity);
        app.type("edit_board_address", board);
        app.type("edit_relay_address", relay);
        app.type("edit_product_name", name);
    }

    @Test
    public void pickingAProductReadsItFromTheBoard() throws Exception {
        app = App.start().withBoard().connect();
        app.board.answer("PRODUCTSET(5,3,150,10,2,5,Orange juice with extra pulp inside)");
        read(5, "Orange juice with extra pu");
        assertEquals(4, app.combo("combo_product_type").getSelectedItemPosition());
        assertEquals("150", app.text("edit_product_price"));
        assertEquals("10", app.text("edit_product_quantity"));
        assertEquals("2", app.text("edit_board_address"));
        assertEquals("5", app.text("edit_relay_address"));
    }

    @Test
    public void pickingAProductWhileDisconnectedPutsTheComboBack() throws Exception {
        app = App.start();
        app.pick("combo_products", 3);
        app.ok("Bluetooth not connected");
        assertEquals(0, app.combo("combo_products").getSelectedItemPosition());
        assertEquals(0, app.link.getOutputStreamSink().available());
    }

    @Test
    public void writeStoresTheProductOnTheBoard() throws Exception {
        app = App.start().withBoard().connect();
        read(5, "");
        fill(2, "200", "7", "3", "4", "Cola");
        app.click("button_write_product");
        app.ok(SENT);
        assertEquals("PRODUCTGET(5,1,200,7,3,4,Cola)", app.board.answer("PRODUCTGET(5)"));
        read(6, "");
        read(5, "Cola");
        assertEquals(2, app.combo("combo_product_type").getSelectedItemPosition());
        assertEquals("200", app.text("edit_product_price"));

        app.type("edit_product_price", "1,5");
        app.click("button_write_product");
        app.ok("Error sending product setings");
        assertEquals("PRODUCTGET(5,1,200,7,3,4,Cola)", app.board.answer("PRODUCTGET(5)"));
    }

    @Test
    public void writeChecksTheTypeTheAddressesAndTheName() throws Exception {
        app = App.start().withBoard();
        app.pick("combo_product_type", 1);
        app.click("button_write_product");
        app.ok("Device is not connected");

        app.connect();
        read(9, "");
        String[][] refused = {{"0", "200", "7", "3", "4", "Cola", "Please select a product type"},
                {"4", "200", "7", "9", "4", "Cola", "Incorrect board address (1-8)"},
                {"4", "200", "7", "0", "4", "Cola", "Incorrect board address (1-8)"},
                {"4", "200", "7", "8", "9", "Cola", "Incorrect relay_address address (1-8)"},
                {"4", "200", "7", "2", "0", "Cola", "Incorrect relay_address address (1-8)"},
                {"1", "200", "7", "3", "4", "Co,la", "Incorrect product name"},
                {"1", "200", "7", "3", "4", "Cola (1)", "Incorrect product name"}};
        for (String[] r : refused) {
            fill(Integer.parseInt(r[0]), r[1], r[2], r[3], r[4], r[5]);
            app.click("button_write_product");
            app.ok(r[6]);
            assertEquals("PRODUCTGET(9,0,0,0,0,0,)", app.board.answer("PRODUCTGET(9)"));
        }
        // The addresses are checked for relays only; a relay on board 1 may use relay 9.
        String[][] accepted = {{"2", "9", "12", "PRODUCTGET(9,1,200,7,9,12,Cola)"}, {"4", "1", "9", "PRODUCTGET(9,3,200,7,1,9,Cola)"}};
        for (String[] a : accepted) {
            fill(Integer.parseInt(a[0]), "200", "7", a[1], a[2], "Cola");
            app.click("button_write_product");
            app.ok(SENT);
            assertEquals(a[3], app.board.answer("PRODUCTGET(9)"));
        }
    }

    @Test
    public void aProductReplySkipsANonNumericFieldAndMapsTheType() throws Exception {
        app = App.start().withBoard().connect();
        app.type("edit_product_price", "33");
        app.reply("PRODUCTGET(12,0,x,4,1,2,Tea)");
        app.until("reply parsed", () -> app.text("edit_product_name").equals("Tea"));
        assertEquals(12, mn._current_product_id);
        assertEquals("33", app.text("edit_product_price"));
        assertEquals("4", app.text("edit_product_quantity"));
        int[][] types = {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {9, 0}};
        for (int[] t : types) {
            app.reply("PRODUCTGET(12," + t[0] + ",1,1,1,1,Type " + t[0] + ")");
            app.until("type " + t[0], () -> app.text("edit_product_name").equals("Type " + t[0]));
            assertEquals("type " + t[0], t[1], app.combo("combo_product_type").getSelectedItemPosition());
        }
    }
}
