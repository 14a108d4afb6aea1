// Stand-in for the B4A runtime's IME: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.objects;

/** The soft keyboard; mn only names its event. */
public class IME {
    String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName;
    }
}
