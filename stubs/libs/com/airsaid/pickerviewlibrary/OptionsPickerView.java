// Stand-in for the picker dialog library, which no registry serves: a dialog that picks one item of a list and reports its index.
package com.airsaid.pickerviewlibrary;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView<OptionsPickerView<T>> {

    /** options1 is the picked index; option2 and options3 (levels this picker has not) are 0. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final List<T> mItems = new ArrayList<>();
    private OnOptionsSelectListener mListener;
    private int mSelected;
    private NumberPicker mWheel;

    public OptionsPickerView(Context context) {
        super(context);
    }

    /** The items to pick from, shown by their text. */
    public OptionsPickerView<T> setPicker(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        mSelected = 0;
        return this;
    }

    public OptionsPickerView<T> setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void addWheels(LinearLayout wheels) {
        String[] labels = new String[mItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(mItems.get(i));
        }
        mWheel = newWheel(wheels, labels, mSelected);
    }

    @Override
    protected void onSubmit() {
        mSelected = mWheel.getValue();
        if (mListener != null) {
            mListener.onOptionsSelect(mSelected, 0, 0);
        }
    }
}
