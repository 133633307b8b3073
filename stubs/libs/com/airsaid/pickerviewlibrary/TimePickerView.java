// Stand-in for the picker dialog library, which no registry serves: a dialog that picks a date and reports it.
package com.airsaid.pickerviewlibrary;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView<TimePickerView> {

    /** Which parts of the time the wheels pick. */
    public enum Type {
        /** Year, month and day. */
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Type mType;
    private OnTimeSelectListener mListener;
    /** The date the wheels open at: today, then the last one submitted. */
    private final Calendar mCalendar = Calendar.getInstance();

    private NumberPicker mYearWheel;
    private NumberPicker mMonthWheel;
    private NumberPicker mDayWheel;

    public TimePickerView(Context context, Type type) {
        super(context);
        mType = type;
    }

    public TimePickerView setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void addWheels(LinearLayout wheels) {
        String[] years = new String[END_YEAR - START_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (START_YEAR + i) + "年";
        }
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "月";
        }
        mYearWheel = newWheel(wheels, years, mCalendar.get(Calendar.YEAR) - START_YEAR);
        mMonthWheel = newWheel(wheels, months, mCalendar.get(Calendar.MONTH));
        mDayWheel = newWheel(wheels, days(), mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
        NumberPicker.OnValueChangeListener monthChanged = (picker, oldVal, newVal) -> {
            String[] days = days();
            setWheelValues(mDayWheel, days, Math.min(mDayWheel.getValue(), days.length - 1));
        };
        mYearWheel.setOnValueChangedListener(monthChanged);
        mMonthWheel.setOnValueChangedListener(monthChanged);
    }

    /** The day labels of the month the year and month wheels show. */
    private String[] days() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(START_YEAR + mYearWheel.getValue(), mMonthWheel.getValue(), 1);
        String[] days = new String[month.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "日";
        }
        return days;
    }

    @Override
    protected void onSubmit() {
        mCalendar.clear();
        mCalendar.set(START_YEAR + mYearWheel.getValue(), mMonthWheel.getValue(), mDayWheel.getValue() + 1);
        if (mListener != null) {
            mListener.onTimeSelect(mCalendar.getTime());
        }
    }
}
