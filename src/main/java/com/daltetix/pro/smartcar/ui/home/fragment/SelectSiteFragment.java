/*
 * The home screen: a background image, a scrolling notice banner, a list of all sites, and buttons
 * for quick start, a guide page and a manual refresh. Each resume and each tap on the refresh icon
 * shows loading and fires three independent requests, for sites, notices and background, whose
 * results are handled on the main thread. Notice titles feed the banner while noticeList keeps the
 * matching beans, so a banner click at position n opens the notice at index n. Only the site
 * request hides the loading indicator.
 */
package com.daltetix.pro.smartcar.ui.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.NoticeBean;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.request.GetSiteListRequest;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.adapter.HomeSiteAdapter;
import com.daltetix.pro.smartcar.ui.home.QuickStartActivity;
import com.daltetix.pro.smartcar.ui.home.SiteAuthorityActivity;
import com.daltetix.pro.smartcar.ui.home.SiteDetailActivity;
import com.daltetix.pro.smartcar.ui.mine.NoticeDetailActivity;
import com.daltetix.pro.smartcar.ui.mine.ProtocolActivity;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.tamsiree.rxui.view.RxTextViewVertical;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SelectSiteFragment extends Fragment {
    private ImageView bgView;
    private RxTextViewVertical notiveView;
    /**
     * Kept in the same order as the banner's text list so click positions index into it; empty
     * until the first notice response.
     */
    private List<NoticeBean> noticeList = new ArrayList<>();
    private RecyclerView mHomeRecyclerView;
    private HomeSiteAdapter mHomeSiteAdapter;
    private Button quickStartView;
    private View refreshView;
    private View guideView;

    public static SelectSiteFragment newInstant(String title) {
        SelectSiteFragment siteFragment = new SelectSiteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        siteFragment.setArguments(bundle);
        return siteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_site, null);

        bgView = view.findViewById(R.id.iv_bg);
        // Shows the bundled image at once; getHomeBg may later replace it with an image from the
        // server.
        Glide.with(this).load(R.mipmap.index_bj).error(R.mipmap.index_bj).placeholder(R.mipmap.index_bj).into(bgView);
        mHomeRecyclerView = view.findViewById(R.id.home_RecyclerView);
        mHomeSiteAdapter = new HomeSiteAdapter();
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mHomeRecyclerView.setLayoutManager(layoutmanager);
        mHomeRecyclerView.setAdapter(mHomeSiteAdapter);
        // Sites that need verification go to SiteAuthorityActivity, others go to
        // SiteDetailActivity, each with the SiteInfo under "detail".
        mHomeSiteAdapter.setOnItemClickListener((position, detail) -> {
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
        mHomeRecyclerView.setNestedScrollingEnabled(false);
        quickStartView = view.findViewById(R.id.btn_quickstart);
        // Like the other click handlers here, it casts the host to BaseActivity to navigate.
        quickStartView.setOnClickListener(v -> ((BaseActivity) getActivity()).jumpActivity(QuickStartActivity.class, false));
        guideView = view.findViewById(R.id.iv_guide);
        guideView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The type is passed as the string "5", not as an int.
            bundle.putString("type", "5");
            ((BaseActivity) getActivity()).jumpActivity(ProtocolActivity.class, bundle, false);
        });
        notiveView = view.findViewById(R.id.rtv_notice);
        ArrayList<String> list = new ArrayList<String>(1);
        // Placeholder text shown until notices arrive; noticeList stays empty meanwhile.
        list.add("暂无公告");
        notiveView.setTextList(list);
        notiveView.setText(14, 5, Color.WHITE);
        notiveView.setAnimTime(300);
        notiveView.setTextStillTime(3000);
        notiveView.setOnItemClickListener(position -> {
            // While only the placeholder is showing, noticeList is empty and the click does
            // nothing.
            if (noticeList.size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("guid", noticeList.get(position).getGuid());
                ((BaseActivity) getActivity()).jumpActivity(NoticeDetailActivity.class, bundle, false);
            }
        });

        refreshView = view.findViewById(R.id.iv_refresh);
        refreshView.setOnClickListener(v -> refresh());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a site or notice screen reloads all three parts.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scrolling stops when the fragment pauses and restarts only after getNotice succeeds.
        notiveView.stopAutoScroll();
    }

    private void refresh() {
        // Scrolling stops before the reload, and only a successful getNotice starts it again, so
        // after a failed notice request the banner stays still.
        notiveView.stopAutoScroll();
        ((BaseActivity)getActivity()).showLoading();
        //获取站点信息
        getSite();
        //获取公告信息
        getNotice();
        //获取背景自定义
        getHomeBg();
    }

    /**
     * Loads every site (buildAll); its three callbacks each end the loading indicator that refresh
     * showed.
     */
    private void getSite() {
        HttpLayer.getInstance().getApi()
                .getHomeSiteList(GetSiteListRequest.buildAll().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<SiteInfo>>() {
                    @Override
                    public void onSuccess(List<SiteInfo> data, String message) {
                        // An answer that comes after the fragment has left its activity is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity)getActivity()).hideLoading();
                        // Replaces the adapter data with whatever list the server returned.
                        mHomeSiteAdapter.setData(data);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity)getActivity()).showTip(message);
                        ((BaseActivity)getActivity()).hideLoading();
                    }

                    @Override
                    public void onNextError(int errorCode, String message) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity)getActivity()).hideLoading();
                    }
                }));
    }

    public void getNotice() {
        // Takes the token from ShareUtils, while getHomeBg takes it from AuthStorage.
        HttpLayer.getInstance().getApi().getNotice(ShareUtils.getString(getContext(), "token"), null, String.valueOf(10), String.valueOf(1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<NoticeBean>>() {
                    @Override
                    public void onSucccess(int count, List<NoticeBean> data, String msg) {
                        // noticeList and the banner titles are rebuilt from the same data in the
                        // same order, keeping click positions aligned with beans.
                        noticeList.clear();
                        noticeList.addAll(data);
                        ArrayList<String> list = new ArrayList<String>(data.size());
                        for (NoticeBean details : data) {
                            list.add(details.getTitle());
                        }
                        notiveView.setTextList(list);
                        notiveView.startAutoScroll();
                    }

                    // A failure leaves the previous banner text and noticeList unchanged, and
                    // scrolling stays stopped.
                    @Override
                    public void onFailed(int code, String msg) {

                    }

                    @Override
                    public void onNextError(int code, String msg) {

                    }

                }));
    }

    private void getHomeBg() {
        HttpLayer.getInstance().getApi().getHomeBg(AuthStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String bgUrl, String msg) {
                        // A blank or null URL keeps whichever image is already showing. An answer
                        // after the fragment has left its activity is dropped.
                        if (StringUtils.isNotBlank(bgUrl) && getContext() != null) {
                            // The error and placeholder images are both the bundled default, so a
                            // failed load falls back to it.
                            Glide.with(getContext()).load(bgUrl).error(R.mipmap.index_bj).placeholder(R.mipmap.index_bj).into(bgView);
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }

                    @Override
                    public void onNextError(int code, String msg) {

                    }
                }));
    }

}
