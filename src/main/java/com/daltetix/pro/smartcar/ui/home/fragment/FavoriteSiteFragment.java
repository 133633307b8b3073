/*
 * Shows the user's own site list with pull-to-refresh. initView wires the views and adapter, loads
 * the list once, then reloads on each pull-down. getSiteList fetches on an io thread and handles
 * the result on the main thread. It switches between the empty view and the footer, and ends the
 * refresh indicator in each of its three callbacks. Tapping a site opens the password screen when
 * the site needs verification, otherwise its detail screen, passing the SiteInfo under "detail".
 */
package com.daltetix.pro.smartcar.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.request.GetSiteListRequest;
import com.daltetix.pro.smartcar.ui.adapter.HomeSiteListAdapter;
import com.daltetix.pro.smartcar.ui.home.SiteAuthorityActivity;
import com.daltetix.pro.smartcar.ui.home.SiteDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FavoriteSiteFragment extends Fragment {

    private XRefreshView mSiteListXRefreshView;
    private RecyclerView mSiteListRecyclerView;

    private HomeSiteListAdapter mHomeSiteListAdapter;

    private View emptyView;
    private View footerView;

    public FavoriteSiteFragment() {
    }

    /**
     * Stores the title in the arguments; nothing in this class reads it back.
     */
    public static FavoriteSiteFragment newInstant(String title) {
        FavoriteSiteFragment siteFragment = new FavoriteSiteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        siteFragment.setArguments(bundle);
        return siteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_site_list, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        emptyView = view.findViewById(R.id.ll_empty);
        footerView = view.findViewById(R.id.ll_footer);
        mSiteListXRefreshView = view.findViewById(R.id.siteListXRefreshView);
        mSiteListRecyclerView = view.findViewById(R.id.siteListRecyclerView);
        mHomeSiteListAdapter = new HomeSiteListAdapter(getActivity());

        mSiteListXRefreshView.setPullRefreshEnable(true);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mSiteListRecyclerView.setLayoutManager(layoutmanager);

        // Both branches build the same bundle and differ only in the target activity. The cast
        // requires the host activity to be a BaseActivity.
        mHomeSiteListAdapter.setOnItemClickListener((position, detail) -> {
            //判断站点是否需要验证
            if (detail.isVerifyPwd()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", detail);
                ((BaseActivity) getActivity()).jumpActivity(SiteAuthorityActivity.class, bundle, false);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", detail);
                ((BaseActivity) getActivity()).jumpActivity(SiteDetailActivity.class, bundle, false);
            }
        });
        mSiteListRecyclerView.setAdapter(mHomeSiteListAdapter);
        // Nested scrolling is turned off on the list.
        mSiteListRecyclerView.setNestedScrollingEnabled(false);

        // The first load runs as soon as the views are set up, without waiting for a pull.
        getSiteList();

        mSiteListXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Only a pull-down reloads; onLoadMore ends at once because the list is fetched
                // whole in one request.
                if (isPullDown) {
                    getSiteList();
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Ends any load-more straight away, so the view never waits for more items.
                mSiteListXRefreshView.stopLoadMore();
            }
        });
    }

    private void getSiteList() {
        HttpLayer.getInstance().getApi()
                .getSiteList(GetSiteListRequest.buildMy().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<SiteInfo>>() {
                    @Override
                    public void onSuccess(List<SiteInfo> siteList, String msg) {
                        // A non-empty list replaces the adapter data and shows the footer. A null
                        // or empty list shows the empty view but leaves the adapter's earlier data
                        // in place.
                        if (siteList != null && !siteList.isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                            footerView.setVisibility(View.VISIBLE);
                            mHomeSiteListAdapter.setData(siteList);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the footer's space in the layout.
                            footerView.setVisibility(View.INVISIBLE);
                        }

                        mSiteListXRefreshView.stopRefresh();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // No tip once the fragment has left its activity.
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).showTip(msg);
                        }
                        mSiteListXRefreshView.stopRefresh();
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        // This error path shows no tip; it only ends the refresh.
                        mSiteListXRefreshView.stopRefresh();
                    }
                }));
    }

}
