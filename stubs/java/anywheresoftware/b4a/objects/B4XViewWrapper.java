// Stand-in for the B4A runtime's B4XViewWrapper: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;

/** A cross-platform view; here it holds an Android view with text. */
public class B4XViewWrapper extends AbsObjectWrapper<Object> {

    public void setText(CharSequence text) {
        ((TextView) getObject()).setText(text);
    }

    public String getText() {
        return ((TextView) getObject()).getText().toString();
    }

    public void setEnabled(boolean enabled) {
        ((View) getObject()).setEnabled(enabled);
    }

    public static class XUI {
    }
}
