// Stand-in for the XUI Views combo box that B4A compiles into the app's package: written from the
// calls that mn makes, not the original.
package com.sytetec.pvezhcconfig;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * A drop-down list in a base panel. A pick by the user raises eventName_selectedindexchanged;
 * setting the items or the index from code raises nothing.
 */
public class b4xcombobox {
    private BA ba;
    private String eventName;
    private Spinner cmbBox;
    private int lastIndex;

    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul);
        return "";
    }

    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        ViewGroup parent = (ViewGroup) base;
        cmbBox = new Spinner(parent.getContext(), Spinner.MODE_DROPDOWN);
        parent.addView(cmbBox, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cmbBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == lastIndex)
                    return;
                lastIndex = position;
                ba.raiseEventFromUI(b4xcombobox.this, eventName + "_selectedindexchanged", position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return "";
    }

    public String _setitems(List items) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(cmbBox.getContext(), android.R.layout.simple_spinner_item,
                new ArrayList<Object>(items.getObject()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lastIndex = 0;
        cmbBox.setAdapter(adapter);
        return "";
    }

    public String _getitem(int index) {
        return String.valueOf(cmbBox.getItemAtPosition(index));
    }

    public int _getselectedindex() {
        return cmbBox.getSelectedItemPosition();
    }

    public String _setselectedindex(int index) {
        lastIndex = index;
        cmbBox.setSelection(index);
        return "";
    }
}
