/*
 * Shows the rankings of one site, passed in the intent under BD_SITEINFO, with tabs to switch the
 * ranking period. initUI reads the site, sets the score label for SCORE sites and titles the page.
 * bindView builds a single RankPageAdapter for that site, so siteInfo must already be set when
 * bindView runs. Pull-down refresh and the period tabs both go through that adapter.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.RankMode;
import com.daltetix.pro.smartcar.model.RankType;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.ui.adapter.RankPageAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * 单个站点的排名列表（可切换排名周期）
 */
public class SiteRankListActivity extends BaseActivity {

    public static final String BD_SITEINFO = "site_info";
    @BindView(R.id.xv_refresh)
    XRefreshView xRefreshView;

    @BindView(R.id.vp_rank)
    ViewPager rankViewpager;

    @BindView(R.id.rank_tab)
    TabLayout rankTab;

    @BindView(R.id.tv_rank_type)
    TextView rankTypeView;

    private RankPageAdapter rankPageAdapter;

    private SiteInfo siteInfo;

    @Override
    public void bindView() {
        initRecyclerViewXRefreshView(xRefreshView, null, null, false, true, true, 0);
        xRefreshView.enableEmptyView(false);

        // Asks for page 1 with a page size of 1000 and the site's rank type, with auto scroll off.
        rankPageAdapter = new RankPageAdapter(siteInfo);
        rankPageAdapter.setPage(1);
        rankPageAdapter.setPageSize(1000);
        rankPageAdapter.setRankType(siteInfo.getRankType());
        rankPageAdapter.setAutoScroll(false);

        rankViewpager.setAdapter(rankPageAdapter);
        rankTab.setupWithViewPager(rankViewpager);
        rankTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position indexes RankMode.values(), so the pager's page order has to follow
                // the enum order.
                rankPageAdapter.setCurrentRankMode(RankMode.values()[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The pager opens on RankMode.DAY; the load-done handler does not use hasAuthority and
        // stops both refresh indicators.
        rankPageAdapter.setCurrentRankMode(RankMode.DAY);
        rankPageAdapter.setLoadDoneHandler(hasAuthority -> {
            xRefreshView.stopLoadMore();
            xRefreshView.stopRefresh();
        });
    }

    @Override
    public void initUI() {
        siteInfo = (SiteInfo) getIntent().getSerializableExtra(BD_SITEINFO);
        // For any other rank type the label keeps the text the layout gives it.
        if (RankType.SCORE == siteInfo.getRankType()) {
            rankTypeView.setText(R.string.rank_score);
        }

        setTile(siteInfo.getSiteName() + "赛事排行榜");
    }

    @Override
    public int setLayout() {
        return R.layout.activity_siterank;
    }

    @Override
    public void setListener() {
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                if (isPullDown) {
                    rankPageAdapter.notifyDataSetChanged();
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
