// Stand-in for the B4A runtime's Msgbox: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a;

import android.app.Dialog;

import java.util.ArrayList;

import anywheresoftware.b4a.keywords.Common;

/** Keeps the open message boxes so that a pausing activity can close them. */
public class Msgbox {
    public static boolean isDismissing;
    static final ArrayList<Dialog> open = new ArrayList<Dialog>();

    public static void add(Dialog d) {
        open.add(d);
    }

    public static void remove(Dialog d) {
        open.remove(d);
    }

    /** Closes the open boxes and the progress dialog. */
    public static void dismiss(boolean closeProgressDialog) {
        isDismissing = true;
        for (Dialog d : new ArrayList<Dialog>(open))
            d.dismiss();
        open.clear();
        if (closeProgressDialog)
            Common.ProgressDialogHide();
    }
}
