// Stand-in for the B4A runtime's B4AMenuItem: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a;

import android.graphics.drawable.Drawable;

/** One options-menu item; its event is eventName_click. */
public class B4AMenuItem {
    public CharSequence title;
    public Drawable drawable;
    public boolean addToBar;
    public String eventName;
}
