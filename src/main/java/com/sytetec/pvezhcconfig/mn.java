/*
 * Runs the one screen of an Android app that reads and writes the settings of a paired Bluetooth
 * device as short text commands over a serial link. The Activity lifecycle methods host the B4A
 * runtime. Once the first layout pass gives the view a size, they build the process and activity
 * BA objects, and from then on the handlers whose names start with an underscore are raised as
 * events by name. Activity_create checks runtime permissions, turns Bluetooth on, lists paired
 * devices and fills the combo boxes. The connect button opens the serial link, and ser_Connected
 * wraps it in AsyncStreams and sends the clock. Incoming bytes collect in _rx_list until _rx_timer
 * ticks, then prel_messages parses the joined text into the form fields; the handlers build
 * commands from those fields and write them only while _bt_active is set, apart from the clock
 * command. Nearly all state is static and reached through mostCurrent, so the handlers assume
 * activity_create has run and an instance is current.
 */
package com.sytetec.pvezhcconfig;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.Serial;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;

import b4a.example.dateutils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements B4AActivity so the runtime can add menu items and send lifecycle hooks here. Only one
 * instance is treated as live at a time, through mostCurrent, and most fields are static so they
 * outlive a recreated activity.
 */
public class mn extends Activity implements B4AActivity {
    /**
     * The instance the static handlers work on. It is set in onCreate and onResume and cleared in
     * onPause unless dontPause is set, so it is null between a normal pause and the next resume.
     */
    public static mn mostCurrent;
    /**
     * Set by WaitForLayout once the layout has a non-zero width. Each onCreate resets it, so a
     * recreated instance waits for its own layout pass before create events are raised.
     */
    static boolean afterFirstLayout;
    /**
     * True until the first activity_create has been raised in this process. It is passed to that
     * event as the first-time flag and limits the SHELL event to one raise.
     */
    static boolean isFirst = true;
    BALayout layout;
    /**
     * Process-wide runtime object, created by the first onCreate and kept across activity
     * instances. Every event, timer tick and stream callback in this class is raised through it.
     */
    public static BA processBA;
    /**
     * Per-instance runtime object tied to the layout. It stays null until afterFirstLayout runs,
     * and onResume uses that null to tell a fresh create apart from a real resume.
     */
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled by addMenuItem and turned into Android menu entries by onCreateOptionsMenu. It stays
     * null when no item was added, and the menu then reports that it has nothing to show.
     */
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Fixed window style: with fullScreen true and includeTitle false, onCreate hides the title
     * and status bar before setContentView runs.
     */
    public static final boolean fullScreen = true;
    public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that was paused without finishing, so that the next onCreate
     * can finish it. onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When set, onPause still raises activity_pause, but it leaves the runtime unpaused and
     * mostCurrent unchanged.
     */
    public static boolean dontPause;
    public static B4XViewWrapper.XUI _xui;
    /**
     * Entries for the device combo. Index 0 is the prompt and each later entry is a paired device
     * name, which _button_connect_click uses as a key into _devices_map.
     */
    public static List _combo_items_list;
    public static Serial.BluetoothAdmin _btmanager;
    public Common __c = null;
    public PanelWrapper _panel_main = null;
    /**
     * Filled with _combo_items_list in activity_create, so index 0 is the prompt and index n is
     * the nth matching paired device.
     */
    public b4xcombobox _combo_devices = null;
    /**
     * Its text, Connect or Disconnect, is the connection state that _button_connect_click switches
     * on. ser_Connected, aser_Error and aser_Terminated set it back.
     */
    public B4XViewWrapper _button_connect = null;
    /**
     * Opens the Bluetooth serial socket. After a successful connect its streams are wrapped by
     * _aser, which handles every later write and all received data.
     */
    public static Serial _ser;
    public static AsyncStreams _aser;
    /**
     * Turns received byte arrays into strings in _aser_newdata.
     */
    public static ByteConverter _bc;
    /**
     * Paired devices returned by _ser.GetPairedDevices, keyed by device name. The connect handler
     * passes the value stored under the selected name to _ser.Connect.
     */
    public static Map _devices_map;
    /**
     * Set by a user disconnect so that the aser_Error that may follow counts as expected and shows
     * no error dialog. Connect, a failed connect and the error handler clear it.
     */
    public static boolean _disconnect_requested;
    /**
     * Text chunks decoded by _aser_newdata, in arrival order. rx_timer_Tick joins and parses them,
     * then empties the list.
     */
    public static List _rx_list;
    /**
     * Ticks every 50 ms once enabled. Only _aser_newdata enables it, and the tick disables it
     * first, so it fires once per burst of incoming data.
     */
    public static Timer _rx_timer;
    /**
     * Scratch buffer holding the joined chunks for one parse. It is emptied after each call to
     * prel_messages.
     */
    public static String _rx_string = "";
    /**
     * True from the end of a successful connect, once the clock command has been tried, until a
     * disconnect, a stream end or an acknowledged stream error. Every settings command checks it
     * before writing.
     */
    public static boolean _bt_active = false;
    public ScrollViewWrapper _scroll_view = null;
    public IME _ime = null;
    public LabelWrapper _label_max_crdit = null;
    public EditTextWrapper _edit_max_credit = null;
    /**
     * Rounded white backgrounds built in activity_create. One is shared by the numeric fields and
     * one is used by the product name field.
     */
    public ColorDrawable _edit_sysinfo_background = null;
    public ColorDrawable _edit_big_background = null;
    public LabelWrapper _label_max_change = null;
    public EditTextWrapper _edit_max_change = null;
    public LabelWrapper _label_inhibit_interval = null;
    public EditTextWrapper _edit_inhibit_interval = null;
    public LabelWrapper _label_auto_messages_interval = null;
    public EditTextWrapper _edit_auto_messages_interval = null;
    public CompoundButtonWrapper.CheckBoxWrapper _checkbox_force_vend = null;
    public CompoundButtonWrapper.CheckBoxWrapper _checkbox_csls1_show_credit = null;
    public CompoundButtonWrapper.CheckBoxWrapper _checkbox_csls2_show_credit = null;
    public CompoundButtonWrapper.CheckBoxWrapper _checkbox_dispenser_attached = null;
    public CompoundButtonWrapper.CheckBoxWrapper _checkbox_hopper_attached = null;
    public CompoundButtonWrapper.RadioButtonWrapper _radio_hopper_mode_auto = null;
    public CompoundButtonWrapper.RadioButtonWrapper _radio_hopper_mode_cipher = null;
    public CompoundButtonWrapper.RadioButtonWrapper _radio_hopper_mode_serial = null;
    public LabelWrapper _label_hopper_mode = null;
    public LabelWrapper _label_hopper_dispense_wait_time = null;
    public EditTextWrapper _edit_hopper_dispense_wait_time = null;
    public ButtonWrapper _button_read_selfhcsettings = null;
    public ButtonWrapper _button_write_selfhcsettings = null;
    public ButtonWrapper _button_save_settings = null;
    public b4xcombobox _combo_products = null;
    public LabelWrapper _label_product_type = null;
    public b4xcombobox _combo_product_type = null;
    public LabelWrapper _label_product_quantiti = null;
    public EditTextWrapper _edit_product_quantity = null;
    public LabelWrapper _label_product_price = null;
    public EditTextWrapper _edit_product_price = null;
    public LabelWrapper _label_board_address = null;
    public EditTextWrapper _edit_board_address = null;
    public LabelWrapper _label_relay_address = null;
    public EditTextWrapper _edit_relay_address = null;
    public LabelWrapper _label_product_name = null;
    public EditTextWrapper _edit_product_name = null;
    public PanelWrapper _panel_general_settings = null;
    /**
     * Deadline in milliseconds for Bluetooth to come on during activity_create: the time of the
     * request plus 30000.
     */
    public static long _timeout = 0L;
    /**
     * Millisecond deadline for a second back press. It starts at 0, which is always in the past,
     * so the first press only warns.
     */
    public static long _exit_timeout = 0L;
    public static Phone.PhoneWakeState _ph;
    /**
     * Product combo entries: a prompt, then Product 0 to Product 63.
     */
    public static List _combo_products_list;
    /**
     * Product type entries: a prompt, then Disabled, Tokens, Cards and Relay, at indices 1 to 4.
     */
    public static List _combo_product_type_list;
    /**
     * Id from the last PRODUCTGET reply, sent as the first PRODUCTSET field. A write therefore
     * targets the product last read back, or product 0 if no reply has arrived yet.
     */
    public static int _current_product_id = 0;
    public static RuntimePermissions _rt;
    /**
     * Permission wait deadline in whole seconds, not milliseconds, because every comparison
     * divides DateTime.getNow() by 1000.
     */
    public static long _rt_timeout = 0L;
    public dateutils _dateutils = null;
    public main _main = null;
    public starter _starter = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Finds the main class of this package by reflection and runs its initializeProcessGlobals.
     * Any failure, including a missing class or method, is rethrown unchecked and ends
     * afterFirstLayout before any create event is raised.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Class<?> getObject() {
        return mn.class;
    }

    /**
     * Cache whether activity_keypress and activity_keyup subs exist. Null means not yet asked, so
     * subExists runs at most once per instance for each.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Becomes current at once, so that WaitForLayout and the runtime checks find this instance
        // even before its layout exists.
        mostCurrent = this;
        // The first creation in a process builds processBA and loads the table of subs it can
        // raise. A later creation finishes the older instance still held in previousOne, if that
        // is not this one.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.sytetec.pvezhcconfig", "com.sytetec.pvezhcconfig.mn");
            processBA.loadHtSubs(this.getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (mn).");
                p.finish();
            }
        }
        // Keeps the runtime paused until afterFirstLayout has raised create and resume, so events
        // do not reach a half-built activity.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Window features have to be requested before setContentView below, which is why the title
        // and fullscreen settings come first.
        if (!includeTitle) {
            this.getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
        }
        if (fullScreen) {
            getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Drops the previous instance's activity runtime until afterFirstLayout installs the new
        // one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        // The layout has no size yet, so WaitForLayout polls for it every 5 ms. The poll is
        // scheduled here only when startFromActivity returns true; wl is also handed to that call.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
            BA.handler.postDelayed(wl, 5);
    }

    /**
     * Posts itself again every 5 ms until the base layout has a width. It then fixes the layout
     * params to the measured size and runs afterFirstLayout once.
     */
    static class WaitForLayout implements Runnable {
        public void run() {
            // Leftover posts do nothing once a run has finished or no instance is current.
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            // Copies the measured height and width into the layout params, so the base layout
            // keeps the size it had at first layout.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }

    /**
     * Builds the activity runtime and raises globals, activity_create and activity_resume in that
     * order. The second mostCurrent check skips the resume when this instance stopped being
     * current while activity_create ran.
     */
    private void afterFirstLayout() {
        // A newer instance may have been created while this one waited for layout; only the
        // current one goes on.
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "com.sytetec.pvezhcconfig", "com.sytetec.pvezhcconfig.mn");

        // Published as a weak reference so the process runtime can reach this activity's runtime
        // without keeping it alive.
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // In shell mode the runtime receives the objects it needs through CREATE and the activity
        // wrapper is rebuilt for it. SHELL is raised only on the first creation in a process.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "com.sytetec.pvezhcconfig.mn", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals, then the instance globals, must exist before activity_create, which
        // uses _combo_items_list, _rx_timer and the view wrappers that these steps create.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (mn) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared only after the first activity_create has been raised, so that event saw true.
        isFirst = false;
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (mn) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Called by reflection on API 11 and later so the menu is rebuilt with any items added
        // during activity_create. An exception is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stores the item. It reaches the menu at the next onCreateOptionsMenu, which
     * afterFirstLayout requests through invalidateOptionsMenu.
     */
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists. Both calls use reflection, and a failure is only printed.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                        getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu creation, and the items below are skipped.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        // Without items the method returns false, so Android shows no menu.
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // On API 11 and later, items flagged for the bar are shown in the action bar
                    // when there is room.
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each item raises its event name in lower case plus _click; an item with event name
            // Save raises save_click.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id comes from the action bar button enabled in onCreateOptionsMenu and is
        // reported as activity_actionbarhomeclick.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
    }

    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The event is raised only when an activity_windowfocuschanged sub exists, passing whether
        // the window gained focus.
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    /**
     * Raises the item's click event through the UI path, passing the item title as the sender.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;
        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }
        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hook gets the key first. Then, when activity_keypress exists, the key goes to that
        // sub; otherwise Android's default handling runs.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // On API 18 and later the back key is consumed at once and the sub runs on a later
            // message loop pass. Other keys run the sub straight away and fall through to Android
            // only when it returns false.
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Carries a key code into a posted runnable, or handles it directly through runDirectly.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            // A null or true result consumes the key. False on back finishes the activity, and
            // false on any other key lets Android handle it. _activity_keypress returns true in
            // every case, so the finish branch is not reached through it.
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same order as onKeyDown: hook first, then activity_keyup if it exists. Only a false
        // result lets Android handle the key.
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the launching
        // intent.
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ignores pauses that come before afterFirstLayout has built _activity, and pauses of an
        // instance that is no longer current.
        if (_activity == null)
            return;
        if (this != mostCurrent)
            return;
        // Closes any open message box before the activity pauses.
        Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (mn) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (mn) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        // Unless dontPause is set, the runtime is marked paused and mostCurrent is cleared;
        // onResume restores it.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance paused without finishing is remembered so that the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference so a destroyed instance is not finished again.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
            // The resume event is posted, not raised here, so it runs after the platform has
            // completed onResume.
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
    }

    /**
     * Raises activity_resume on a later pass only if the instance it was posted for is still
     * current, so a pause that comes straight after a resume skips the event.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;
        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
        public void run() {
            mn mc = mostCurrent;
            if (mc == null || mc != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (mn) Resume **");
            // Checked again after the log call; the runtime can change mostCurrent between the two
            // checks.
            if (mc != mostCurrent)
                return;
            processBA.raiseEvent(mc._activity, "activity_resume", (Object[]) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Lets the runtime route the result to whichever object started the request, then runs the
        // hook with the codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

    /**
     * Raising globals runs _globals, which gives every view field of this instance an empty
     * wrapper.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * Permissions and results arrays are paired by index. Each pair becomes one
     * activity_permissionresult event, which only logs it; activity_create polls the permission
     * state instead of waiting for these events.
     */
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // Each permission raises its own event with a boolean.
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true,
                    new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * Runs as a resumable sub because it sleeps while waiting for permissions and Bluetooth, and
     * waits for message box results. Control returns to afterFirstLayout at the first Sleep or
     * WaitFor.
     */
    public static void _activity_create(boolean _firsttime) throws Exception {
        new ResumableSub_Activity_Create(null, _firsttime).resume(processBA, null);
    }

    /**
     * Each case is one step, and state names the next one. A return after Sleep or WaitFor
     * suspends the sub, and the runtime later calls resume on the same object, entering at the
     * state set just before that return.
     */
    public static class ResumableSub_Activity_Create extends BA.ResumableSub {
        public ResumableSub_Activity_Create(mn parent, boolean _firsttime) {
            this.parent = parent;
            this._firsttime = _firsttime;
        }
        mn parent;
        boolean _firsttime;
        int _result = 0;
        int _li = 0;
        String _ltmp_string = "";
        /**
         * Loop step and limit for the device loop and the product loop, kept as fields so they
         * survive a suspension.
         */
        int step135;
        int limit135;
        int step145;
        int limit145;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    // Logs the device layout width and height.
                    Common.LogImpl("7524290", BA.NumberToString(Common.GetDeviceLayoutValues(mn.mostCurrent.activityBA).Width) + " x " + BA.NumberToString(Common.GetDeviceLayoutValues(mn.mostCurrent.activityBA).Height), 0);
                    // The three combo lists are initialized here, not in _process_globals, so each
                    // create starts them empty instead of appending a second copy of the entries.
                    mn._combo_items_list.Initialize();
                    mn._combo_products_list.Initialize();
                    mn._combo_product_type_list.Initialize();
                    Phone.PhoneWakeState.KeepAlive(mn.processBA, true);
                    // Prepares the Bluetooth adapter object that the IsEnabled and Enable calls
                    // below use.
                    mn._btmanager.Initialize(mn.processBA, "btmanager");
                    // 50 ms timer raising rx_timer_Tick. It stays off until _aser_newdata enables
                    // it for the first data chunk.
                    mn._rx_timer.Initialize(mn.processBA, "rx_timer", 50L);
                    mn._rx_timer.setEnabled(false);
                    mn.mostCurrent._ime.Initialize("ime");
                    // Loads the designer layout, which binds the view wrappers by name. It then
                    // removes those views from the activity so _panel_main can be hosted inside a
                    // scroll view.
                    mn.mostCurrent._activity.LoadLayout("mn", mn.mostCurrent.activityBA);
                    mn.mostCurrent._activity.RemoveAllViews();
                    // The panel takes the full screen width and keeps its designed height. That
                    // height becomes the scroll content height, so a form taller than the screen
                    // can be scrolled.
                    mn.mostCurrent._panel_main.setWidth(Common.GetDeviceLayoutValues(mn.mostCurrent.activityBA).Width);
                    mn.mostCurrent._scroll_view.Initialize(mn.mostCurrent.activityBA, Common.DipToCurrent(300));
                    // The scroll view fills the screen; the 300 dip passed to Initialize is the
                    // starting inner height, replaced just below by the panel height.
                    mn.mostCurrent._activity.AddView(mn.mostCurrent._scroll_view.getObject(), 0, 0, Common.GetDeviceLayoutValues(mn.mostCurrent.activityBA).Width, Common.GetDeviceLayoutValues(mn.mostCurrent.activityBA).Height);
                    mn.mostCurrent._scroll_view.setEnabled(true);
                    mn.mostCurrent._scroll_view.getPanel().AddView(mn.mostCurrent._panel_main.getObject(), 0, 0, mn.mostCurrent._panel_main.getWidth(), mn.mostCurrent._panel_main.getHeight());
                    mn.mostCurrent._scroll_view.getPanel().setHeight(mn.mostCurrent._panel_main.getHeight());
                    // Each background is white with corner radius 15 and a 1-pixel black border.
                    // The product name field gets its own drawable object; the other fields share
                    // one.
                    mn.mostCurrent._edit_sysinfo_background.Initialize2(Common.Colors.White, 15, 1, Common.Colors.Black);
                    mn.mostCurrent._edit_big_background.Initialize2(Common.Colors.White, 15, 1, Common.Colors.Black);
                    mn.mostCurrent._edit_max_credit.setBackground(mn.mostCurrent._edit_sysinfo_background.getObject());
                    mn.mostCurrent._edit_max_change.setBackground(mn.mostCurrent._edit_sysinfo_background.getObject());
                    mn.mostCurrent._edit_inhibit_interval.setBackground(mn.mostCurrent._edit_sysinfo_background.getObject());
                    mn.mostCurrent._edit_auto_messages_interval.setBackground(mn.mostCurrent._edit_sysinfo_background.getObject());
                    mn.mostCurrent._edit_hopper_dispense_wait_time.setBackground(mn.mostCurrent._edit_sysinfo_background.getObject());
                    mn.mostCurrent._edit_product_quantity.setBackground(mn.mostCurrent._edit_sysinfo_background.getObject());
                    mn.mostCurrent._edit_product_price.setBackground(mn.mostCurrent._edit_sysinfo_background.getObject());
                    mn.mostCurrent._edit_board_address.setBackground(mn.mostCurrent._edit_sysinfo_background.getObject());
                    mn.mostCurrent._edit_relay_address.setBackground(mn.mostCurrent._edit_sysinfo_background.getObject());
                    mn.mostCurrent._edit_product_name.setBackground(mn.mostCurrent._edit_big_background.getObject());
                    // Starts with no hopper mode selected. The radios are kept exclusive by their
                    // own handlers.
                    mn.mostCurrent._radio_hopper_mode_auto.setChecked(false);
                    // The permission checks below run in this order: coarse location, fine
                    // location, Bluetooth scan, Bluetooth connect, Bluetooth admin, Bluetooth.
                    Common.ToastMessageShow(BA.ObjectToCharSequence("Checking permission"), true);
                    break;

                // Each permission: request it, poll until granted or timed out (seconds), exit if still denied.
                case 1:
                    // For coarse location: if it is already granted, the sub moves on to state 11.
                    // Otherwise state 3 asks for it and sets a deadline, states 4 and 6 check
                    // again every 500 ms, and state 7 goes through 9 and 94 to exit if it is still
                    // denied.
                    state = 11;
                    if (!mn._rt.Check("android.permission.ACCESS_COARSE_LOCATION"))
                        state = 3;
                    break;
                case 3:
                    state = 4;
                    mn._rt.CheckAndRequest(mn.processBA, "android.permission.ACCESS_COARSE_LOCATION");
                    // Deadline in seconds: now/1000 + 20, truncated to a long, so the wait lasts
                    // about 20 seconds, at most about 40 checks of 500 ms.
                    mn._rt_timeout = (long) (DateTime.getNow() / 1000.0 + 20.0);
                    break;
                case 4:
                    state = 7;
                    // Keeps polling while the permission is missing and the deadline is still
                    // ahead. A grant or an expiry both go to state 7 for the final test.
                    if (!mn._rt.Check("android.permission.ACCESS_COARSE_LOCATION") && mn._rt_timeout > DateTime.getNow() / 1000.0)
                        state = 6;
                    break;
                case 6:
                    state = 4;
                    Common.Sleep(mn.mostCurrent.activityBA, this, 500);
                    // Suspends for 500 ms; the sub comes back in at 93, which returns to state 4
                    // for another check.
                    state = 93;
                    return;
                case 7:
                    state = 10;
                    if (!mn._rt.Check("android.permission.ACCESS_COARSE_LOCATION"))
                        state = 9;
                    break;
                case 9:
                    state = 10;
                    Common.ToastMessageShow(BA.ObjectToCharSequence("Cannot work without coarse location permission"), true);
                    // Leaves the toast visible for 3 seconds; the sub comes back in at 94, which
                    // exits the application.
                    Common.Sleep(mn.mostCurrent.activityBA, this, 3000);
                    state = 94;
                    return;
                case 10:
                    state = 11;
                    break;

                case 11:
                    state = 21;
                    // Fine location follows the same request, poll and exit pattern, through
                    // states 13 to 20 and 95 to 96.
                    if (!mn._rt.Check("android.permission.ACCESS_FINE_LOCATION"))
                        state = 13;
                    break;
                case 13:
                    state = 14;
                    mn._rt.CheckAndRequest(mn.processBA, "android.permission.ACCESS_FINE_LOCATION");
                    mn._rt_timeout = (long) (DateTime.getNow() / 1000.0 + 20.0);
                    break;
                case 14:
                    state = 17;
                    if (!mn._rt.Check("android.permission.ACCESS_FINE_LOCATION") && mn._rt_timeout > DateTime.getNow() / 1000.0)
                        state = 16;
                    break;
                case 16:
                    state = 14;
                    Common.Sleep(mn.mostCurrent.activityBA, this, 500);
                    state = 95;
                    return;
                case 17:
                    state = 20;
                    if (!mn._rt.Check("android.permission.ACCESS_FINE_LOCATION"))
                        state = 19;
                    break;
                case 19:
                    state = 20;
                    Common.ToastMessageShow(BA.ObjectToCharSequence("Cannot work without  location permission"), true);
                    Common.Sleep(mn.mostCurrent.activityBA, this, 3000);
                    state = 96;
                    return;
                case 20:
                    state = 21;
                    break;

                case 21:
                    state = 31;
                    // Bluetooth scan, same pattern through states 23 to 30 and 97 to 98. Its
                    // refusal toast asks for the discover permission.
                    if (!mn._rt.Check("android.permission.BLUETOOTH_SCAN"))
                        state = 23;
                    break;
                case 23:
                    state = 24;
                    mn._rt.CheckAndRequest(mn.processBA, "android.permission.BLUETOOTH_SCAN");
                    mn._rt_timeout = (long) (DateTime.getNow() / 1000.0 + 20.0);
                    break;
                case 24:
                    state = 27;
                    if (!mn._rt.Check("android.permission.BLUETOOTH_SCAN") && mn._rt_timeout > DateTime.getNow() / 1000.0)
                        state = 26;
                    break;
                case 26:
                    state = 24;
                    Common.Sleep(mn.mostCurrent.activityBA, this, 500);
                    state = 97;
                    return;
                case 27:
                    state = 30;
                    if (!mn._rt.Check("android.permission.BLUETOOTH_SCAN"))
                        state = 29;
                    break;
                case 29:
                    state = 30;
                    Common.ToastMessageShow(BA.ObjectToCharSequence("Cannot work without discover permission"), true);
                    Common.Sleep(mn.mostCurrent.activityBA, this, 3000);
                    state = 98;
                    return;
                case 30:
                    state = 31;
                    break;

                case 31:
                    state = 41;
                    // Bluetooth connect, same pattern through states 33 to 40 and 99 to 100.
                    if (!mn._rt.Check("android.permission.BLUETOOTH_CONNECT"))
                        state = 33;
                    break;
                case 33:
                    state = 34;
                    mn._rt.CheckAndRequest(mn.processBA, "android.permission.BLUETOOTH_CONNECT");
                    mn._rt_timeout = (long) (DateTime.getNow() / 1000.0 + 20.0);
                    break;
                case 34:
                    state = 37;
                    if (!mn._rt.Check("android.permission.BLUETOOTH_CONNECT") && mn._rt_timeout > DateTime.getNow() / 1000.0)
                        state = 36;
                    break;
                case 36:
                    state = 34;
                    Common.Sleep(mn.mostCurrent.activityBA, this, 500);
                    state = 99;
                    return;
                case 37:
                    state = 40;
                    if (!mn._rt.Check("android.permission.BLUETOOTH_CONNECT"))
                        state = 39;
                    break;
                case 39:
                    state = 40;
                    Common.ToastMessageShow(BA.ObjectToCharSequence("Cannot work without BT connect permission"), true);
                    Common.Sleep(mn.mostCurrent.activityBA, this, 3000);
                    state = 100;
                    return;
                case 40:
                    state = 41;
                    break;

                case 41:
                    state = 51;
                    // Bluetooth admin, same pattern through states 43 to 50 and 101 to 102.
                    if (!mn._rt.Check("android.permission.BLUETOOTH_ADMIN"))
                        state = 43;
                    break;
                case 43:
                    state = 44;
                    mn._rt.CheckAndRequest(mn.processBA, "android.permission.BLUETOOTH_ADMIN");
                    mn._rt_timeout = (long) (DateTime.getNow() / 1000.0 + 20.0);
                    break;
                case 44:
                    state = 47;
                    if (!mn._rt.Check("android.permission.BLUETOOTH_ADMIN") && mn._rt_timeout > DateTime.getNow() / 1000.0)
                        state = 46;
                    break;
                case 46:
                    state = 44;
                    Common.Sleep(mn.mostCurrent.activityBA, this, 500);
                    state = 101;
                    return;
                case 47:
                    state = 50;
                    if (!mn._rt.Check("android.permission.BLUETOOTH_ADMIN"))
                        state = 49;
                    break;
                case 49:
                    state = 50;
                    Common.ToastMessageShow(BA.ObjectToCharSequence("Cannot work without BT admin permission"), true);
                    Common.Sleep(mn.mostCurrent.activityBA, this, 3000);
                    state = 102;
                    return;
                case 50:
                    state = 51;
                    break;

                case 51:
                    state = 61;
                    // The Bluetooth permission is last, through states 53 to 60 and 103 to 104.
                    // Once past it, the sub turns to the adapter itself.
                    if (!mn._rt.Check("android.permission.BLUETOOTH"))
                        state = 53;
                    break;
                case 53:
                    state = 54;
                    mn._rt.CheckAndRequest(mn.processBA, "android.permission.BLUETOOTH");
                    mn._rt_timeout = (long) (DateTime.getNow() / 1000.0 + 20.0);
                    break;
                case 54:
                    state = 57;
                    if (!mn._rt.Check("android.permission.BLUETOOTH") && mn._rt_timeout > DateTime.getNow() / 1000.0)
                        state = 56;
                    break;
                case 56:
                    state = 54;
                    Common.Sleep(mn.mostCurrent.activityBA, this, 500);
                    state = 103;
                    return;
                case 57:
                    state = 60;
                    if (!mn._rt.Check("android.permission.BLUETOOTH"))
                        state = 59;
                    break;
                case 59:
                    state = 60;
                    Common.ToastMessageShow(BA.ObjectToCharSequence("Cannot work without BT permission"), true);
                    Common.Sleep(mn.mostCurrent.activityBA, this, 3000);
                    state = 104;
                    return;
                case 60:
                    state = 61;
                    break;

                case 61:
                    state = 76;
                    // If Bluetooth is already on, the sub skips to state 76. Otherwise a progress
                    // dialog that cannot be cancelled appears, and a 30 second deadline in
                    // milliseconds is set.
                    if (!mn._btmanager.IsEnabled())
                        state = 63;
                    break;
                case 63:
                    state = 64;
                    Common.ProgressDialogShow2(mn.mostCurrent.activityBA, BA.ObjectToCharSequence("Activating Bluetooth, please wait"), false);
                    mn._timeout = DateTime.getNow() + 30000L;
                    break;
                case 64:
                    state = 67;
                    // Enable returning false means the request was refused at once. The user is
                    // told, and once the dialog is dismissed state 105 exits the application.
                    if (!mn._btmanager.Enable())
                        state = 66;
                    break;
                case 66:
                    state = 67;
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Device cannot activate Bluetooth. Application cannot work without it."), BA.ObjectToCharSequence(""), "Ok", "", "",
                            AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                    Common.WaitFor("msgbox_result", mn.processBA, this, null);
                    state = 105;
                    return;
                case 67:
                    state = 70;
                    // Polls until Bluetooth reports enabled or the deadline passes. Each pass
                    // yields through Sleep(0) and comes back in at 106.
                    if (!mn._btmanager.IsEnabled() && mn._timeout > DateTime.getNow())
                        state = 69;
                    break;
                case 69:
                    state = 67;
                    Common.Sleep(mn.mostCurrent.activityBA, this, 0);
                    state = 106;
                    return;
                case 70:
                    // After the wait, if Bluetooth is still off the user is told and the app exits
                    // (states 72 and 107); if it is on, the dialog is simply hidden (state 74).
                    if (!mn._btmanager.IsEnabled())
                        state = 72;
                    else
                        state = 74;
                    break;
                case 72:
                    state = 75;
                    Common.ProgressDialogHide();
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Device cannot activate Bluetooth. Application cannot work without it."), BA.ObjectToCharSequence(""), "Ok", "", "",
                            AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                    Common.WaitFor("msgbox_result", mn.processBA, this, null);
                    state = 107;
                    return;
                case 74:
                    state = 75;
                    Common.ProgressDialogHide();
                    break;
                case 75:
                    state = 76;
                    break;
                case 76:
                    state = 77;
                    // The paired device map comes from the serial object. The map returned by
                    // GetPairedDevices replaces the one initialized just above.
                    mn._ser.Initialize("ser");
                    mn._devices_map.Initialize();
                    mn._devices_map = mn._ser.GetPairedDevices();
                    break;
                case 77:
                    state = 80;
                    // An empty map means no device is paired, and the app exits once the dialog is
                    // dismissed (state 108).
                    if (mn._devices_map.getSize() == 0)
                        state = 79;
                    break;
                case 79:
                    state = 80;
                    Common.Msgbox2Async(BA.ObjectToCharSequence("No Bluetooth paired device. Cannot work without device."), BA.ObjectToCharSequence(""), "Ok", "", "",
                            AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                    Common.WaitFor("msgbox_result", mn.processBA, this, null);
                    state = 108;
                    return;
                case 80:
                    state = 81;
                    _li = 0;
                    _ltmp_string = "";
                    // Index 0 of the device combo is the prompt; _button_connect_click ignores a
                    // click while it is selected.
                    mn._combo_items_list.Add("Select device");
                    break;
                case 81:
                    state = 88;
                    // Walks _li from 0 to size minus 1 through states 109, 83 to 87 and 110. Only
                    // names containing EZSELFHC are added, so with three paired devices of which
                    // one matches, the combo holds two entries.
                    step135 = 1;
                    limit135 = mn._devices_map.getSize() - 1;
                    _li = 0;
                    state = 109;
                    break;
                case 83:
                    state = 84;
                    _ltmp_string = BA.ObjectToString(mn._devices_map.GetKeyAt(_li));
                    break;
                case 84:
                    state = 87;
                    // A plain substring test: the marker can appear anywhere in the name, and the
                    // case must match.
                    if (_ltmp_string.indexOf("EZSELFHC") != -1)
                        state = 86;
                    break;
                case 86:
                    state = 87;
                    mn._combo_items_list.Add(_ltmp_string);
                    break;
                case 87:
                    state = 110;
                    break;
                case 88:
                    state = 89;
                    mn.mostCurrent._combo_devices._setitems(mn._combo_items_list);
                    // The receive list and buffer start empty before any connection can deliver
                    // data.
                    mn._rx_list.Initialize();
                    mn._rx_string = "";
                    mn._combo_products_list.Add("Select product");
                    break;
                case 89:
                    state = 92;
                    // Adds Product 0 to Product 63, so combo index i stands for product i minus 1.
                    // _combo_products_SelectedIndexChanged relies on that offset.
                    step145 = 1;
                    limit145 = 63;
                    _li = 0;
                    state = 111;
                    break;
                case 91:
                    state = 112;
                    mn._combo_products_list.Add("Product " + BA.NumberToString(_li));
                    break;
                case 92:
                    state = -1;
                    mn.mostCurrent._combo_products._setitems(mn._combo_products_list);
                    // Type combo indices are 0 prompt, 1 Disabled, 2 Tokens, 3 Cards, 4 Relay. The
                    // device type number is the index minus 1, and index 4 triggers the address
                    // checks in write_product.
                    mn._combo_product_type_list.Add("Select product type");
                    mn._combo_product_type_list.Add("Disabled");
                    mn._combo_product_type_list.Add("Tokens");
                    mn._combo_product_type_list.Add("Cards");
                    mn._combo_product_type_list.Add("Relay");
                    mn.mostCurrent._combo_product_type._setitems(mn._combo_product_type_list);
                    break;
                // The states from here on are where the sub comes back in after a Sleep or
                // WaitFor. Each one routes back into the step sequence.
                case 93:
                    state = 4;
                    break;
                // Reached after the 3 second toast for a refused permission; the application
                // exits.
                case 94:
                    state = 10;
                    Common.ExitApplication();
                    break;
                case 95:
                    state = 14;
                    break;
                case 96:
                    state = 20;
                    Common.ExitApplication();
                    break;
                case 97:
                    state = 24;
                    break;
                case 98:
                    state = 30;
                    Common.ExitApplication();
                    break;
                case 99:
                    state = 34;
                    break;
                case 100:
                    state = 40;
                    Common.ExitApplication();
                    break;
                case 101:
                    state = 44;
                    break;
                case 102:
                    state = 50;
                    Common.ExitApplication();
                    break;
                case 103:
                    state = 54;
                    break;
                case 104:
                    state = 60;
                    Common.ExitApplication();
                    break;
                // _result holds the message box button code. The app exits whichever button was
                // pressed.
                case 105:
                    state = 67;
                    _result = (Integer) result[0];
                    Common.ExitApplication();
                    break;
                case 106:
                    state = 67;
                    break;
                case 107:
                    state = 75;
                    _result = (Integer) result[0];
                    Common.ExitApplication();
                    break;
                case 108:
                    state = 80;
                    _result = (Integer) result[0];
                    Common.ExitApplication();
                    break;
                // For-loop test over the device map: with step 1 the loop runs while _li is at
                // most limit135, then goes on to state 88.
                case 109:
                    state = 88;
                    if ((step135 > 0 && _li <= limit135) || (step135 < 0 && _li >= limit135))
                        state = 83;
                    break;
                // Loop increment for the device loop; it goes back to the test at 109.
                case 110:
                    state = 109;
                    _li += step135;
                    break;
                // For-loop test for the product names, 0 to 63 inclusive, 64 entries in all.
                case 111:
                    state = 92;
                    if ((step145 > 0 && _li <= limit145) || (step145 < 0 && _li >= limit145))
                        state = 91;
                    break;
                case 112:
                    state = 111;
                    _li += step145;
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Consumes every key by returning true, so HandleKeyDelayed never finishes the activity. The
     * first back press sets a deadline 2000 ms ahead and shows a toast, and a second press before
     * that deadline exits. Presses at t and t+1500 ms exit; a press at t+2500 ms only shows the
     * toast again.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
        if (_keycode == Common.KeyCodes.KEYCODE_BACK) {
            if (_exit_timeout < DateTime.getNow()) {
                Common.ToastMessageShow(BA.ObjectToCharSequence("Press back again within 2 seconds to exit application"), true);
                _exit_timeout = DateTime.getNow() + 2000L;
            } else {
                Common.ExitApplication();
            }
        }
        return true;
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        return "";
    }

    /**
     * Logs each permission result; the permission steps in activity_create rely on their own
     * polling, not on this event.
     */
    public static String _activity_permissionresult(String _permission, boolean _result) throws Exception {
        Common.LogImpl("723855105", _permission + " " + BA.ObjectToString(_result), 0);
        return "";
    }

    public static String _activity_resume() throws Exception {
        return "";
    }

    /**
     * Called for stream errors. A disconnect the user asked for ends quietly; any other error
     * shows a dialog and closes the link once the dialog is dismissed.
     */
    public static void _aser_error() throws Exception {
        new ResumableSub_aser_Error(null).resume(processBA, null);
    }

    /**
     * Two paths: state 3 for an expected disconnect, and states 4 and 5 for an unexpected error.
     */
    public static class ResumableSub_aser_Error extends BA.ResumableSub {
        public ResumableSub_aser_Error(mn parent) {
            this.parent = parent;
        }
        mn parent;
        int _result = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    break;
                case 1:
                    state = 4;
                    if (mn._disconnect_requested)
                        state = 3;
                    break;
                case 3:
                    state = 4;
                    // Clears the flag so that a later unexpected error is reported. The sub
                    // returns here and never reaches the dialog.
                    mn._disconnect_requested = false;
                    mn.mostCurrent._button_connect.setText(BA.ObjectToCharSequence("Connect"));
                    Common.LogImpl("7917508", "device disconnected", 0);
                    return;
                case 4:
                    state = -1;
                    // An unexpected error resets the button text at once, before the user sees the
                    // dialog.
                    Common.LogImpl("7917512", "aser error", 0);
                    mn.mostCurrent._button_connect.setText(BA.ObjectToCharSequence("Connect"));
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Comm error. Probably disconnected."), BA.ObjectToCharSequence(""), "Ok", "", "",
                            AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                    Common.WaitFor("msgbox_result", mn.processBA, this, null);
                    state = 5;
                    return;
                case 5:
                    state = -1;
                    _result = (Integer) result[0];
                    // The streams close, and _bt_active is cleared, only after the dialog is
                    // dismissed, so commands can still be tried while it is open.
                    mn._aser.Close();
                    mn._ser.Disconnect();
                    mn._bt_active = false;
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Decodes each chunk as UTF-8 and restarts the 50 ms timer, so a reply split over several
     * chunks is parsed once the data pauses.
     */
    public static String _aser_newdata(byte[] _buffer) throws Exception {
        _rx_timer.setEnabled(false);
        _rx_list.Add(_bc.StringFromBytes(_buffer, "utf8"));
        _rx_timer.setEnabled(true);
        return "";
    }

    /**
     * Called when the stream ends. It resets the button and clears _bt_active but shows no dialog.
     */
    public static String _aser_terminated() throws Exception {
        Common.LogImpl("7983041", "aser terminated", 0);
        mostCurrent._button_connect.setText(BA.ObjectToCharSequence("Connect"));
        _bt_active = false;
        return "";
    }

    public static String _btadmin_statechanged(int _oldstate, int _newstate) throws Exception {
        return "";
    }

    /**
     * Switches on the button text, so the text has to stay exactly Connect while disconnected.
     */
    public static String _button_connect_click() throws Exception {
        if (mostCurrent._button_connect.getText().equals("Connect")) {
            // The prompt entry selects nothing, so the click is ignored.
            if (mostCurrent._combo_devices._getselectedindex() == 0) {
                return "";
            }
            Common.LogImpl("71114117", "Connecting to " + mostCurrent._combo_devices._getitem(mostCurrent._combo_devices._getselectedindex()), 0);
            // Looks up the selected name in _devices_map to get the value passed to _ser.Connect.
            // The result arrives later in ser_Connected, which re-enables the button.
            String _tmp_string = BA.ObjectToString(_devices_map.Get(mostCurrent._combo_devices._getitem(mostCurrent._combo_devices._getselectedindex())));
            Common.LogImpl("71114119", _tmp_string, 0);
            // The button stays disabled and the progress dialog stays up until ser_Connected
            // reports success or failure.
            mostCurrent._button_connect.setEnabled(false);
            Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("Connecting with the selected device..."), false);
            _ser.Connect(processBA, _tmp_string);
            _disconnect_requested = false;
        } else {
            Common.LogImpl("71114126", "disconnect request", 0);
            // Clears _bt_active and sets _disconnect_requested before closing, so the aser_Error
            // that may follow shows no dialog.
            _bt_active = false;
            _disconnect_requested = true;
            _aser.Close();
            _ser.Disconnect();
            mostCurrent._button_connect.setText(BA.ObjectToCharSequence("Connect"));
            // Empties the general settings fields and clears their boxes; the product fields keep
            // their values.
            mostCurrent._edit_auto_messages_interval.setText(BA.ObjectToCharSequence(""));
            mostCurrent._edit_hopper_dispense_wait_time.setText(BA.ObjectToCharSequence(""));
            mostCurrent._edit_inhibit_interval.setText(BA.ObjectToCharSequence(""));
            mostCurrent._edit_max_change.setText(BA.ObjectToCharSequence(""));
            mostCurrent._edit_max_credit.setText(BA.ObjectToCharSequence(""));
            mostCurrent._radio_hopper_mode_auto.setChecked(false);
            mostCurrent._radio_hopper_mode_cipher.setChecked(false);
            mostCurrent._radio_hopper_mode_serial.setChecked(false);
            mostCurrent._checkbox_csls1_show_credit.setChecked(false);
            mostCurrent._checkbox_csls2_show_credit.setChecked(false);
            mostCurrent._checkbox_dispenser_attached.setChecked(false);
            mostCurrent._checkbox_force_vend.setChecked(false);
            mostCurrent._checkbox_hopper_attached.setChecked(false);
        }
        return "";
    }

    /**
     * Sends the request for general settings; the reply is parsed into the form by prel_messages.
     */
    public static void _button_read_selfhcsettings_click() throws Exception {
        new ResumableSub_button_read_selfhcsettings_Click(null).resume(processBA, null);
    }

    /**
     * States 1 to 3 check the link, state 7 writes, and state 9 logs a failed write.
     */
    public static class ResumableSub_button_read_selfhcsettings_Click extends BA.ResumableSub {
        public ResumableSub_button_read_selfhcsettings_Click(mn parent) {
            this.parent = parent;
        }
        mn parent;
        int _result = 0;
        String _ltmp_string = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 4;
                        if (!mn._bt_active)
                            state = 3;
                        break;
                    case 3:
                        state = 4;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Bluetooth not connected"), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        // After the dialog, state 11 returns without sending anything.
                        state = 11;
                        return;
                    case 4:
                        state = 5;
                        // The request is the name followed by a question mark and a newline.
                        _ltmp_string = "SELFHCSETTINGS?\n";
                        break;
                    case 5:
                        // catchState 9 sends a write exception to logging instead of letting it
                        // propagate. The catch block below jumps to whatever catchState holds.
                        state = 10;
                        catchState = 9;
                        state = 7;
                        break;
                    case 7:
                        state = 10;
                        catchState = 9;
                        mn._aser.Write(_ltmp_string.getBytes("utf8"));
                        break;
                    case 9:
                        state = 10;
                        catchState = 0;
                        Common.LogImpl("71769483", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 10:
                        state = -1;
                        catchState = 0;
                        break;
                    case 11:
                        state = 4;
                        _result = (Integer) result[0];
                        return;
                    default:
                        break;
                    }
                }
                catch (Exception e) {
                    // With catchState 0 the exception propagates out of resume. Otherwise it is
                    // stored for LastException and execution goes on at the handler state.
                    if (catchState == 0) throw e;
                    state = catchState;
                    mn.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Asks the device to store its current settings. The SAVESETTINGSOK or SAVESETTINGSFAIL reply
     * is shown by prel_messages.
     */
    public static void _button_save_settings_click() throws Exception {
        new ResumableSub_button_save_settings_Click(null).resume(processBA, null);
    }

    public static class ResumableSub_button_save_settings_Click extends BA.ResumableSub {
        public ResumableSub_button_save_settings_Click(mn parent) {
            this.parent = parent;
        }
        mn parent;
        int _result = 0;
        String _ltmp_string = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 4;
                        if (!mn._bt_active)
                            state = 3;
                        break;
                    case 3:
                        state = 4;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Bluetooth not connected"), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        state = 11;
                        return;
                    case 4:
                        state = 5;
                        // The command is the fixed text SAVESETTINGS plus a newline.
                        _ltmp_string = "SAVESETTINGS\n";
                        break;
                    case 5:
                        state = 10;
                        catchState = 9;
                        state = 7;
                        break;
                    case 7:
                        state = 10;
                        catchState = 9;
                        mn._aser.Write(_ltmp_string.getBytes("utf8"));
                        break;
                    case 9:
                        state = 10;
                        catchState = 0;
                        Common.LogImpl("71900555", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 10:
                        state = -1;
                        catchState = 0;
                        break;
                    case 11:
                        state = 4;
                        _result = (Integer) result[0];
                        return;
                    default:
                        break;
                    }
                }
                catch (Exception e) {
                    if (catchState == 0) throw e;
                    state = catchState;
                    mn.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Builds and sends PRODUCTSET for the product last read back. It checks, in order, the type
     * choice, the link, the board and relay addresses for Relay, and the name.
     */
    public static void _button_write_product_click() throws Exception {
        new ResumableSub_button_write_product_Click(null).resume(processBA, null);
    }

    public static class ResumableSub_button_write_product_Click extends BA.ResumableSub {
        public ResumableSub_button_write_product_Click(mn parent) {
            this.parent = parent;
        }
        mn parent;
        int _result = 0;
        String _ltmp_string = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    break;
                case 1:
                    state = 4;
                    // The type prompt at index 0 is checked first. A dialog that can be cancelled
                    // is shown, and state 38 then returns without sending.
                    if (mn.mostCurrent._combo_product_type._getselectedindex() == 0)
                        state = 3;
                    break;
                case 3:
                    state = 4;
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Please select a product type"), BA.ObjectToCharSequence(""), "Ok", "", "",
                            AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, true);
                    Common.WaitFor("msgbox_result", mn.processBA, this, null);
                    state = 38;
                    return;
                case 4:
                    state = 7;
                    // Without a link, a dialog is shown and state 39 returns without sending.
                    if (!mn._bt_active)
                        state = 6;
                    break;
                case 6:
                    state = 7;
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Device is not connected"), BA.ObjectToCharSequence(""), "Ok", "", "",
                            AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, true);
                    Common.WaitFor("msgbox_result", mn.processBA, this, null);
                    state = 39;
                    return;
                case 7:
                    state = 8;
                    // Product 3, type Tokens (index 2), price 150 and quantity 10 give
                    // PRODUCTSET(3,1,150,10, so far. Price and quantity are copied as typed.
                    _ltmp_string = "PRODUCTSET(";
                    _ltmp_string = _ltmp_string + BA.NumberToString(mn._current_product_id) + ",";
                    _ltmp_string = _ltmp_string + BA.NumberToString(mn.mostCurrent._combo_product_type._getselectedindex() - 1) + ",";
                    _ltmp_string = _ltmp_string + mn.mostCurrent._edit_product_price.getText() + ",";
                    _ltmp_string = _ltmp_string + mn.mostCurrent._edit_product_quantity.getText() + ",";
                    break;
                case 8:
                    state = 15;
                    // The board range check applies only to type Relay (index 4); for other types
                    // the board text is sent as typed.
                    if (mn.mostCurrent._combo_product_type._getselectedindex() == 4)
                        state = 10;
                    break;
                case 10:
                    state = 11;
                    break;
                case 11:
                    state = 14;
                    // A value below 1 or above 8 fails, so 0 and 9 are refused while 8 passes. The
                    // comparison is on a double, so 2.5 also passes. Non-numeric text makes
                    // parseDouble throw, and this sub has no catch state.
                    if (Double.parseDouble(mn.mostCurrent._edit_board_address.getText()) < 1.0
                            || Double.parseDouble(mn.mostCurrent._edit_board_address.getText()) > 8.0)
                        state = 13;
                    break;
                case 13:
                    state = 14;
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Incorrect board address (1-8)"), BA.ObjectToCharSequence(""), "Ok", "", "",
                            AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, true);
                    Common.WaitFor("msgbox_result", mn.processBA, this, null);
                    // After the dialog, state 40 returns without sending.
                    state = 40;
                    return;
                case 14:
                    state = 15;
                    break;
                case 15:
                    state = 16;
                    // The board address is appended for every type, checked or not.
                    _ltmp_string = _ltmp_string + mn.mostCurrent._edit_board_address.getText() + ",";
                    break;
                case 16:
                    state = 29;
                    // The relay address is checked only for Relay. State 19 first tests the board
                    // 1, relay 9 pair, which skips to state 28.
                    if (mn.mostCurrent._combo_product_type._getselectedindex() == 4)
                        state = 18;
                    break;
                case 18:
                    state = 19;
                    break;
                case 19:
                    // board 1 with relay 9 is accepted without the range check
                    if (mn.mostCurrent._edit_board_address.getText().equals(BA.NumberToString(1))
                            && mn.mostCurrent._edit_relay_address.getText().equals(BA.NumberToString(9)))
                        state = 21;
                    else
                        state = 23;
                    break;
                case 21:
                    state = 28;
                    break;
                case 23:
                    state = 24;
                    break;
                case 24:
                    state = 27;
                    // The accepted relay range is 1 to 8 inclusive, compared as a double.
                    if (Double.parseDouble(mn.mostCurrent._edit_relay_address.getText()) < 1.0
                            || Double.parseDouble(mn.mostCurrent._edit_relay_address.getText()) > 8.0)
                        state = 26;
                    break;
                case 26:
                    state = 27;
                    // After this dialog, state 41 returns without sending.
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Incorrect relay_address address (1-8)"), BA.ObjectToCharSequence(""), "Ok", "", "",
                            AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, true);
                    Common.WaitFor("msgbox_result", mn.processBA, this, null);
                    state = 41;
                    return;
                case 27:
                    state = 28;
                    break;
                case 28:
                    state = 29;
                    break;
                case 29:
                    state = 30;
                    // The relay address is appended for every type.
                    _ltmp_string = _ltmp_string + mn.mostCurrent._edit_relay_address.getText() + ",";
                    break;
                case 30:
                    state = 33;
                    // Comma and parentheses delimit the fields of the command, so a name
                    // containing any of them is refused, and state 42 returns without sending.
                    if (mn.mostCurrent._edit_product_name.getText().contains(",")
                            || mn.mostCurrent._edit_product_name.getText().contains("(")
                            || mn.mostCurrent._edit_product_name.getText().contains(")"))
                        state = 32;
                    break;
                case 32:
                    state = 33;
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Incorrect product name"), BA.ObjectToCharSequence(""), "Ok", "", "",
                            AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, true);
                    Common.WaitFor("msgbox_result", mn.processBA, this, null);
                    state = 42;
                    return;
                case 33:
                    state = 34;
                    // Closes the command with ) and a newline. In full:
                    // PRODUCTSET(3,1,150,10,1,2,Water) followed by a newline.
                    _ltmp_string = _ltmp_string + mn.mostCurrent._edit_product_name.getText() + ")\n";
                    Common.LogImpl("71966132", "*** " + _ltmp_string, 0);
                    break;
                case 34:
                    state = 37;
                    // The link is checked again just before sending. The earlier check happened
                    // before any dialogs, and the link may have dropped since.
                    if (mn._bt_active)
                        state = 36;
                    break;
                case 36:
                    state = 37;
                    mn._aser.Write(_ltmp_string.getBytes("utf8"));
                    break;
                case 37:
                    state = -1;
                    break;
                // Each of these states is where the sub comes back in after a refusal dialog; it
                // stores the button code and returns, so nothing is sent.
                case 38:
                    state = 4;
                    _result = (Integer) result[0];
                    return;
                case 39:
                    state = 7;
                    _result = (Integer) result[0];
                    return;
                case 40:
                    state = 14;
                    _result = (Integer) result[0];
                    return;
                case 41:
                    state = 27;
                    _result = (Integer) result[0];
                    return;
                case 42:
                    state = 33;
                    _result = (Integer) result[0];
                    return;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Builds SELFHCSETTINGS from the general settings fields and sends it. The device answers with
     * SELFHCSETTINGSOK or SELFHCSETTINGSFAIL, which prel_messages reports.
     */
    public static void _button_write_selfhcsettings_click() throws Exception {
        new ResumableSub_button_write_selfhcsettings_Click(null).resume(processBA, null);
    }

    public static class ResumableSub_button_write_selfhcsettings_Click extends BA.ResumableSub {
        public ResumableSub_button_write_selfhcsettings_Click(mn parent) {
            this.parent = parent;
        }
        mn parent;
        int _result = 0;
        String _ltmp_string = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                case -1:
                    return;
                case 0:
                    state = 1;
                    break;
                case 1:
                    state = 4;
                    if (!mn._bt_active)
                        state = 3;
                    break;
                case 3:
                    state = 4;
                    Common.Msgbox2Async(BA.ObjectToCharSequence("Bluetooth not connected"), BA.ObjectToCharSequence(""), "Ok", "", "",
                            AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                    Common.WaitFor("msgbox_result", mn.processBA, this, null);
                    // After the dialog, state 44 returns without sending.
                    state = 44;
                    return;
                case 4:
                    state = 5;
                    // The four numeric fields are copied as typed, with no range or format check.
                    _ltmp_string = "SELFHCSETTINGS(";
                    _ltmp_string = _ltmp_string + mn.mostCurrent._edit_max_credit.getText() + ",";
                    _ltmp_string = _ltmp_string + mn.mostCurrent._edit_max_change.getText() + ",";
                    _ltmp_string = _ltmp_string + mn.mostCurrent._edit_inhibit_interval.getText() + ",";
                    _ltmp_string = _ltmp_string + mn.mostCurrent._edit_auto_messages_interval.getText() + ",";
                    break;
                case 5:
                    // Each check box becomes 1 or 0, in the order force vend, cashless 1, cashless
                    // 2, then after the hopper mode, dispenser and hopper.
                    if (mn.mostCurrent._checkbox_force_vend.getChecked())
                        state = 7;
                    else
                        state = 9;
                    break;
                case 7:
                    state = 10;
                    _ltmp_string = _ltmp_string + "1,";
                    break;
                case 9:
                    state = 10;
                    _ltmp_string = _ltmp_string + "0,";
                    break;
                case 10:
                    if (mn.mostCurrent._checkbox_csls1_show_credit.getChecked())
                        state = 12;
                    else
                        state = 14;
                    break;
                case 12:
                    state = 15;
                    _ltmp_string = _ltmp_string + "1,";
                    break;
                case 14:
                    state = 15;
                    _ltmp_string = _ltmp_string + "0,";
                    break;
                case 15:
                    if (mn.mostCurrent._checkbox_csls2_show_credit.getChecked())
                        state = 17;
                    else
                        state = 19;
                    break;
                case 17:
                    state = 20;
                    _ltmp_string = _ltmp_string + "1,";
                    break;
                case 19:
                    state = 20;
                    _ltmp_string = _ltmp_string + "0,";
                    break;
                case 20:
                    // hopper mode: auto 0, cipher 1, serial 2, none selected 0
                    if (mn.mostCurrent._radio_hopper_mode_auto.getChecked())
                        state = 22;
                    else if (mn.mostCurrent._radio_hopper_mode_cipher.getChecked())
                        state = 24;
                    else if (mn.mostCurrent._radio_hopper_mode_serial.getChecked())
                        state = 26;
                    else
                        state = 28;
                    break;
                case 22:
                    state = 29;
                    _ltmp_string = _ltmp_string + "0,";
                    break;
                case 24:
                    state = 29;
                    _ltmp_string = _ltmp_string + "1,";
                    break;
                case 26:
                    state = 29;
                    _ltmp_string = _ltmp_string + "2,";
                    break;
                case 28:
                    state = 29;
                    _ltmp_string = _ltmp_string + "0,";
                    break;
                case 29:
                    if (mn.mostCurrent._checkbox_dispenser_attached.getChecked())
                        state = 31;
                    else
                        state = 33;
                    break;
                case 31:
                    state = 34;
                    _ltmp_string = _ltmp_string + "1,";
                    break;
                case 33:
                    state = 34;
                    _ltmp_string = _ltmp_string + "0,";
                    break;
                case 34:
                    if (mn.mostCurrent._checkbox_hopper_attached.getChecked())
                        state = 36;
                    else
                        state = 38;
                    break;
                case 36:
                    state = 39;
                    _ltmp_string = _ltmp_string + "1,";
                    break;
                case 38:
                    state = 39;
                    _ltmp_string = _ltmp_string + "0,";
                    break;
                case 39:
                    state = 40;
                    // Ends with the wait time, a constant 2 and ). With 500, 200, 10 and 30, force
                    // vend on, both cashless boxes off, serial mode, dispenser on, hopper off and
                    // wait 5, the command is SELFHCSETTINGS(500,200,10,30,1,0,0,2,1,0,5,2).
                    _ltmp_string = _ltmp_string + mn.mostCurrent._edit_hopper_dispense_wait_time.getText() + ",2)";
                    Common.LogImpl("71835056", "*** " + _ltmp_string, 0);
                    break;
                case 40:
                    state = 43;
                    // The link is only tested here, after the command is built; a dropped link
                    // means nothing is sent and no message is shown.
                    if (mn._bt_active)
                        state = 42;
                    break;
                case 42:
                    state = 43;
                    mn._aser.Write(_ltmp_string.getBytes("utf8"));
                    break;
                case 43:
                    state = -1;
                    break;
                case 44:
                    state = 4;
                    _result = (Integer) result[0];
                    return;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Only a toast while connected. The value is sent with the next write of general settings, and
     * nothing happens while disconnected.
     */
    public static String _checkbox_csls1_show_credit_checkedchange(boolean _checked) throws Exception {
        if (!_bt_active)
            return "";
        if (_checked) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Cashless #1 show credit"), false);
        } else {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Cashless #1 hide credit"), false);
        }
        return "";
    }

    /**
     * Same toast-only behaviour for the second cashless box.
     */
    public static String _checkbox_csls2_show_credit_checkedchange(boolean _checked) throws Exception {
        if (!_bt_active)
            return "";
        if (_checked) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Cashless #2 show credit"), false);
        } else {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Cashless #2 hide credit"), false);
        }
        return "";
    }

    /**
     * Same toast-only behaviour for the dispenser box.
     */
    public static String _checkbox_dispenser_attached_checkedchange(boolean _checked) throws Exception {
        if (!_bt_active)
            return "";
        if (_checked) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Dispenser attached"), false);
        } else {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Dispenser not attached"), false);
        }
        return "";
    }

    /**
     * Same toast-only behaviour for the force vend box.
     */
    public static String _checkbox_force_vend_checkedchange(boolean _checked) throws Exception {
        if (!_bt_active)
            return "";
        if (_checked) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Force vend active"), false);
        } else {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Force vend inactive"), false);
        }
        return "";
    }

    /**
     * Same toast-only behaviour for the hopper box.
     */
    public static String _checkbox_hopper_attached_checkedchange(boolean _checked) throws Exception {
        if (!_bt_active)
            return "";
        if (_checked) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Hopper attached"), false);
        } else {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Hopper not attached"), false);
        }
        return "";
    }

    /**
     * Asks the device for the chosen product. The PRODUCTGET reply fills the product fields and
     * sets _current_product_id.
     */
    public static void _combo_products_selectedindexchanged(int _index) throws Exception {
        new ResumableSub_combo_products_SelectedIndexChanged(null, _index).resume(processBA, null);
    }

    public static class ResumableSub_combo_products_SelectedIndexChanged extends BA.ResumableSub {
        public ResumableSub_combo_products_SelectedIndexChanged(mn parent, int _index) {
            this.parent = parent;
            this._index = _index;
        }
        mn parent;
        int _index;
        int _result = 0;
        String _ltmp_string = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        break;
                    case 1:
                        state = 4;
                        if (!mn._bt_active)
                            state = 3;
                        break;
                    case 3:
                        state = 4;
                        // Without a link, the selection goes back to the prompt, a dialog is
                        // shown, and state 14 returns without sending.
                        mn.mostCurrent._combo_products._setselectedindex(0);
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Bluetooth not connected"), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, true);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        state = 14;
                        return;
                    case 4:
                        state = 7;
                        // The prompt entry at index 0 selects no product, so nothing is sent.
                        if (_index == 0)
                            state = 6;
                        break;
                    case 6:
                        state = 7;
                        return;
                    case 7:
                        state = 8;
                        // The combo index minus 1 is the product number: index 5, Product 4, sends
                        // PRODUCTGET(4) and a newline.
                        _ltmp_string = "PRODUCTGET(" + BA.NumberToString(_index - 1) + ")\n";
                        Common.LogImpl("72031628", "*** " + _ltmp_string, 0);
                        break;
                    case 8:
                        state = 13;
                        catchState = 12;
                        state = 10;
                        break;
                    case 10:
                        state = 13;
                        catchState = 12;
                        mn._aser.Write(_ltmp_string.getBytes("utf8"));
                        break;
                    case 12:
                        state = 13;
                        catchState = 0;
                        Common.LogImpl("72031632", BA.ObjectToString(Common.LastException(mn.mostCurrent.activityBA)), 0);
                        break;
                    case 13:
                        state = -1;
                        catchState = 0;
                        break;
                    case 14:
                        state = 4;
                        _result = (Integer) result[0];
                        return;
                    default:
                        break;
                    }
                }
                catch (Exception e) {
                    if (catchState == 0) throw e;
                    state = catchState;
                    mn.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Raised through initializeGlobals for each new instance. It gives every view field an empty
     * wrapper, which LoadLayout in activity_create then binds to the designer view of the same
     * name.
     */
    public static String _globals() throws Exception {
        mostCurrent._panel_main = new PanelWrapper();
        mostCurrent._combo_devices = new b4xcombobox();
        mostCurrent._button_connect = new B4XViewWrapper();
        // A new instance starts with no disconnect pending, though the link objects are static and
        // may still be open.
        _disconnect_requested = false;
        mostCurrent._scroll_view = new ScrollViewWrapper();
        mostCurrent._ime = new IME();
        mostCurrent._label_max_crdit = new LabelWrapper();
        mostCurrent._edit_max_credit = new EditTextWrapper();
        mostCurrent._edit_sysinfo_background = new ColorDrawable();
        mostCurrent._edit_big_background = new ColorDrawable();
        mostCurrent._label_max_change = new LabelWrapper();
        mostCurrent._edit_max_change = new EditTextWrapper();
        mostCurrent._label_inhibit_interval = new LabelWrapper();
        mostCurrent._edit_inhibit_interval = new EditTextWrapper();
        mostCurrent._label_auto_messages_interval = new LabelWrapper();
        mostCurrent._edit_auto_messages_interval = new EditTextWrapper();
        mostCurrent._checkbox_force_vend = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._checkbox_csls1_show_credit = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._checkbox_csls2_show_credit = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._checkbox_dispenser_attached = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._checkbox_hopper_attached = new CompoundButtonWrapper.CheckBoxWrapper();
        mostCurrent._radio_hopper_mode_auto = new CompoundButtonWrapper.RadioButtonWrapper();
        mostCurrent._radio_hopper_mode_cipher = new CompoundButtonWrapper.RadioButtonWrapper();
        mostCurrent._radio_hopper_mode_serial = new CompoundButtonWrapper.RadioButtonWrapper();
        mostCurrent._label_hopper_mode = new LabelWrapper();
        mostCurrent._label_hopper_dispense_wait_time = new LabelWrapper();
        mostCurrent._edit_hopper_dispense_wait_time = new EditTextWrapper();
        mostCurrent._button_read_selfhcsettings = new ButtonWrapper();
        mostCurrent._button_write_selfhcsettings = new ButtonWrapper();
        mostCurrent._button_save_settings = new ButtonWrapper();
        mostCurrent._combo_products = new b4xcombobox();
        mostCurrent._label_product_type = new LabelWrapper();
        mostCurrent._combo_product_type = new b4xcombobox();
        mostCurrent._label_product_quantiti = new LabelWrapper();
        mostCurrent._edit_product_quantity = new EditTextWrapper();
        mostCurrent._label_product_price = new LabelWrapper();
        mostCurrent._edit_product_price = new EditTextWrapper();
        mostCurrent._label_board_address = new LabelWrapper();
        mostCurrent._edit_board_address = new EditTextWrapper();
        mostCurrent._label_relay_address = new LabelWrapper();
        mostCurrent._edit_relay_address = new EditTextWrapper();
        mostCurrent._label_product_name = new LabelWrapper();
        mostCurrent._edit_product_name = new EditTextWrapper();
        mostCurrent._panel_general_settings = new PanelWrapper();
        return "";
    }

    /**
     * Parses one joined receive buffer. It tests for each kind of reply in turn, so a buffer
     * holding several replies is handled once for each kind it contains.
     */
    public static void _prel_messages(String _lmessage) throws Exception {
        new ResumableSub_prel_messages(null, _lmessage).resume(processBA, null);
    }

    /**
     * _lstart and _lend mark the current field: the text from _lstart up to the next comma. Each
     * field parse has its own catch state, so a bad field is logged and the rest are still read.
     */
    public static class ResumableSub_prel_messages extends BA.ResumableSub {
        public ResumableSub_prel_messages(mn parent, String _lmessage) {
            this.parent = parent;
            this._lmessage = _lmessage;
        }
        mn parent;
        String _lmessage;
        int _lstart = 0;
        int _lend = 0;
        int _ltmp_int = 0;
        int _result = 0;
        String _ltmp_string = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _lstart = 0;
                        _lend = 0;
                        break;

                    // SELFHCSETTINGS(credit,change,inhibit,auto,force,csls1,csls2,hopper_mode,dispenser,hopper,wait,...
                    case 1:
                        state = 154;
                        // SELFHCSETTINGSOK does not contain the opening parenthesis, so an
                        // acknowledgement does not enter this parse.
                        if (_lmessage.indexOf("SELFHCSETTINGS(") != -1)
                            state = 3;
                        break;
                    case 3:
                        state = 4;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("General settings received"), false);
                        // Field 1 starts right after the 15-character prefix. For
                        // SELFHCSETTINGS(500,200,... at position 0, _lstart is 0, _lend is 18, and
                        // substring(15,18) gives 500.
                        _lstart = _lmessage.indexOf("SELFHCSETTINGS(");
                        _lend = _lmessage.indexOf(",", _lstart + 15);
                        break;
                    case 4:
                        state = 13;
                        if (_lstart != -1 && _lend != -1)
                            state = 6;
                        break;
                    case 6:
                        state = 7;
                        _ltmp_int = 0;
                        break;
                    case 7:
                        state = 12;
                        catchState = 11;
                        state = 9;
                        break;
                    case 9:
                        state = 12;
                        catchState = 11;
                        // The cast truncates the parsed double, so 12.9 shows as 12. Non-numeric
                        // text goes to state 11, which logs it and leaves the field unchanged.
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart + 15, _lend));
                        mn.mostCurrent._edit_max_credit.setText(BA.ObjectToCharSequence(_ltmp_int));
                        break;
                    case 11:
                        state = 12;
                        catchState = 0;
                        Common.LogImpl("72097166", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 12:
                        state = 13;
                        catchState = 0;
                        break;
                    case 13:
                        state = 14;
                        // The next field starts after the previous comma. Each field must end in a
                        // comma, so the wait time is read only when another field follows it.
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 14:
                        state = 23;
                        if (_lstart != -1 && _lend != -1)
                            state = 16;
                        break;
                    case 16:
                        state = 17;
                        _ltmp_int = 0;
                        break;
                    case 17:
                        state = 22;
                        catchState = 21;
                        state = 19;
                        break;
                    case 19:
                        state = 22;
                        catchState = 21;
                        // Field 2, the maximum change, is parsed the same way as field 1.
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        mn.mostCurrent._edit_max_change.setText(BA.ObjectToCharSequence(_ltmp_int));
                        break;
                    case 21:
                        state = 22;
                        catchState = 0;
                        Common.LogImpl("72097179", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 22:
                        state = 23;
                        catchState = 0;
                        break;
                    case 23:
                        state = 24;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 24:
                        state = 33;
                        if (_lstart != -1 && _lend != -1)
                            state = 26;
                        break;
                    case 26:
                        state = 27;
                        _ltmp_int = 0;
                        break;
                    case 27:
                        state = 32;
                        catchState = 31;
                        state = 29;
                        break;
                    case 29:
                        state = 32;
                        catchState = 31;
                        // Field 3, the inhibit interval.
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        mn.mostCurrent._edit_inhibit_interval.setText(BA.ObjectToCharSequence(_ltmp_int));
                        break;
                    case 31:
                        state = 32;
                        catchState = 0;
                        Common.LogImpl("72097192", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 32:
                        state = 33;
                        catchState = 0;
                        break;
                    case 33:
                        state = 34;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 34:
                        state = 43;
                        if (_lstart != -1 && _lend != -1)
                            state = 36;
                        break;
                    case 36:
                        state = 37;
                        _ltmp_int = 0;
                        break;
                    case 37:
                        state = 42;
                        catchState = 41;
                        state = 39;
                        break;
                    case 39:
                        state = 42;
                        catchState = 41;
                        // Field 4, the automatic message interval.
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        mn.mostCurrent._edit_auto_messages_interval.setText(BA.ObjectToCharSequence(_ltmp_int));
                        break;
                    case 41:
                        state = 42;
                        catchState = 0;
                        Common.LogImpl("72097205", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 42:
                        state = 43;
                        catchState = 0;
                        break;
                    case 43:
                        state = 44;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 44:
                        state = 59;
                        if (_lstart != -1 && _lend != -1)
                            state = 46;
                        break;
                    case 46:
                        state = 47;
                        _ltmp_int = 0;
                        break;
                    case 47:
                        state = 58;
                        catchState = 57;
                        state = 49;
                        break;
                    case 49:
                        state = 50;
                        catchState = 57;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        break;
                    // Only 1 checks force vend; any other value, such as 0 or 2, unchecks it.
                    case 50:
                        if (_ltmp_int == 1)
                            state = 52;
                        else
                            state = 54;
                        break;
                    case 52:
                        state = 55;
                        mn.mostCurrent._checkbox_force_vend.setChecked(true);
                        break;
                    case 54:
                        state = 55;
                        mn.mostCurrent._checkbox_force_vend.setChecked(false);
                        break;
                    case 55:
                        state = 58;
                        break;
                    case 57:
                        state = 58;
                        catchState = 0;
                        Common.LogImpl("72097222", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 58:
                        state = 59;
                        catchState = 0;
                        break;
                    case 59:
                        state = 60;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 60:
                        state = 75;
                        if (_lstart != -1 && _lend != -1)
                            state = 62;
                        break;
                    case 62:
                        state = 63;
                        _ltmp_int = 0;
                        break;
                    case 63:
                        state = 74;
                        catchState = 73;
                        state = 65;
                        break;
                    case 65:
                        state = 66;
                        catchState = 73;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        break;
                    case 66:
                        // Field 6: 1 checks cashless 1 show credit, anything else unchecks it.
                        if (_ltmp_int == 1)
                            state = 68;
                        else
                            state = 70;
                        break;
                    case 68:
                        state = 71;
                        mn.mostCurrent._checkbox_csls1_show_credit.setChecked(true);
                        break;
                    case 70:
                        state = 71;
                        mn.mostCurrent._checkbox_csls1_show_credit.setChecked(false);
                        break;
                    case 71:
                        state = 74;
                        break;
                    case 73:
                        state = 74;
                        catchState = 0;
                        Common.LogImpl("72097239", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 74:
                        state = 75;
                        catchState = 0;
                        break;
                    case 75:
                        state = 76;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 76:
                        state = 91;
                        if (_lstart != -1 && _lend != -1)
                            state = 78;
                        break;
                    case 78:
                        state = 79;
                        _ltmp_int = 0;
                        break;
                    case 79:
                        state = 90;
                        catchState = 89;
                        state = 81;
                        break;
                    case 81:
                        state = 82;
                        catchState = 89;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        break;
                    case 82:
                        // Field 7: the same rule for cashless 2.
                        if (_ltmp_int == 1)
                            state = 84;
                        else
                            state = 86;
                        break;
                    case 84:
                        state = 87;
                        mn.mostCurrent._checkbox_csls2_show_credit.setChecked(true);
                        break;
                    case 86:
                        state = 87;
                        mn.mostCurrent._checkbox_csls2_show_credit.setChecked(false);
                        break;
                    case 87:
                        state = 90;
                        break;
                    case 89:
                        state = 90;
                        catchState = 0;
                        Common.LogImpl("72097256", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 90:
                        state = 91;
                        catchState = 0;
                        break;
                    case 91:
                        state = 92;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 92:
                        state = 111;
                        if (_lstart != -1 && _lend != -1)
                            state = 94;
                        break;
                    case 94:
                        state = 95;
                        _ltmp_int = 0;
                        break;
                    case 95:
                        state = 110;
                        catchState = 109;
                        state = 97;
                        break;
                    case 97:
                        state = 98;
                        catchState = 109;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        break;
                    case 98:
                        // Hopper mode 0, 1 and 2 select auto, cipher and serial, the same numbers
                        // the write handler sends. Any other value clears all three radios.
                        switch (_ltmp_int) {
                        case 0:
                            state = 100;
                            break;
                        case 1:
                            state = 102;
                            break;
                        case 2:
                            state = 104;
                            break;
                        default:
                            state = 106;
                            break;
                        }
                        break;
                    case 100:
                        state = 107;
                        mn.mostCurrent._radio_hopper_mode_auto.setChecked(true);
                        mn.mostCurrent._radio_hopper_mode_cipher.setChecked(false);
                        mn.mostCurrent._radio_hopper_mode_serial.setChecked(false);
                        break;
                    case 102:
                        state = 107;
                        mn.mostCurrent._radio_hopper_mode_auto.setChecked(false);
                        mn.mostCurrent._radio_hopper_mode_cipher.setChecked(true);
                        mn.mostCurrent._radio_hopper_mode_serial.setChecked(false);
                        break;
                    case 104:
                        state = 107;
                        mn.mostCurrent._radio_hopper_mode_auto.setChecked(false);
                        mn.mostCurrent._radio_hopper_mode_cipher.setChecked(false);
                        mn.mostCurrent._radio_hopper_mode_serial.setChecked(true);
                        break;
                    case 106:
                        state = 107;
                        mn.mostCurrent._radio_hopper_mode_auto.setChecked(false);
                        mn.mostCurrent._radio_hopper_mode_cipher.setChecked(false);
                        mn.mostCurrent._radio_hopper_mode_serial.setChecked(false);
                        break;
                    case 107:
                        state = 110;
                        break;
                    case 109:
                        state = 110;
                        catchState = 0;
                        Common.LogImpl("72097285", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 110:
                        state = 111;
                        catchState = 0;
                        break;
                    case 111:
                        state = 112;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 112:
                        state = 127;
                        if (_lstart != -1 && _lend != -1)
                            state = 114;
                        break;
                    case 114:
                        state = 115;
                        _ltmp_int = 0;
                        break;
                    case 115:
                        state = 126;
                        catchState = 125;
                        state = 117;
                        break;
                    case 117:
                        state = 118;
                        catchState = 125;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        break;
                    case 118:
                        // Field 9: 1 marks the dispenser attached.
                        if (_ltmp_int == 1)
                            state = 120;
                        else
                            state = 122;
                        break;
                    case 120:
                        state = 123;
                        mn.mostCurrent._checkbox_dispenser_attached.setChecked(true);
                        break;
                    case 122:
                        state = 123;
                        mn.mostCurrent._checkbox_dispenser_attached.setChecked(false);
                        break;
                    case 123:
                        state = 126;
                        break;
                    case 125:
                        state = 126;
                        catchState = 0;
                        Common.LogImpl("72097302", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 126:
                        state = 127;
                        catchState = 0;
                        break;
                    case 127:
                        state = 128;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 128:
                        state = 143;
                        if (_lstart != -1 && _lend != -1)
                            state = 130;
                        break;
                    case 130:
                        state = 131;
                        _ltmp_int = 0;
                        break;
                    case 131:
                        state = 142;
                        catchState = 141;
                        state = 133;
                        break;
                    case 133:
                        state = 134;
                        catchState = 141;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        break;
                    case 134:
                        // Field 10: 1 marks the hopper attached.
                        if (_ltmp_int == 1)
                            state = 136;
                        else
                            state = 138;
                        break;
                    case 136:
                        state = 139;
                        mn.mostCurrent._checkbox_hopper_attached.setChecked(true);
                        break;
                    case 138:
                        state = 139;
                        mn.mostCurrent._checkbox_hopper_attached.setChecked(false);
                        break;
                    case 139:
                        state = 142;
                        break;
                    case 141:
                        state = 142;
                        catchState = 0;
                        Common.LogImpl("72097319", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 142:
                        state = 143;
                        catchState = 0;
                        break;
                    case 143:
                        state = 144;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 144:
                        state = 153;
                        if (_lstart != -1 && _lend != -1)
                            state = 146;
                        break;
                    case 146:
                        state = 147;
                        _ltmp_int = 0;
                        break;
                    case 147:
                        state = 152;
                        catchState = 151;
                        state = 149;
                        break;
                    case 149:
                        state = 152;
                        catchState = 151;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        // Field 11, the hopper dispense wait time. Nothing after it is read.
                        mn.mostCurrent._edit_hopper_dispense_wait_time.setText(BA.ObjectToCharSequence(_ltmp_int));
                        break;
                    case 151:
                        state = 152;
                        catchState = 0;
                        Common.LogImpl("72097332", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 152:
                        state = 153;
                        catchState = 0;
                        break;
                    case 153:
                        state = 154;
                        break;

                    case 154:
                        state = 157;
                        // SAVESETTINGSOK and SAVESETTINGSFAIL each get a dialog. After dismissal
                        // the sub comes back in at 265 or 266 and goes on to the next test, so the
                        // remaining reply kinds are still checked.
                        if (_lmessage.indexOf("SAVESETTINGSOK") != -1)
                            state = 156;
                        break;
                    case 156:
                        state = 157;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Settings saved to NV memory"), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        state = 265;
                        return;
                    case 157:
                        state = 160;
                        if (_lmessage.indexOf("SAVESETTINGSFAIL") != -1)
                            state = 159;
                        break;
                    case 159:
                        state = 160;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Error saving settings"), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        state = 266;
                        return;
                    case 160:
                        state = 163;
                        // SELFHCSETTINGSOK reminds the user that the values still have to be saved
                        // with the save button before they persist.
                        if (_lmessage.indexOf("SELFHCSETTINGSOK") != -1)
                            state = 162;
                        break;
                    case 162:
                        state = 163;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("General settings sent.\nUse <Save permanent settings> button to store in NV mem"), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        state = 267;
                        return;
                    case 163:
                        state = 166;
                        if (_lmessage.indexOf("SELFHCSETTINGSFAIL") != -1)
                            state = 165;
                        break;
                    case 165:
                        state = 166;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Error sending general settings"), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        state = 268;
                        return;

                    // PRODUCTGET(id,type,price,quantity,board,relay,name)
                    case 166:
                        state = 255;
                        // PRODUCTGET( is 11 characters long, so the id starts at _lstart + 11.
                        // PRODUCTGET(4,1,... gives id 4, which is kept in _current_product_id for
                        // the next PRODUCTSET.
                        if (_lmessage.indexOf("PRODUCTGET(") != -1)
                            state = 168;
                        break;
                    case 168:
                        state = 169;
                        _lstart = _lmessage.indexOf("PRODUCTGET(");
                        _lend = _lmessage.indexOf(",", _lstart + 11);
                        break;
                    case 169:
                        state = 178;
                        if (_lstart != -1 && _lend != -1)
                            state = 171;
                        break;
                    case 171:
                        state = 172;
                        _ltmp_int = 0;
                        break;
                    case 172:
                        state = 177;
                        catchState = 176;
                        state = 174;
                        break;
                    case 174:
                        state = 177;
                        catchState = 176;
                        // Even a bad id only logs; the previous _current_product_id then stays in
                        // use for writes.
                        mn._current_product_id = _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart + 11, _lend));
                        break;
                    case 176:
                        state = 177;
                        catchState = 0;
                        Common.LogImpl("72097377", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 177:
                        state = 178;
                        catchState = 0;
                        break;
                    case 178:
                        state = 179;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 179:
                        state = 200;
                        if (_lstart != -1 && _lend != -1)
                            state = 181;
                        break;
                    case 181:
                        state = 182;
                        _ltmp_int = 0;
                        break;
                    case 182:
                        state = 199;
                        catchState = 198;
                        state = 184;
                        break;
                    case 184:
                        state = 185;
                        catchState = 198;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        break;
                    case 185:
                        // Device type 0 to 3 selects combo index 1 to 4, the reverse of the minus
                        // 1 in write_product. Any other value shows the prompt.
                        switch (_ltmp_int) {
                        case 0:
                            state = 187;
                            break;
                        case 1:
                            state = 189;
                            break;
                        case 2:
                            state = 191;
                            break;
                        case 3:
                            state = 193;
                            break;
                        default:
                            state = 195;
                            break;
                        }
                        break;
                    case 187:
                        state = 196;
                        mn.mostCurrent._combo_product_type._setselectedindex(1);
                        break;
                    case 189:
                        state = 196;
                        mn.mostCurrent._combo_product_type._setselectedindex(2);
                        break;
                    case 191:
                        state = 196;
                        mn.mostCurrent._combo_product_type._setselectedindex(3);
                        break;
                    case 193:
                        state = 196;
                        mn.mostCurrent._combo_product_type._setselectedindex(4);
                        break;
                    case 195:
                        state = 196;
                        mn.mostCurrent._combo_product_type._setselectedindex(0);
                        break;
                    case 196:
                        state = 199;
                        break;
                    case 198:
                        state = 199;
                        catchState = 0;
                        Common.LogImpl("72097400", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 199:
                        state = 200;
                        catchState = 0;
                        break;
                    case 200:
                        state = 201;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 201:
                        state = 210;
                        if (_lstart != -1 && _lend != -1)
                            state = 203;
                        break;
                    case 203:
                        state = 204;
                        _ltmp_int = 0;
                        break;
                    case 204:
                        state = 209;
                        catchState = 208;
                        state = 206;
                        break;
                    case 206:
                        state = 209;
                        catchState = 208;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        // Price and the fields after it are shown as whole numbers after
                        // truncation, so a reply of 1.5 shows 1.
                        mn.mostCurrent._edit_product_price.setText(BA.ObjectToCharSequence(_ltmp_int));
                        break;
                    case 208:
                        state = 209;
                        catchState = 0;
                        Common.LogImpl("72097413", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 209:
                        state = 210;
                        catchState = 0;
                        break;
                    case 210:
                        state = 211;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 211:
                        state = 220;
                        if (_lstart != -1 && _lend != -1)
                            state = 213;
                        break;
                    case 213:
                        state = 214;
                        _ltmp_int = 0;
                        break;
                    case 214:
                        state = 219;
                        catchState = 218;
                        state = 216;
                        break;
                    case 216:
                        state = 219;
                        catchState = 218;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        mn.mostCurrent._edit_product_quantity.setText(BA.ObjectToCharSequence(_ltmp_int));
                        break;
                    case 218:
                        state = 219;
                        catchState = 0;
                        Common.LogImpl("72097426", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 219:
                        state = 220;
                        catchState = 0;
                        break;
                    case 220:
                        state = 221;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 221:
                        state = 230;
                        if (_lstart != -1 && _lend != -1)
                            state = 223;
                        break;
                    case 223:
                        state = 224;
                        _ltmp_int = 0;
                        break;
                    case 224:
                        state = 229;
                        catchState = 228;
                        state = 226;
                        break;
                    case 226:
                        state = 229;
                        catchState = 228;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        mn.mostCurrent._edit_board_address.setText(BA.ObjectToCharSequence(_ltmp_int));
                        break;
                    case 228:
                        state = 229;
                        catchState = 0;
                        Common.LogImpl("72097439", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 229:
                        state = 230;
                        catchState = 0;
                        break;
                    case 230:
                        state = 231;
                        _lstart = _lend + 1;
                        _lend = _lmessage.indexOf(",", _lstart);
                        break;
                    case 231:
                        state = 240;
                        if (_lstart != -1 && _lend != -1)
                            state = 233;
                        break;
                    case 233:
                        state = 234;
                        _ltmp_int = 0;
                        break;
                    case 234:
                        state = 239;
                        catchState = 238;
                        state = 236;
                        break;
                    case 236:
                        state = 239;
                        catchState = 238;
                        _ltmp_int = (int) Double.parseDouble(_lmessage.substring(_lstart, _lend));
                        mn.mostCurrent._edit_relay_address.setText(BA.ObjectToCharSequence(_ltmp_int));
                        break;
                    case 238:
                        state = 239;
                        catchState = 0;
                        Common.LogImpl("72097452", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 239:
                        state = 240;
                        catchState = 0;
                        break;
                    case 240:
                        state = 241;
                        _lstart = _lend + 1;
                        // The name runs up to the closing parenthesis, which is why write_product
                        // refuses ) in names. It is then cut to its first 26 characters.
                        _lend = _lmessage.indexOf(")", _lstart);
                        break;
                    case 241:
                        state = 254;
                        if (_lstart != -1 && _lend != -1)
                            state = 243;
                        break;
                    case 243:
                        state = 244;
                        _ltmp_string = "";
                        break;
                    case 244:
                        state = 253;
                        catchState = 252;
                        state = 246;
                        break;
                    case 246:
                        state = 247;
                        catchState = 252;
                        _ltmp_string = _lmessage.substring(_lstart, _lend);
                        break;
                    case 247:
                        state = 250;
                        if (_ltmp_string.length() > 26)
                            state = 249;
                        break;
                    case 249:
                        state = 250;
                        _ltmp_string = _ltmp_string.substring(0, 26);
                        break;
                    case 250:
                        state = 253;
                        mn.mostCurrent._edit_product_name.setText(BA.ObjectToCharSequence(_ltmp_string));
                        break;
                    case 252:
                        state = 253;
                        catchState = 0;
                        Common.LogImpl("72097468", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 253:
                        state = 254;
                        catchState = 0;
                        break;
                    case 254:
                        state = 255;
                        break;

                    case 255:
                        state = 258;
                        if (_lmessage.indexOf("PRODUCTSETOK") != -1)
                            state = 257;
                        break;
                    case 257:
                        state = 258;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Product settings sent.\nUse <Save permanent settings> button to store in NV mem"), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        state = 269;
                        return;
                    case 258:
                        state = 261;
                        if (_lmessage.indexOf("PRODUCTSETFAIL") != -1)
                            state = 260;
                        break;
                    case 260:
                        state = 261;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Error sending product setings"), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        state = 270;
                        return;
                    case 261:
                        state = 264;
                        // Acknowledges the clock command sent by ser_Connected, with a toast only.
                        if (_lmessage.indexOf("RTCSETOK") != -1)
                            state = 263;
                        break;
                    case 263:
                        state = 264;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("RTC set OK"), false);
                        break;
                    case 264:
                        state = -1;
                        break;
                    // These states are where the sub comes back in after each acknowledgement
                    // dialog; each stores the button code and goes on to the next reply test.
                    case 265:
                        state = 157;
                        _result = (Integer) result[0];
                        break;
                    case 266:
                        state = 160;
                        _result = (Integer) result[0];
                        break;
                    case 267:
                        state = 163;
                        _result = (Integer) result[0];
                        break;
                    case 268:
                        state = 166;
                        _result = (Integer) result[0];
                        break;
                    case 269:
                        state = 258;
                        _result = (Integer) result[0];
                        break;
                    case 270:
                        state = 261;
                        _result = (Integer) result[0];
                        break;
                    default:
                        break;
                    }
                }
                catch (Exception e) {
                    if (catchState == 0) throw e;
                    state = catchState;
                    mn.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Creates the process-wide objects, once for the process. The lists and the map are only
     * allocated here; activity_create initializes them.
     */
    public static String _process_globals() throws Exception {
        _combo_items_list = new List();
        _ph = new Phone.PhoneWakeState();
        _xui = new B4XViewWrapper.XUI();
        _btmanager = new Serial.BluetoothAdmin();
        _timeout = 0L;
        _exit_timeout = 0L;
        _ser = new Serial();
        _aser = new AsyncStreams();
        _bc = new ByteConverter();
        _devices_map = new Map();
        _rx_list = new List();
        _rx_timer = new Timer();
        _rx_string = "";
        _bt_active = false;
        _combo_products_list = new List();
        _combo_product_type_list = new List();
        _current_product_id = 0;
        _rt = new RuntimePermissions();
        _rt_timeout = 0L;
        return "";
    }

    /**
     * Unchecks the other two radios when this one is checked, then confirms with a toast. While
     * disconnected it returns first, so exclusivity is not enforced here then.
     */
    public static String _radio_hopper_mode_auto_checkedchange(boolean _checked) throws Exception {
        if (!_bt_active)
            return "";
        if (_checked) {
            mostCurrent._radio_hopper_mode_cipher.setChecked(false);
            mostCurrent._radio_hopper_mode_serial.setChecked(false);
            Common.ToastMessageShow(BA.ObjectToCharSequence("Hopper set to AUTO mode"), false);
        }
        return "";
    }

    /**
     * Same exclusivity rule for cipher mode.
     */
    public static String _radio_hopper_mode_cipher_checkedchange(boolean _checked) throws Exception {
        if (!_bt_active)
            return "";
        if (_checked) {
            mostCurrent._radio_hopper_mode_auto.setChecked(false);
            mostCurrent._radio_hopper_mode_serial.setChecked(false);
            Common.ToastMessageShow(BA.ObjectToCharSequence("Hopper set to CIPHER mode"), false);
        }
        return "";
    }

    /**
     * Same exclusivity rule for serial mode.
     */
    public static String _radio_hopper_mode_serial_checkedchange(boolean _checked) throws Exception {
        if (!_bt_active)
            return "";
        if (_checked) {
            mostCurrent._radio_hopper_mode_cipher.setChecked(false);
            mostCurrent._radio_hopper_mode_auto.setChecked(false);
            Common.ToastMessageShow(BA.ObjectToCharSequence("Hopper set to SERIAL mode"), false);
        }
        return "";
    }

    /**
     * Stops the timer first so it fires once per burst, then joins the chunks in order, logs,
     * parses and empties the list and buffer. Chunks SELFHC and SETTINGS(500,... arriving within
     * 50 ms of each other are parsed as one string.
     */
    public static String _rx_timer_tick() throws Exception {
        _rx_timer.setEnabled(false);
        if (_rx_list.getSize() > 0) {
            final int limit = _rx_list.getSize() - 1;
            for (int _li = 0; _li <= limit; _li++) {
                _rx_string = _rx_string + BA.ObjectToString(_rx_list.Get(_li));
            }
            Common.LogImpl("71179655", "*** " + _rx_string, 0);
            // prel_messages may suspend on a dialog. It keeps its own reference to the joined
            // string, so clearing _rx_string here does not affect it.
            _prel_messages(_rx_string);
            _rx_list.Initialize();
            _rx_string = "";
        }
        return "";
    }

    /**
     * Called with the outcome of _ser.Connect. Success wraps the streams, shows a dialog and sends
     * the clock; failure reports and re-enables the button.
     */
    public static void _ser_connected(boolean _success) throws Exception {
        new ResumableSub_ser_Connected(null, _success).resume(processBA, null);
    }

    public static class ResumableSub_ser_Connected extends BA.ResumableSub {
        public ResumableSub_ser_Connected(mn parent, boolean _success) {
            this.parent = parent;
            this._success = _success;
        }
        mn parent;
        boolean _success;
        int _result = 0;
        String _ldt_string = "";
        int _lsec = 0;
        int _lmin = 0;
        int _lhour = 0;
        int _ldow = 0;
        int _ldom = 0;
        int _lmon = 0;
        int _lyear = 0;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        break;
                    case 1:
                        if (_success)
                            state = 3;
                        else
                            state = 11;
                        break;
                    case 3:
                        state = 4;
                        // The streams are wrapped before the dialog, so data sent by the device is
                        // received while the dialog is still open.
                        mn._aser.Initialize(mn.processBA, mn._ser.getInputStream(), mn._ser.getOutputStream(), "aser");
                        Common.ProgressDialogHide();
                        mn.mostCurrent._button_connect.setEnabled(true);
                        mn.mostCurrent._button_connect.setText(BA.ObjectToCharSequence("Disconnect"));
                        Common.LogImpl("7851974", "device connected", 0);
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Device connected."), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        // The clock is built after the dialog is dismissed (state 13), so it uses
                        // the time of dismissal.
                        state = 13;
                        return;
                    case 4:
                        state = 9;
                        catchState = 8;
                        state = 6;
                        break;
                    case 6:
                        state = 9;
                        catchState = 8;
                        // A failed write goes to state 8, which logs it; the connection still
                        // counts as active afterwards.
                        mn._aser.Write(_ldt_string.getBytes("UTF8"));
                        break;
                    case 8:
                        state = 9;
                        catchState = 0;
                        Common.LogImpl("7852000", Common.LastException(mn.mostCurrent.activityBA).getMessage(), 0);
                        break;
                    case 9:
                        state = 12;
                        catchState = 0;
                        Common.LogImpl("7852002", _ldt_string, 0);
                        mn._disconnect_requested = false;
                        // _bt_active becomes true only here, after the clock write has been tried.
                        // Setting commands before then are refused.
                        mn._bt_active = true;
                        break;
                    case 11:
                        state = 12;
                        Common.Msgbox2Async(BA.ObjectToCharSequence("Cannot connect with selected device. Please retry."), BA.ObjectToCharSequence(""), "Ok", "", "",
                                AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), Common.Null), mn.processBA, false);
                        Common.WaitFor("msgbox_result", mn.processBA, this, null);
                        state = 14;
                        return;
                    case 12:
                        state = -1;
                        break;
                    case 13:
                        // sends the current date/time to the device clock
                        state = 4;
                        // Fields are seconds, minutes, hours, day of week, day of month, month and
                        // year minus 2000, separated by commas and closed by ). 5 s, 30 min and 14
                        // h begin RTCSET(5,30,14, and so on.
                        _result = (Integer) result[0];
                        Common.LogImpl("7851980", "CSLS1 sending date/time ********************************************", 0);
                        _ldt_string = "RTCSET(";
                        _lsec = 0;
                        _lmin = 0;
                        _lhour = 0;
                        _ldow = 0;
                        _ldom = 0;
                        _lmon = 0;
                        _lyear = 0;
                        _lsec = DateTime.GetSecond(DateTime.getNow());
                        _lmin = DateTime.GetMinute(DateTime.getNow());
                        _lhour = DateTime.GetHour(DateTime.getNow());
                        _ldow = DateTime.GetDayOfWeek(DateTime.getNow());
                        _ldom = DateTime.GetDayOfMonth(DateTime.getNow());
                        _lmon = DateTime.GetMonth(DateTime.getNow());
                        _lyear = DateTime.GetYear(DateTime.getNow()) - 2000;
                        _ldt_string = _ldt_string + BA.NumberToString(_lsec) + ",";
                        _ldt_string = _ldt_string + BA.NumberToString(_lmin) + ",";
                        _ldt_string = _ldt_string + BA.NumberToString(_lhour) + ",";
                        _ldt_string = _ldt_string + BA.NumberToString(_ldow) + ",";
                        _ldt_string = _ldt_string + BA.NumberToString(_ldom) + ",";
                        _ldt_string = _ldt_string + BA.NumberToString(_lmon) + ",";
                        _ldt_string = _ldt_string + BA.NumberToString(_lyear) + ")";
                        break;
                    case 14:
                        state = 12;
                        _result = (Integer) result[0];
                        // The failure path re-enables the button, which still reads Connect,
                        // clears both flags and hides the progress dialog once the message is
                        // dismissed.
                        mn.mostCurrent._button_connect.setEnabled(true);
                        Common.LogImpl("7852011", "device not connected", 0);
                        mn._disconnect_requested = false;
                        mn._bt_active = false;
                        Common.ProgressDialogHide();
                        break;
                    default:
                        break;
                    }
                }
                catch (Exception e) {
                    if (catchState == 0) throw e;
                    state = catchState;
                    mn.processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Empty. The result of each message box reaches the waiting sub through WaitFor, which passes
     * it in result[0].
     */
    public static void _msgbox_result(int _result) throws Exception {
    }
}
