/*
 * Shows one notice's content in a WebView. bindView reads the notice guid from the launching
 * intent and at once requests that notice's detail from the server, sending the stored token. The
 * response arrives on the main thread: on success its content string is loaded into the WebView,
 * and on failure the server message is shown as a tip. The loading indicator opened before the
 * request is closed on every callback path.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.webkit.WebView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class NoticeDetailActivity extends BaseActivity {
    @BindView(R.id.content)
    WebView mContentView;

    /**
     * Null when the intent has no extras; it is passed to the request as it is.
     */
    private String guid;

    @Override
    public void initUI() {
        initTitle("公告详情", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
    }

    @Override
    public void bindView() {
        // The guard covers only a missing extras bundle; a bundle with no guid entry still leaves
        // guid null.
        if (getIntent().getExtras() != null) {
            guid = getIntent().getExtras().getString("guid");
        }
        getNoticeDetail();
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public void toBack() {
        finish();
    }

    public void getNoticeDetail(){
        showLoading();
        // The request runs on the IO scheduler and its callbacks run on the main thread, which the
        // WebView and tip calls need.
        HttpLayer.getInstance().getApi().getNoticeDetail(ShareUtils.getString(this,"token"),guid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> response, String message) {
                        hideLoading();
                        showWebViewScroll(mContentView, response.get("content").toString());
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        hideLoading();
                        showTip(message);
                    }

                    @Override
                    public void onNextError(int code, String message) {
                        // An error on this path closes the loading view but shows no tip.
                        hideLoading();
                    }
                }));
    }
}
