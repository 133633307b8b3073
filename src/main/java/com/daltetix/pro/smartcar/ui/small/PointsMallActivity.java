/*
 * Shows the points-mall goods list and lets the user redeem an item. initUI reads the stored agent
 * flag once and creates one of two adapters. After that, isAgent picks that adapter in every
 * refresh, load-more, click and result handler, so the other adapter field stays null. Pages load
 * through getAListOfPointsMall using the inherited mPageNum counter, which refresh resets and
 * load-more advances. Tapping an item calls getAddres, which caches the saved address in area,
 * name and phone and then opens the bottom popup prefilled with them; confirming the popup sends
 * the exchange request.
 */
package com.daltetix.pro.smartcar.ui.small;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.ExchangeBean;
import com.daltetix.pro.smartcar.model.GoodsBean;
import com.daltetix.pro.smartcar.model.request.GoodsListRequest;
import com.daltetix.pro.smartcar.model.request.ShopExchangeRequest;
import com.daltetix.pro.smartcar.ui.adapter.AgentPointsSmallListAdapter;
import com.daltetix.pro.smartcar.ui.adapter.PointsSmallListAdapter;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.utils.StringUtil;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 积分商品列表
 */
public class PointsMallActivity extends BaseActivity {
    @BindView(R.id.pointsMallList)
    RecyclerView pointsMallList;
    @BindView(R.id.pointsMallRefresh)
    XRefreshView pointsMallRefresh;
    /**
     * Defaults to true, but initUI always overwrites it from the stored flag.
     */
    private boolean isAgent = true;
    private PointsSmallListAdapter mPointsSmallListAdapter;
    private AgentPointsSmallListAdapter mAgentPointsSmallListAdapter;
    private PopupWindow popupWindow;
    /**
     * Cached from the last getAddres response that carried data and used only to prefill the
     * popup; a later response with no data leaves them unchanged, so the next popup reuses the
     * older values.
     */
    private String area;
    private String name;
    private String phone;

    @Override
    public int setLayout() {
        return R.layout.activity_points_small;
    }

    @Override
    public void initUI() {
        // Starts at 0 so that a failure reading the stored flag, which is caught and ignored
        // below, falls back to the ordinary-user adapter.
        int agentFlag = 0;
        try {
            agentFlag = ShareUtils.getInteger(this, "isAgent");
        } catch (Exception e) {
        }
        // Any non-zero stored value, not only 1, selects the agent branch.
        if (agentFlag == 0) {
            //普通用户
            isAgent = false;
            mPointsSmallListAdapter = new PointsSmallListAdapter(this);
            initRecyclerViewXRefreshView(pointsMallRefresh, pointsMallList, mPointsSmallListAdapter, true, true, true, 0);
        } else {
            // 代理商
            isAgent = true;
            mAgentPointsSmallListAdapter = new AgentPointsSmallListAdapter(this);
            initRecyclerViewXRefreshView(pointsMallRefresh, pointsMallList, mAgentPointsSmallListAdapter, true, true, true, 0);
        }
    }

    @Override
    public void bindView() {
        // The empty view is turned off before the first page is requested.
        pointsMallRefresh.enableEmptyView(false);
        getAListOfPointsMall();
    }

    @Override
    public void systemStatus() {
        // Sets a fully transparent status bar colour; the second colour and the two flags are
        // passed straight to the status library.
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#00000000"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        pointsMallRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Both branches reset to page 1 and clear the active adapter before fetching, so
                // old rows are dropped before page 1 is asked for again.
                if (isAgent) {
                    mPageNum = 1;
                    mAgentPointsSmallListAdapter.clear();
                    getAListOfPointsMall();
                } else {
                    mPageNum = 1;
                    mPointsSmallListAdapter.clear();
                    getAListOfPointsMall();
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {

                // This advances the shared page counter before fetching. The counter is only reset
                // on pull-down refresh, and a failed fetch steps it back so the page is asked again.
                mPageNum = mPageNum + 1;
                getAListOfPointsMall();
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }
        });
        // Only the adapter built in initUI is non-null, so this branch must follow the same
        // isAgent value. Both item clicks lead to the same address-then-popup flow with the tapped
        // item's guid.
        if (isAgent) {
            mAgentPointsSmallListAdapter.setOnItemClickListener(new AgentPointsSmallListAdapter.OnItemClickListener() {
                @Override
                public void onSelectOption(int pos, GoodsBean bean) {
                    getAddres(pointsMallRefresh, bean.getGuid());


                }
            });
        } else {
            mPointsSmallListAdapter.setOnItemClickListener(new PointsSmallListAdapter.OnItemClickListener() {
                @Override
                public void onSelectOption(int pos, GoodsBean bean) {
                    getAddres(pointsMallRefresh, bean.getGuid());


                }
            });
        }
    }

    @Override
    public void toBack() {
        finish();
    }

    /**
     * 兑换
     */

    private void bottomwindow(View v, String GoodGuid) {
        // Returns early while a popup is still visible, so repeated taps do not open a second
        // window over the first.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        } else {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.popwindow_bootom_remdemption, null);
            //设置PopUpWindow的宽高
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView cancel = layout.findViewById(R.id.cancel);
            TextView sure = layout.findViewById(R.id.sure);

            // These locals shadow the fields of the same names; this.area, this.name and
            // this.phone below are the cached address values used for prefill.
            final EditText area = layout.findViewById(R.id.area);
            final EditText name = layout.findViewById(R.id.name);
            final EditText phone = layout.findViewById(R.id.phone);
            LinearLayout nameLayout = layout.findViewById(R.id.nameLayout);
            LinearLayout phoneLayout = layout.findViewById(R.id.phoneLayout);
            View line_name = layout.findViewById(R.id.nameLine);
            View line_phone = layout.findViewById(R.id.phoneLine);

            // A field is left blank when no cached value is present, so the user types it in.
            if (StringUtil.stringNotNull(this.area)) {
                area.setText(this.area);
            }

            if (StringUtil.stringNotNull(this.name)) {
                name.setText(this.name);
            }

            if (StringUtil.stringNotNull(this.phone)) {
                phone.setText(this.phone);
            }

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checks run in the order address, name, phone. The first empty field shows
                    // its tip and keeps the popup open. Only emptiness is tested, so
                    // whitespace-only text passes.
                    if (StringUtils.isEmpty(area.getText().toString())) {
                        showTip(getResources().getString(R.string.input_delivery_address));
                        return;
                    }
                    if (StringUtils.isEmpty(name.getText().toString())) {
                        showTip(getResources().getString(R.string.input_recipient_name));
                        return;
                    }
                    if (StringUtils.isEmpty(phone.getText().toString())) {
                        showTip(getResources().getString(R.string.input_recipient_mobile));
                        return;
                    }
                    // The popup is dismissed right after the request starts, without waiting for
                    // its result, which Exchange reports later by a tip.
                    Exchange(ShopExchangeRequest.builder()
                            .address(area.getText().toString())
                            .goodsGuid(GoodGuid)
                            .mobile(phone.getText().toString())
                            .name(name.getText().toString())
                            .build().toMap());
                    popupWindow.dismiss();
                }
            });


            // Focusable so the EditText fields inside the popup can take keyboard input.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.pop_anim);

            // The anchor's on-screen y position is read and passed negated as the y offset for
            // bottom-left placement. For example, an anchor top at 200 gives an offset of -200.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
            // The background is dimmed to 0.6 once the popup is up. This dismiss listener restores
            // full opacity however the popup closes.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(getParent(), 1f);
                }
            });
            setBackgroundAlpha(getParent(), 0.6f);
        }
    }

    /**
     * 获取积分商城商品列表
     */
    public void getAListOfPointsMall() {
        // Requests the page held in mPageNum. The network call runs on the io scheduler and every
        // callback runs on the main thread, where the views are touched.
        HttpLayer.getInstance().getApi().getGoodList(GoodsListRequest.builder().build().page(mPageNum).toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponseWithPage(new RxHttpResult.PageHttpCallback<List<GoodsBean>>() {
                    @Override
                    public void onSucccess(int totalNum, List<GoodsBean> data, String message) {
                        // Both indicators are stopped because this one method serves pull-down
                        // refresh and load-more alike.
                        hideLoading();
                        pointsMallRefresh.stopLoadMore();
                        pointsMallRefresh.stopRefresh();
                        // Load-more is switched off once the adapter's row count equals the server
                        // total. For example, with totalNum 25 and pages of 10 rows, it stays on
                        // after 10 and 20 rows and turns off at 25. Because the test is exact
                        // equality, a count that goes past the total leaves it on.
                        if (isAgent) {
                            mAgentPointsSmallListAdapter.setDataAdapterList(data);
                            if (mAgentPointsSmallListAdapter.getDataSize() == totalNum) {
                                pointsMallRefresh.setPullLoadEnable(false);
                            } else {
                                pointsMallRefresh.setPullLoadEnable(true);
                            }


                        } else {
                            mPointsSmallListAdapter.setDataAdapterList(data);
                            if (mPointsSmallListAdapter.getDataSize() == totalNum) {
                                pointsMallRefresh.setPullLoadEnable(false);
                            } else {
                                pointsMallRefresh.setPullLoadEnable(true);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        hideLoading();
                        pointsMallRefresh.stopLoadMore();
                        pointsMallRefresh.stopRefresh();
                        if (mPageNum > 1) {
                            mPageNum--;
                        }
                        showTip(message);
                    }

                    @Override
                    public void onNextError(int code, String message) {
                        hideLoading();
                        pointsMallRefresh.stopLoadMore();
                        pointsMallRefresh.stopRefresh();
                        if (mPageNum > 1) {
                            mPageNum--;
                        }
                    }
                }));
    }

    /**
     * 兑换
     */
    public void Exchange(Map<String, Object> data) {
        // Sends the map built from the popup fields. Success only shows the server message, and
        // the failure path stops the list indicators as the list load does.
        HttpLayer.getInstance().getApi().exchange(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<ExchangeBean>() {
                    @Override
                    public void onSuccess(ExchangeBean data, String message) {

                        showTip(message);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        hideLoading();
                        pointsMallRefresh.stopLoadMore();
                        pointsMallRefresh.stopRefresh();
                        showTip(message);
                    }

                    @Override
                    public void onNextError(int code, String message) {
                        hideLoading();
                    }
                }));
    }

    /**
     * The token read from shared storage identifies the user whose saved address is fetched.
     */
    public void getAddres(View v, String GoodGuid) {
        HttpLayer.getInstance().getApi().getAddress(ShareUtils.getString(this, "token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> data, String message) {
                        // A null response keeps the earlier cached values. The popup still opens
                        // either way, anchored on the refresh view rather than on v.
                        if (data != null) {
                            area = data.get("address");
                            name = data.get("name");
                            phone = data.get("mobile");
                        }
                        bottomwindow(pointsMallRefresh, GoodGuid);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        hideLoading();
                        showTip(message);
                    }

                    @Override
                    public void onNextError(int code, String message) {
                        hideLoading();
                    }
                }));
    }

}
