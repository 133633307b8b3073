/*
 * Shows the site list in a pull-to-refresh RecyclerView and sends a tapped site to one of two
 * screens. onCreateView inflates the layout and initView wires the widgets, the adapter and the
 * listeners, then starts the first request; each pull-down sends the same request again.
 * getSiteList fetches on the io scheduler and delivers on the main thread, where the callback
 * switches the empty and footer views, hands the list to the adapter and ends the refresh
 * indicator. Load-more is accepted but ends at once, so no paging happens here.
 */
package com.daltetix.pro.smartcar.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

/**
 * @Desciption: 站点信息列表Fragment
 */
public class SiteListFragment extends Fragment {

    /**
     * Pull-to-refresh container around the list; its refresh indicator is stopped in each of the
     * three callbacks of getSiteList.
     */
    private XRefreshView mSiteListXRefreshView;
    private RecyclerView mSiteListRecyclerView;

    private HomeSiteListAdapter mHomeSiteListAdapter;
    /**
     * Shown only when the last response held no sites. The footer view is its counterpart:
     * INVISIBLE (keeping its space) in that case and VISIBLE otherwise.
     */
    private View emptyView;
    private View footerView;

    /**
     * * @Desciption: 获取fragment实例
     *
     * @Param: [title]
     * @Return: com.daltetix.pro.smartcar.ui.home.fragment.SiteListFragment
     */
    public static SiteListFragment newInstant(String title) {
        // Stores the title under the key "title" in the arguments bundle, which the fragment
        // framework keeps when the fragment is re-created.
        SiteListFragment siteListFragment = new SiteListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        siteListFragment.setArguments(bundle);
        return siteListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the root element's layout params are not resolved
        // against a container; initView wires the view before it is returned.
        View view = inflater.inflate(R.layout.fragment_site_list, null);
        initView(view);
        return view;
    }

    /**
     * * @Desciption: 初始化控件
     *
     * @Param: [view]
     * @Return: void
     */
    private void initView(View view) {
        emptyView = view.findViewById(R.id.ll_empty);
        footerView = view.findViewById(R.id.ll_footer);
        mSiteListXRefreshView = view.findViewById(R.id.siteListXRefreshView);
        mSiteListRecyclerView = view.findViewById(R.id.siteListRecyclerView);
        // The adapter takes the hosting activity as its context, so initView must run while the
        // fragment is attached.
        mHomeSiteListAdapter = new HomeSiteListAdapter(getActivity());
        mSiteListXRefreshView.setPullRefreshEnable(true);
        LinearLayoutManager siteListRecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        siteListRecyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSiteListRecyclerView.setLayoutManager(siteListRecyclerViewLayoutManager);
        // A tapped site goes to SiteAuthorityActivity when isVerifyPwd() is true and straight to
        // SiteDetailActivity otherwise; both receive the whole SiteInfo, serialized under
        // "detail". The casts require the host activity to be a BaseActivity.
        mHomeSiteListAdapter.setOnItemClickListener((position, bean)->{
            if(bean.isVerifyPwd()){
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", bean);
                ((BaseActivity) getActivity()).jumpActivity(SiteAuthorityActivity.class, bundle, false);
            }else{
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", bean);
                ((BaseActivity) getActivity()).jumpActivity(SiteDetailActivity.class, bundle, false);
            }
        });
        mSiteListRecyclerView.setAdapter(mHomeSiteListAdapter);
        // With nested scrolling off, the RecyclerView does not dispatch nested scroll events to
        // its parents.
        mSiteListRecyclerView.setNestedScrollingEnabled(false);

        // The first load starts here, before the refresh listener is set; the listener only covers
        // later pulls.
        getSiteList();
        mSiteListXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // Only pull-down refreshes reload, and each one sends the same full-list request.
                if (isPullDown) {
                    getSiteList();
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load-more is closed at once because the full list comes in a single response.
                mSiteListXRefreshView.stopLoadMore();
            }
        });
    }

    /**
     * * @Desciption: 获取站点信息列表
     *
     * @Param: []
     * @Return: void
     */
    private void getSiteList() {
        // buildAll().toMap() turns the request into the parameter map. The call runs on the io
        // thread and the callbacks run on the main thread, which they need because they touch
        // views.
        HttpLayer.getInstance().getApi().getSiteList(GetSiteListRequest.buildAll().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<SiteInfo>>() {
                    @Override
                    public void onSuccess(List<SiteInfo> siteInfos, String msg) {
                        // A null or empty list shows the empty view and hides the footer. For
                        // example, an empty list leaves ll_empty VISIBLE and ll_footer INVISIBLE;
                        // a list of three sites gives GONE and VISIBLE. Either way the list is
                        // passed to setData as received.
                        if(null == siteInfos || siteInfos.isEmpty()){
                           emptyView.setVisibility(View.VISIBLE);
                           footerView.setVisibility(View.INVISIBLE);
                        }else{
                            emptyView.setVisibility(View.GONE);
                            footerView.setVisibility(View.VISIBLE);
                        }
                        mHomeSiteListAdapter.setData(siteInfos);
                        mSiteListXRefreshView.stopRefresh();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // No tip once the fragment has left its activity.
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).showTip(msg);
                        }
                        // The refresh indicator stops whether or not a tip was shown.
                        mSiteListXRefreshView.stopRefresh();
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        // Here the refresh indicator is only stopped; no tip is shown and the
                        // empty and footer views keep their state.
                        mSiteListXRefreshView.stopRefresh();
                    }
                }));
    }
}
