/*
 * Shows a text document in a WebView, chosen by the "type" extra of the launching intent. Types
 * "1", "2", "3" and "5" each map to a server document name, which getProtocol fetches with the
 * stored token and loads on success. The "site_rule" and "site_desc" types instead display text
 * carried in the intent itself. initUI both starts any fetch and sets the title, so the title is
 * decided before initTitle runs.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.webkit.WebView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.Protocol;
import com.daltetix.pro.smartcar.storage.AuthStorage;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

public class ProtocolActivity extends BaseActivity {
    @BindView(R.id.content)
    WebView mContentView;

    /**
     * Intent extra keys: BD_TYPE picks the document, and the other two carry the site rule and
     * site description text for the two site types.
     */
    public static final String BD_TYPE = "type";
    public static final String BD_SITE_RULE_DETAIL = "site_rule_detail";
    public static final String BD_SITE_DESC = "site_description";

    /**
     * Stays null when there are no extras or the type matches no branch, and is passed to
     * initTitle as it is.
     */
    private String title;

    @Override
    public void initUI() {
        if (getIntent().getExtras() != null) {
            String type = getIntent().getExtras().getString(BD_TYPE);
            // The comparisons ignore case, so "SITE_RULE" selects the same branch as "site_rule".
            if (type.equalsIgnoreCase("1")) {
                title = "用户协议";
                getProtocol("userAgreement");
            } else if (type.equalsIgnoreCase("2")) {
                title = "隐私政策";
                getProtocol("policy");
            } else if (type.equalsIgnoreCase("3")) {
                title = "充值协议";
                getProtocol("rechargeAgreement");
            } else if (type.equalsIgnoreCase("4")) {
                // Type "4" only sets the title, with no request and no content loaded; type "6"
                // below does the same.
                title = "切换协议";
            } else if (type.equalsIgnoreCase("5")) {
                title = "新手指南";
                getProtocol("noviceGuidance");
            } else if (type.equalsIgnoreCase("6")) {
                title = "公告详情";
            } else if (type.equalsIgnoreCase("site_rule")) {// 赛场规则
                title = "赛场规则";
                String site_rule_detail = getIntent().getExtras().getString(BD_SITE_RULE_DETAIL);
                // A null, empty or whitespace-only extra counts as blank for StringUtils.isBlank
                // and is replaced by a fixed placeholder message.
                site_rule_detail = StringUtils.isBlank(site_rule_detail) ? "暂无规则！" : site_rule_detail;
                showWebViewScroll(mContentView, site_rule_detail);
            } else if (type.equalsIgnoreCase("site_desc")) {// 赛场描述
                title = "图文介绍";
                String site_desc = getIntent().getExtras().getString(BD_SITE_DESC);
                site_desc = StringUtils.isBlank(site_desc) ? "暂无信息！" : site_desc;
                showWebViewScroll(mContentView, site_desc);
            }

        }
        // Runs after the branch so the chosen title is used. The request's callbacks are delivered
        // later on the main thread, after initUI returns.
        initTitle(title, getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
    }

    @Override
    public void bindView() {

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
        return R.layout.activity_protocol;
    }

    @Override
    public void toBack() {
        finish();
    }

    /**
     * typeName is the server's document key. On success the result's content goes into the
     * WebView, a failure shows its message as a tip, and every path closes the loading view.
     */
    private void getProtocol(String typeName) {
        showLoading();
        HttpLayer.getInstance().getApi().getProtocolDetial(typeName, AuthStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<Protocol>() {
                    @Override
                    public void onSuccess(Protocol response, String message) {
                        hideLoading();
                        showWebViewScroll(mContentView, response.getContent());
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
