// Stand-in for the picker dialog library, which no registry serves: the few provinces, cities and districts its CityPickerView offers.
package com.airsaid.pickerviewlibrary;

final class CityData {

    /** Province names, in the order of CITIES and DISTRICTS. */
    static final String[] PROVINCES = {"北京市", "上海市", "广东省", "浙江省", "四川省"};

    /** Per province, its cities. */
    static final String[][] CITIES = {
            {"北京市"},
            {"上海市"},
            {"广州市", "深圳市"},
            {"杭州市", "宁波市"},
            {"成都市"},
    };

    /** Per province and city, its districts. */
    static final String[][][] DISTRICTS = {
            {{"东城区", "西城区", "朝阳区", "海淀区"}},
            {{"黄浦区", "徐汇区", "浦东新区"}},
            {{"天河区", "越秀区", "海珠区"}, {"福田区", "南山区", "罗湖区"}},
            {{"上城区", "西湖区", "滨江区"}, {"海曙区", "鄞州区"}},
            {{"锦江区", "武侯区", "青羊区"}},
    };

    private CityData() {
    }
}
