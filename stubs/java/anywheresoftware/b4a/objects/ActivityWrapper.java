// Stand-in for the B4A runtime's ActivityWrapper: written from the calls that mn makes, not the B4A original.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.reflect.Field;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.collections.Map;

/** The activity's root panel. */
public class ActivityWrapper extends ViewWrapper<BALayout> {

    public ActivityWrapper(BA ba, String name) {
        reinitializeForShell(ba, name);
    }

    public void reinitializeForShell(BA ba, String name) {
        setObject(ba.vg);
    }

    /**
     * Loads res/layout/name into the activity. Each view with an id is bound to the activity's
     * field _id, and raises id_click and id_checkedchange where such subs exist.
     */
    public void LoadLayout(String name, BA ba) throws Exception {
        int id = ba.context.getResources().getIdentifier(name, "layout", ba.context.getPackageName());
        View root = LayoutInflater.from(ba.context).inflate(id, getObject(), false);
        getObject().addView(root);
        bind(root, ba);
    }

    private void bind(View v, final BA ba) throws Exception {
        if (v.getId() != View.NO_ID) {
            final String name = v.getResources().getResourceEntryName(v.getId());
            Field f = null;
            try {
                f = ba.activity.getClass().getField("_" + name);
            } catch (NoSuchFieldException e) {
                // A view with no field still raises its events.
            }
            if (f != null && AbsObjectWrapper.class.isAssignableFrom(f.getType())) {
                AbsObjectWrapper<?> w = (AbsObjectWrapper<?>) f.getType().getDeclaredConstructor().newInstance();
                w.setObject(v);
                f.set(ba.activity, w);
            } else if (f != null) {
                // A custom view: a new instance built on this view as its base.
                Object cv = f.getType().getDeclaredConstructor().newInstance();
                f.getType().getMethod("_initialize", BA.class, Object.class, String.class).invoke(cv, ba, ba.activity, name);
                Map props = new Map();
                props.Initialize();
                LabelWrapper lbl = AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), new TextView(ba.context));
                f.getType().getMethod("_designercreateview", Object.class, LabelWrapper.class, Map.class).invoke(cv, v, lbl, props);
                f.set(ba.activity, cv);
            }
            if (v instanceof CompoundButton && ba.subExists(name + "_checkedchange")) {
                ((CompoundButton) v).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton b, boolean checked) {
                        ba.raiseEvent(b, name + "_checkedchange", checked);
                    }
                });
            } else if (ba.subExists(name + "_click")) {
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ba.raiseEvent(view, name + "_click");
                    }
                });
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                bind(g.getChildAt(i), ba);
        }
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
    }
}
