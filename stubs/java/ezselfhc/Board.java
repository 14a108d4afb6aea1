// Stand-in for the EZSELFHC vending changer board at the far end of the Bluetooth serial link. It is
// a device, not rebuilt: it keeps its settings in memory and answers the commands that the app sends.
package ezselfhc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads commands ended by ')' or a newline, and answers each with a line ended by "\r\n":
 * SELFHCSETTINGS? and SELFHCSETTINGS(12 fields), SAVESETTINGS, PRODUCTGET(id),
 * PRODUCTSET(id,type,price,quantity,board,relay,name) for products 0-63, and RTCSET(7 fields).
 */
public class Board {
    public static final int PRODUCTS = 64;
    private final InputStream in;
    private final OutputStream out;
    private String[] settings = new String[12];
    private final String[][] products = new String[PRODUCTS][];
    private String[] clock;

    public Board(InputStream fromApp, OutputStream toApp) {
        in = fromApp;
        out = toApp;
        Arrays.fill(settings, "0");
        for (int i = 0; i < PRODUCTS; i++)
            products[i] = new String[] {"0", "0", "0", "0", "0", ""};
    }

    /** Serves on one thread until the app closes its end. */
    public Board start() {
        new Thread(new Runnable() {
            public void run() {
                serve();
            }
        }, "board").start();
        return this;
    }

    private void serve() {
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        try {
            int c;
            while ((c = in.read()) != -1) {
                if (c == ')')
                    command.write(c);
                if (c == ')' || c == '\n' || c == '\r') {
                    String answer = answer(command.toString(StandardCharsets.UTF_8.name()).trim());
                    command.reset();
                    if (answer != null) {
                        out.write((answer + "\r\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } else {
                    command.write(c);
                }
            }
        } catch (IOException e) {
            // The link is gone.
        } finally {
            close();
        }
    }

    /** Closes the board's end of the link. */
    public void close() {
        try {
            out.close();
            in.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    /** The fields of "NAME(a,b,...)", or null when the command is not that one. */
    private static String[] fields(String command, String name) {
        if (!command.startsWith(name + "(") || !command.endsWith(")"))
            return null;
        return command.substring(name.length() + 1, command.length() - 1).split(",", -1);
    }

    private static int productId(String field) {
        try {
            int id = Integer.parseInt(field.trim());
            return id >= 0 && id < PRODUCTS ? id : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Carries out one command and gives the board's answer, or null when it has none. */
    public synchronized String answer(String command) {
        if (command.equals("SELFHCSETTINGS?"))
            return "SELFHCSETTINGS(" + String.join(",", settings) + ")";
        if (command.equals("SAVESETTINGS"))
            return "SAVESETTINGSOK";
        String[] f = fields(command, "SELFHCSETTINGS");
        if (f != null) {
            if (f.length != settings.length)
                return "SELFHCSETTINGSFAIL";
            settings = f;
            return "SELFHCSETTINGSOK";
        }
        f = fields(command, "PRODUCTGET");
        if (f != null) {
            int id = f.length == 1 ? productId(f[0]) : -1;
            return id < 0 ? null : "PRODUCTGET(" + id + "," + String.join(",", products[id]) + ")";
        }
        f = fields(command, "PRODUCTSET");
        if (f != null) {
            int id = f.length == 7 ? productId(f[0]) : -1;
            if (id < 0)
                return "PRODUCTSETFAIL";
            products[id] = Arrays.copyOfRange(f, 1, 7);
            return "PRODUCTSETOK";
        }
        f = fields(command, "RTCSET");
        if (f != null) {
            clock = f;
            return "RTCSETOK";
        }
        return null;
    }

    /** The clock fields of the last RTCSET, or null before any. */
    public synchronized String clock() {
        return clock == null ? null : String.join(",", clock);
    }
}
