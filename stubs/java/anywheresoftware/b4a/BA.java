// Stand-in for the B4A runtime's BA class: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import anywheresoftware.b4a.keywords.Common;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Raises a module's events by name. The subs of a module are its static methods named _x, keyed x
 * in lower case. An activity BA shares the subs, the waiting resumable subs and the last exception
 * of its process BA.
 */
public class BA {
    public static Context applicationContext;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    private static WeakReference<BA> lastProcessBA;

    public final Context context;
    public final Activity activity;
    public final BALayout vg;
    public final SharedProcessBA sharedProcessBA;

    public BA(Context context, BALayout vg, BA parent, String notUsed, String className) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.vg = vg;
        if (parent != null) {
            sharedProcessBA = parent.sharedProcessBA;
        } else {
            sharedProcessBA = new SharedProcessBA();
            applicationContext = context.getApplicationContext();
            lastProcessBA = new WeakReference<BA>(this);
        }
    }

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public Exception lastException;
        boolean isActivityPaused = true;
        final HashMap<String, Method> htSubs = new HashMap<String, Method>();
        final ArrayList<Waiter> waiters = new ArrayList<Waiter>();
    }

    /** A sub paused in the middle: state is the step to continue from, catchState the handler's. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    static class Waiter {
        final String event;
        final Object filter;
        final ResumableSub rs;

        Waiter(String event, Object filter, ResumableSub rs) {
            this.event = event;
            this.filter = filter;
            this.rs = rs;
        }
    }

    /** The activity now showing, or null when none is. */
    public static Activity currentActivity() {
        BA p = lastProcessBA == null ? null : lastProcessBA.get();
        if (p == null || p.sharedProcessBA.activityBA == null)
            return null;
        BA a = p.sharedProcessBA.activityBA.get();
        return a == null ? null : a.activity;
    }

    /** This BA's activity, or for a process BA the activity showing. */
    public Activity activityOrCurrent() {
        return activity != null ? activity : currentActivity();
    }

    public void loadHtSubs(Class<?> cls) {
        for (Method m : cls.getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("_"))
                sharedProcessBA.htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
        }
    }

    public boolean subExists(String sub) {
        return sharedProcessBA.htSubs.containsKey(sub.toLowerCase(cul));
    }

    public void setActivityPaused(boolean value) {
        sharedProcessBA.isActivityPaused = value;
    }

    /** No library registers hooks in this app, so none handles the call. */
    public boolean runHook(String name, Object target, Object[] args) {
        return false;
    }

    /** Nothing in this app starts an activity for a result; the call is only logged. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogInfo("onActivityResult " + requestCode + " " + resultCode);
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
    }

    public void addWaiter(String event, Object filter, ResumableSub rs) {
        sharedProcessBA.waiters.add(new Waiter(event.toLowerCase(cul), filter, rs));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /**
     * Resumes the oldest sub waiting for the event, or else calls the event's sub. A paused
     * activity gets no event unless allowDuringPause. An exception from the sub is logged.
     */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
        event = event.toLowerCase(cul);
        if (!allowDuringPause && sharedProcessBA.isActivityPaused) {
            LogInfo("ignoring event: " + event);
            return null;
        }
        for (Iterator<Waiter> it = sharedProcessBA.waiters.iterator(); it.hasNext();) {
            Waiter w = it.next();
            if (w.event.equals(event) && (w.filter == null || w.filter == sender)) {
                it.remove();
                resumeSub(w.rs, params);
                return null;
            }
        }
        Method m = sharedProcessBA.htSubs.get(event);
        if (m == null) {
            if (throwErrorIfMissing)
                throw new RuntimeException("Sub " + event + " was not found.");
            return null;
        }
        try {
            return m.invoke(null, params);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception)
                failed("sub " + event, (Exception) e.getCause());
            else
                throw new RuntimeException(e.getCause());
            return null;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void resumeSub(ResumableSub rs, Object[] result) {
        try {
            rs.resume(this, result);
        } catch (Exception e) {
            failed("resumable sub", e);
        }
    }

    /** Logs an exception that a sub did not catch; the app goes on. */
    private void failed(String where, Exception e) {
        if (e instanceof Common.ProcessEnded)
            return;
        Log.e("B4A", "Error occurred in " + where, e);
        setLastException(e);
    }

    public void raiseEventFromUI(Object sender, String event, Object... params) {
        raiseEventFromDifferentThread(sender, null, 0, event, false, params);
    }

    public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event, final boolean throwErrorIfMissing, final Object[] params) {
        handler.post(new Runnable() {
            public void run() {
                raiseEvent2(sender, false, event, throwErrorIfMissing, params);
            }
        });
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    /** There is no B4A-Bridge shell in this build. */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    /** Whole numbers print with no decimal part: 5.0 gives "5". */
    public static String NumberToString(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d);
        return Double.toString(d);
    }
}
