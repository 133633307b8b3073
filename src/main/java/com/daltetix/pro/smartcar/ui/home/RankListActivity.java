/*
 * Shows rankings for several sites, with one tab bar to switch site and another to switch ranking
 * period. bindView starts a request for all sites on an IO thread. On the main thread the reply
 * fills the site tabs, and selectSiteTab shows the first site. Each time the site changes,
 * selectSiteTab builds a fresh RankPageAdapter for the pager. The period tabs and pull-down
 * refresh read rankPageAdapter when they fire, so they act on whichever adapter is current.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.RankMode;
import com.daltetix.pro.smartcar.model.RankType;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.request.GetSiteListRequest;
import com.daltetix.pro.smartcar.ui.adapter.RankPageAdapter;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 排名列表（可切换站点及排名周期）
 */
public class RankListActivity extends BaseActivity {

    public static final String BD_SITEINFO = "site_info";
    @BindView(R.id.xv_refresh)
    XRefreshView xRefreshView;

    @BindView(R.id.vp_rank)
    ViewPager rankViewpager;

    @BindView(R.id.rank_tab)
    TabLayout rankTab;

    @BindView(R.id.tv_rank_type)
    TextView rankTypeView;

    @BindView(R.id.site_tab)
    TabLayout siteTab;

    private RankPageAdapter rankPageAdapter;

    @Override
    public void bindView() {
        initSiteTab();

        initRecyclerViewXRefreshView(xRefreshView, null, null, false, true, true, 0);
        xRefreshView.enableEmptyView(false);

        // The period tabs are built from the pager's adapter, so none appear until selectSiteTab
        // has set one.
        rankTab.setupWithViewPager(rankViewpager);
        rankTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position indexes RankMode.values(), so the pager's page order must follow
                // the enum's declaration order; the tab at position 0 selects the first constant.
                rankPageAdapter.setCurrentRankMode(RankMode.values()[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initSiteTab() {
        HttpLayer.getInstance().getApi()
                .getSiteList(GetSiteListRequest.buildAll().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.SimpleHttpCallback<List<SiteInfo>>() {
                    @Override
                    public void onSuccess(List<SiteInfo> siteInfoList, String msg) {
                        // Tabs are cleared before re-adding, so a repeated reply does not
                        // duplicate them; a null or empty list leaves the bar empty and no adapter
                        // is set.
                        siteTab.removeAllTabs();
                        if (siteInfoList != null && !siteInfoList.isEmpty()) {
                            int idx = 0;
                            for (SiteInfo siteInfo : siteInfoList) {
                                // The first site is shown before its tab is added, and only that
                                // tab is added as selected, through the second addTab argument idx
                                // == 0.
                                if (idx == 0) {
                                    selectSiteTab(siteInfo);
                                }
                                siteTab.addTab(siteTab.newTab().setTag(siteInfo).setText(siteInfo.getSiteName()), idx == 0);
                                idx++;
                            }
                        }
                    }
                }));


        siteTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each site tab carries its SiteInfo as its tag, attached when the tabs are built
                // from the reply.
                SiteInfo siteInfo = (SiteInfo) tab.getTag();
                selectSiteTab(siteInfo);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Switches the pager to one site. It builds a new adapter that asks for page 1 with up to 1000
     * rows of that site's rank type and starts at RankMode.DAY. Setting it on the pager replaces
     * the previous site's pages.
     */
    private void selectSiteTab(SiteInfo siteInfo) {
        // A SCORE site ranks by score, every other site by time.
        rankTypeView.setText(RankType.SCORE == siteInfo.getRankType() ? R.string.rank_score : R.string.home_rank_time);

        rankPageAdapter = new RankPageAdapter(siteInfo);
        rankPageAdapter.setPage(1);
        rankPageAdapter.setPageSize(1000);
        rankPageAdapter.setRankType(siteInfo.getRankType());
        rankPageAdapter.setAutoScroll(false);

        rankViewpager.setAdapter(rankPageAdapter);
        rankPageAdapter.setCurrentRankMode(RankMode.DAY);

        // The hasAuthority flag is not used here; every completed load ends both the pull-down
        // refresh and the load-more indicator.
        rankPageAdapter.setLoadDoneHandler(hasAuthority -> {
            xRefreshView.stopLoadMore();
            xRefreshView.stopRefresh();
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_siterank;
    }

    @Override
    public void initUI() {

    }

    @Override
    public void setListener() {
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down refresh acts; it goes through the adapter's
                // notifyDataSetChanged. Before a site is shown there is no adapter, and the pull
                // just ends.
                if (isPullDown) {
                    if (rankPageAdapter != null) {
                        rankPageAdapter.notifyDataSetChanged();
                    } else {
                        xRefreshView.stopRefresh();
                    }
                }
            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }

    @Override
    public void systemStatus() {

    }

}
