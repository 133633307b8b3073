/*
 * Shows a paged list of notices, fetched 20 at a time, with pull-down refresh and pull-up loading.
 * The page counter mPageNum drives getNotice: refresh resets it to 1 and clears the list,
 * load-more increments it, and a failed load-more decrements it. Tapping a notice opens its detail
 * screen by guid. The clear icon, after confirmation, deletes notices on the server and reloads
 * from page 1.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.NoticeBean;
import com.daltetix.pro.smartcar.ui.adapter.AnnouncementListAdapter;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AnnouncementActivity extends BaseActivity {

    @BindView(R.id.announcementList)
    RecyclerView announcementList;
    @BindView(R.id.announcementRefresh)
    XRefreshView announcementRefresh;
    @BindView(R.id.clear)
    ImageView clear;
    private AnnouncementListAdapter mAnnouncementListAdapter;

    @Override
    public void initUI() {
        initTitle("公告", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));

        mAnnouncementListAdapter = new AnnouncementListAdapter(this);
        //加载更多和头部刷新
        initRecyclerViewXRefreshView(announcementRefresh, announcementList,
                mAnnouncementListAdapter, true, true, true, 0);
    }

    @Override
    public void bindView() {
        getNotice();
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        announcementRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Order matters: the counter and the list are reset before getNotice reads
                // mPageNum, so the reply fills an empty list from page 1. The empty view is
                // switched off while the reload runs.
                mPageNum = 1;
                mAnnouncementListAdapter.clear();
                announcementRefresh.enableEmptyView(false);
                getNotice();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The counter moves before the request is sent, so getNotice asks for the next
                // page.
                mPageNum++;
                getNotice();
            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

        });

        // Only the notice's guid is passed to NoticeDetailActivity, under the key guid.
        mAnnouncementListAdapter.setOnItemClickListener(new AnnouncementListAdapter.OnItemClickListener() {
            @Override
            public void onSelectOption(int position, NoticeBean noticeBean) {
                Bundle mBundle = new Bundle();
                mBundle.putString("guid", noticeBean.getGuid());
                jumpActivity(NoticeDetailActivity.class, mBundle, false);
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogs("提示", "确定要清除所有信息吗?", "取消", "确定", new OnDialogClick() {
                    @Override
                    public void onClick() {
                        // Deletion runs only from the dialog's first callback; the second callback
                        // does nothing.
                        getNoticeDel();
                    }
                }, new OnDialogClick() {
                    @Override
                    public void onClick() {

                    }
                });
            }
        });
    }

    @Override
    public void toBack() {
        finish();
    }

    /**
     * Requests page mPageNum with a page size of 20 using the saved token, passes null as the
     * second argument, and updates the list on the main thread. Both the refresh and load-more
     * indicators are stopped on every reply, whether it succeeds or fails.
     */
    public void getNotice() {
        HttpLayer.getInstance().getApi().getNotice(ShareUtils.getString(this, "token"), null, String.valueOf(20), String.valueOf(mPageNum))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<NoticeBean>>() {
                    @Override
                    public void onSucccess(int pageCount, List<NoticeBean> list, String msg) {
                        announcementRefresh.stopRefresh();
                        announcementRefresh.stopLoadMore();
                        mAnnouncementListAdapter.setDataAdapterList(list);
                        // pageCount is compared with the number of rows the adapter holds. Once
                        // the two are equal, pull-up loading is turned off; otherwise it stays on.
                        // For example, with pageCount 45, holding 40 rows keeps loading enabled
                        // and holding 45 rows disables it.
                        if (mAnnouncementListAdapter.getDataSize() == pageCount) {
                            announcementRefresh.setPullLoadEnable(false);
                        } else {
                            announcementRefresh.setPullLoadEnable(true);
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                        announcementRefresh.stopLoadMore();
                        announcementRefresh.stopRefresh();
                        // A failed load-more keeps the rows shown and asks for the same page again.
                        if (mPageNum > 1) {
                            mPageNum--;
                        } else {
                            // On a first-page failure there is no earlier page to fall back to, so
                            // the refresh view is handed to recycleViewShow.
                            recycleViewShow(announcementRefresh);
                        }
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        // Because errors go through onFailed, they also roll back mPageNum and
                        // show the message.
                        onFailed(code, msg);
                    }
                }));
    }

    //删除消息
    public void getNoticeDel() {
        // Clears notices on the server; on success the list is emptied and requested again from
        // page 1.
        HttpLayer.getInstance().getApi().getNoticeDel(ShareUtils.getString(this, "token")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String o, String msg) {
                        showTip(msg);
                        // Same reset as a pull-down refresh, so the reloaded list starts empty at
                        // page 1.
                        mPageNum = 1;
                        mAnnouncementListAdapter.clear();
                        getNotice();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        // Unlike onFailed, this shows no tip.
                        hideLoading();
                    }
                }));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_announcement;
    }
}
