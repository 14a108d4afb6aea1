// Stand-in for the B4A runtime's ButtonWrapper: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.objects;

import android.widget.Button;

public class ButtonWrapper extends ViewWrapper<Button> {
}
