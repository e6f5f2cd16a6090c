/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served here: a one- to
 * three-column picker shown as an AlertDialog with one NumberPicker per column. A column's items
 * follow the choice in the columns before it (back at 0 when that changes). The positive button
 * reports the chosen indexes; the negative button closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final OnOptionsSelectChangeListener changeListener;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private NumberPicker p1, p2, p3;
    private boolean filling;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, OnOptionsSelectChangeListener changeListener) {
        this.context = context;
        this.listener = listener;
        this.changeListener = changeListener;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    /**
     * Here setPicker only stores the lists and the columns are built in show(), whereas the
     * library fills its wheels as soon as setPicker is called.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        p1 = column(row, options1 != null ? options1 : Collections.emptyList());
        p2 = options2 != null ? column(row, at(options2, 0)) : null;
        p3 = options3 != null ? column(row, at(at(options3, 0), 0)) : null;
        new AlertDialog.Builder(context)
                .setView(row)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) listener.onOptionsSelect(value(p1), value(p2), value(p3), row);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void onColumnChanged(NumberPicker p, int now) {
        if (p == p1) {
            if (p2 != null) fill(p2, at(options2, now));
            if (p3 != null) fill(p3, at(at(options3, now), 0));
        } else if (p == p2 && p3 != null) {
            fill(p3, at(at(options3, p1.getValue()), now));
        }
        changed();
    }

    private void changed() {
        if (changeListener != null) changeListener.onOptionsSelectChanged(value(p1), value(p2), value(p3));
    }

    private NumberPicker column(LinearLayout row, List<?> items) {
        // setValue from code (a test picking) counts as a pick too, as scrolling the wheel does.
        NumberPicker p = new NumberPicker(context) {
            @Override
            public void setValue(int value) {
                int old = getValue();
                super.setValue(value);
                if (!filling && old != getValue()) onColumnChanged(this, getValue());
            }
        };
        p.setOnValueChangedListener((picker, old, now) -> onColumnChanged(picker, now));
        p.setWrapSelectorWheel(false);
        fill(p, items);
        row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    private void fill(NumberPicker p, List<?> items) {
        filling = true;
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) names[i] = String.valueOf(items.get(i));
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(0);
        filling = false;
    }

    private static <E> List<E> at(List<List<E>> lists, int i) {
        return lists != null && i < lists.size() && lists.get(i) != null ? lists.get(i) : Collections.emptyList();
    }

    private static int value(NumberPicker p) {
        return p == null ? 0 : p.getValue();
    }
}
