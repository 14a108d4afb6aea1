// Stand-in for the B4A runtime's Common keywords: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/** The B4A keywords that mn calls. */
public class Common {
    public static final Object Null = null;
    public static float Density = 1;
    private static ProgressDialog progressDialog;

    public static final class Colors {
        public static final int White = Color.WHITE;
        public static final int Black = Color.BLACK;
    }

    public static final class KeyCodes {
        public static final int KEYCODE_BACK = KeyEvent.KEYCODE_BACK;
    }

    /** The screen size in pixels. */
    public static class LayoutValues {
        public int Width;
        public int Height;
    }

    public static class ExceptionWrapper extends AbsObjectWrapper<Exception> {
        public String getMessage() {
            return getObject() == null ? "" : getObject().getMessage();
        }
    }

    public static void LogImpl(String logId, String message, int color) {
        Log.i("B4A", message);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static int DipToCurrent(int length) {
        return (int) (Density * length);
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        LayoutValues lv = new LayoutValues();
        lv.Width = ba.context.getResources().getDisplayMetrics().widthPixels;
        lv.Height = ba.context.getResources().getDisplayMetrics().heightPixels;
        return lv;
    }

    public static ExceptionWrapper LastException(BA ba) {
        return AbsObjectWrapper.ConvertToWrapper(new ExceptionWrapper(), ba.sharedProcessBA.lastException);
    }

    /**
     * Shows a box with the non-empty buttons. A click raises msgbox_result with -1 (positive), -3
     * (cancel) or -2 (negative); a box cancelled with Back raises -3.
     */
    public static Object Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
            CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
        AlertDialog.Builder b = new AlertDialog.Builder(ba.activityOrCurrent());
        final AlertDialog[] dialog = new AlertDialog[1];
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                ba.raiseEvent(dialog[0], "msgbox_result", which);
            }
        };
        b.setMessage(message).setTitle(title).setCancelable(cancelable);
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                ba.raiseEvent(dialog[0], "msgbox_result", DialogInterface.BUTTON_NEUTRAL);
            }
        });
        dialog[0] = b.create();
        dialog[0].setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                Msgbox.remove(dialog[0]);
            }
        });
        Msgbox.add(dialog[0]);
        dialog[0].show();
        return dialog[0];
    }

    /** The next raise of the event (from that sender, when the filter is set) resumes the sub. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object senderFilter) {
        ba.addWaiter(event, senderFilter, rs);
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rs, int milliseconds) {
        BA.handler.postDelayed(new Runnable() {
            public void run() {
                ba.resumeSub(rs, null);
            }
        }, milliseconds);
    }

    public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
        ProgressDialogHide();
        progressDialog = new ProgressDialog(ba.activityOrCurrent());
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Closes the activity and ends the app's own process. On a phone killProcess does not return;
     * where a host only records it, ProcessEnded unwinds the sub so that nothing after it runs.
     */
    public static void ExitApplication() {
        Activity a = BA.currentActivity();
        if (a != null)
            a.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        throw new ProcessEnded();
    }

    public static class ProcessEnded extends RuntimeException {
    }
}
