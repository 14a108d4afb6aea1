// Stand-in for the B4A runtime's LabelWrapper: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.objects;

import android.widget.TextView;

public class LabelWrapper extends ViewWrapper<TextView> {
}
