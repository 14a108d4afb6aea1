// Stand-in for the B4A runtime's B4AActivity: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a;

/** An activity that takes menu items. */
public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}
