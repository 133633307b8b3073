/*
 * Feeds a ViewPager its pages and tab titles from two parallel lists that the caller supplies.
 */
package com.daltetix.pro.smartcar.component;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页标签页适配器：按下标把页面与标题一一对应
 */
public class HomeTabFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList;
    private final List<String> mTitleList;

    /**
     * Both lists are kept as given, not copied. getCount reads only the fragment list, so
     * titleList needs an entry at every fragment index, or getPageTitle throws.
     */
    public HomeTabFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.mFragmentList = fragmentList;
        this.mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }
}
