/*
 * Asks for a site's password and checks it with the server before opening that site's detail page.
 * The site arrives in bindView as the intent extra BD_DETAIL. The enter button rejects an empty
 * entry with a tip; otherwise confirm sends the site guid and password on an IO thread. On success
 * the same SiteInfo is passed on under BD_DETAIL, and on failure or error the server message is
 * shown.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.request.SiteAuthRequest;
import com.daltetix.pro.smartcar.utils.StringUtil;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 站点密码验证页面
 */
public class SiteAuthorityActivity extends BaseActivity {

    @BindView(R.id.et_password)
    EditText passwordView;

    @BindView(R.id.btn_enter)
    Button enterBtn;

    /**
     * Site whose password is checked; its guid goes into the request and the whole object is
     * handed on to SiteDetailActivity.
     */
    private SiteInfo siteInfo;

    public static final String BD_DETAIL = "detail";

    @Override
    public void bindView() {
        setTile(R.string.title_site_auth);
        siteInfo = (SiteInfo) getIntent().getSerializableExtra(BD_DETAIL);
        // Without a site there is nothing to verify, so the page closes.
        if (siteInfo == null) {
            finish();
        }

    }

    @Override
    public void initUI() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_site_auth;
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        enterBtn.setOnClickListener(view -> {
            // StringUtil.stringNotNull decides whether the entry counts as given; the text is read
            // again below to build the request.
            if (!StringUtil.stringNotNull(passwordView.getText().toString())) {
                showTip("请输入站点密码");
                return;
            }
            showLoading();
            confirm(passwordView.getText().toString());
        });
    }


    @Override
    public void toBack() {
        finish();
    }

    /**
     * 校验站点密码，通过后进入站点详情
     */
    public void confirm(String password) {
        showLoading("校验中...");
        HttpLayer.getInstance().getApi()
                .verifySite(SiteAuthRequest
                        .builder()
                        .storeGuid(siteInfo.getGuid())
                        .password(password)
                        .build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        hideLoading();

                        Bundle bundle = new Bundle();
                        bundle.putSerializable(BD_DETAIL, siteInfo);
                        // The detail page receives the site under the same BD_DETAIL key this page
                        // was opened with.
                        jumpActivity(SiteDetailActivity.class, bundle, true);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Both failure paths hide the loading indicator first, so it does not stay
                        // on screen, then show the message from the reply.
                        hideLoading();
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                    }
                }));
    }
}
