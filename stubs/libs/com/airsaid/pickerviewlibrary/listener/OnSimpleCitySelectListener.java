// Stand-in for the picker dialog library, which no registry serves: what a CityPickerView reports; override the methods needed.
package com.airsaid.pickerviewlibrary.listener;

public abstract class OnSimpleCitySelectListener {

    /** The picked area as one name: province, city and district separated by spaces. */
    public void onCitySelect(String str) {
    }

    public void onCitySelect(String province, String city, String area) {
    }
}
