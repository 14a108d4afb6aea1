// Stand-in for the B4A runtime's CompoundButtonWrapper: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.objects;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public class CompoundButtonWrapper<T extends CompoundButton> extends ViewWrapper<T> {

    public void setChecked(boolean checked) {
        getObject().setChecked(checked);
    }

    public boolean getChecked() {
        return getObject().isChecked();
    }

    public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
    }

    public static class RadioButtonWrapper extends CompoundButtonWrapper<RadioButton> {
    }
}
