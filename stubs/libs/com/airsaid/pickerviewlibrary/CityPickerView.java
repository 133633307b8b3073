// Stand-in for the picker dialog library, which no registry serves: a dialog that picks province, city and district and reports them.
package com.airsaid.pickerviewlibrary;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;

public class CityPickerView extends BasePickerView<CityPickerView> {

    private OnSimpleCitySelectListener mListener;
    private int mProvince;
    private int mCity;
    private int mDistrict;

    private NumberPicker mProvinceWheel;
    private NumberPicker mCityWheel;
    private NumberPicker mDistrictWheel;

    public CityPickerView(Context context) {
        super(context);
    }

    public CityPickerView setOnCitySelectListener(OnSimpleCitySelectListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void addWheels(LinearLayout wheels) {
        mProvinceWheel = newWheel(wheels, CityData.PROVINCES, mProvince);
        mCityWheel = newWheel(wheels, CityData.CITIES[mProvince], mCity);
        mDistrictWheel = newWheel(wheels, CityData.DISTRICTS[mProvince][mCity], mDistrict);
        mProvinceWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            setWheelValues(mCityWheel, CityData.CITIES[newVal], 0);
            setWheelValues(mDistrictWheel, CityData.DISTRICTS[newVal][0], 0);
        });
        mCityWheel.setOnValueChangedListener((picker, oldVal, newVal) ->
                setWheelValues(mDistrictWheel, CityData.DISTRICTS[mProvinceWheel.getValue()][newVal], 0));
    }

    @Override
    protected void onSubmit() {
        mProvince = mProvinceWheel.getValue();
        mCity = mCityWheel.getValue();
        mDistrict = mDistrictWheel.getValue();
        String province = CityData.PROVINCES[mProvince];
        String city = CityData.CITIES[mProvince][mCity];
        String district = CityData.DISTRICTS[mProvince][mCity][mDistrict];
        if (mListener != null) {
            mListener.onCitySelect(province + " " + city + " " + district);
            mListener.onCitySelect(province, city, district);
        }
    }
}
