/*
 * A ViewPager adapter that shows one page per site, with an extra entry named "全部". Each page is
 * inflated on demand and starts its own car-list request for that page's site. The request runs on
 * the io scheduler and answers on the main thread. A non-empty answer fills a two-column grid;
 * anything else leaves the empty view showing. Each outcome is passed to the LoadDoneHandler as a
 * single boolean, so the handler cannot tell which page it came from. Because getItemPosition
 * returns POSITION_NONE, every setData rebuilds the live pages and sends their requests again.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.request.GetCarListRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点列表适配器
 */
public class HomeSitePageAdapter extends PagerAdapter {
    /**
     * Page order; index i is pager position i. The list object is kept for the adapter's life, and
     * setData only changes its contents.
     */
    private List<SiteInfo> siteList;
    private OnViewCreatedListener onViewCreatedListener;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Receives true only for a non-empty car list; an empty answer, a failure and a next-error all
     * report false.
     */
    private LoadDoneHandler loadDoneHandler;


    /**
     * The caller's list is kept and modified, not copied, and "全部" is appended at its end. For a
     * list of two sites the count is 3 and "全部" is at position 2; null gives a single "全部" page.
     */
    public HomeSitePageAdapter(List<SiteInfo> datas) {
        siteList = datas;
        if (siteList == null) {
            siteList = new ArrayList<>();
        }
        siteList.add(SiteInfo.builder().siteName("全部").build());
    }

    public HomeSitePageAdapter() {
        this(null);
    }


    @Override
    public int getCount() {
        return siteList.size();
    }

    /**
     * Unlike the constructor, this puts "全部" first. For example, two sites give a count of 3, with
     * "全部" at 0 and the sites at 1 and 2. A null argument leaves only "全部".
     */
    public void setData(List<SiteInfo> siteInfos) {
        siteList.clear();
        siteList.add(SiteInfo.builder().siteName("全部").build());
        if (siteInfos!=null){
           siteList.addAll(siteInfos);
        }
        notifyDataSetChanged();
    }


    /**
     * POSITION_NONE tells the pager that no existing page keeps its place, so notifyDataSetChanged
     * destroys and re-instantiates every page and each new page fetches its cars again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object returned by instantiateItem is the inflated root view itself.
        return view == object;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated with attachToRoot false so the view is added exactly once, by the addView call
        // below.
        View view = inflater.inflate(R.layout.item_home_site, container, false);
        // The request starts before the listener runs, so the listener sees the page while it
        // still shows the empty view.
        getDeviceList(view, position);

        if (onViewCreatedListener != null) {
            onViewCreatedListener.onCreated(view, position);
        }
        container.addView(view);
        return view;
    }


    public void setOnViewCreatedListener(OnViewCreatedListener onViewCreatedListener) {
        this.onViewCreatedListener = onViewCreatedListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Title is the site name at that position; a position beyond the list throws
        // IndexOutOfBoundsException.
        return siteList.get(position).getSiteName();
    }


    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLoadDoneHandler(LoadDoneHandler loadDoneHandler) {
        this.loadDoneHandler = loadDoneHandler;
    }

    private void getDeviceList(View container, int position) {
        RecyclerView listView = container.findViewById(R.id.lv_devices);
        View emptyView = container.findViewById(R.id.ll_empty);
        // The empty view is shown until a non-empty answer arrives, and on failure it stays
        // visible.
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        // The site is taken now: setData may change the list before the answer comes.
        SiteInfo site = siteList.get(position);
        GetCarListRequest request = GetCarListRequest.builder()
                .siteId(site.getGuid())
                .build();

        // Work goes to the io scheduler and callbacks return on the Android main thread, where the
        // views below may be touched.
        HttpLayer.getInstance()
                .getApi()
                .getCarList(request.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<CarInfo>>() {
                    @Override
                    public void onSuccess(List<CarInfo> data, String message) {
                        // Null and an empty list are both treated as no data.
                        if (data != null && data.size() > 0) {
                            if (loadDoneHandler != null) {
                                loadDoneHandler.done(true);
                            }

                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // A new two-column layout manager and adapter are set on every
                            // successful answer; the adapter gets the site captured when the
                            // request was made.
                            listView.setLayoutManager(new GridLayoutManager(listView.getContext(), 2));
                            listView.setAdapter(new HomeSiteDeviceAdapter(site, data));
                            // Nested scrolling is turned off on the grid.
                            listView.setNestedScrollingEnabled(false);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            if (loadDoneHandler != null) {
                                loadDoneHandler.done(false);
                            }
                        }
                    }

                    // The view state is not changed here; the empty view set before the request
                    // stays on screen.
                    @Override
                    public void onFailed(int code, String msg) {
                        if (loadDoneHandler != null) {
                            loadDoneHandler.done(false);
                        }
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        if (loadDoneHandler != null) {
                            loadDoneHandler.done(false);
                        }
                    }
                }));
    }

    /**
     * Called once per finished page request with whether that page got cars.
     */
    public interface LoadDoneHandler {
        void done(boolean hasData);
    }


    /**
     * Called for each newly inflated page with its position, before the page is added to the
     * container.
     */
    public interface OnViewCreatedListener {

        void onCreated(View view, int position);
    }
}
