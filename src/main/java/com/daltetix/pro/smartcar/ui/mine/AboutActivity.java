/*
 * Shows an about screen: a list built from five fixed string codes, plus the app's version name.
 * Tapping a row acts on its code in one of three ways: it opens a protocol page with a type
 * argument, starts an update request, or fetches a customer-service phone number. The phone path
 * runs in order: the number is fetched into seviceTelephone and shown in a confirm dialog,
 * permissions are requested through EasyPermission, and then the dialer opens with that number.
 * The dialer can open from the permission-granted callback or from onActivityResult, and both read
 * the stored number.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.SmartCarApplication;
import com.daltetix.pro.smartcar.framework.http.BaseUrl;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.ui.adapter.SettingsListAdapter;
import com.daltetix.pro.smartcar.utils.AppUtils;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.aboutList)
    RecyclerView aboutList;
    @BindView(R.id.tv_version)
    TextView versionView;
    /**
     * Created in initUI; bindView and setListener both call into it, so they depend on initUI
     * having run first.
     */
    private SettingsListAdapter mSettingsListAdapter;

    /**
     * Rebuilt on each call to requestCallPermission; onActivityResult reads it to check the grant
     * again.
     */
    private EasyPermission easyPermission;

    private final static int RC_CODE_CALLPHONE = 1023;
    /**
     * The whole array is requested as one set under RC_CODE_CALLPHONE, not only the phone
     * permission.
     */
    private String[] mPermission = {Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void initUI() {
        initTitle("关于我们", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));

        mSettingsListAdapter = new SettingsListAdapter(this);
        initRecyclerView(aboutList, mSettingsListAdapter, false, false, true, 0);

        versionView.setText("当前版本号：" + SmartCarApplication.getVersionName(this));
    }

    @Override
    public void bindView() {
        // Each string is a row code handed to the adapter; the click handler in setListener
        // switches on the same codes, so a new row here needs a matching branch there, and a code
        // with no branch does nothing when tapped.
        List<String> mAboutList = new ArrayList<>();
        mAboutList.add("6");
        mAboutList.add("7");
        mAboutList.add("8");
        mAboutList.add("9");
        mAboutList.add("10");
        mSettingsListAdapter.setDataAdapterList(mAboutList);
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        mSettingsListAdapter.setOnItemClickListener(new SettingsListAdapter.OnItemClickListener() {
            @Override
            public void onSelectOption(int position, String code) {
                // Codes 6, 7 and 8 all open ProtocolActivity and differ only in the type extra: 6
                // sends "1", 7 sends "2" and 8 sends "3".
                if (code.equalsIgnoreCase("6")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type", "1");
                    jumpActivity(ProtocolActivity.class, mBundle, false);
                } else if (code.equalsIgnoreCase("7")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type", "2");
                    jumpActivity(ProtocolActivity.class, mBundle, false);
                } else if (code.equalsIgnoreCase("8")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type", "3");
                    jumpActivity(ProtocolActivity.class, mBundle, false);
                } else if (code.equalsIgnoreCase("9")) {
                    // Code 9 does not dial directly; it first fetches the number from the server.
                    getSeviceTelephone();
                } else if (code.equalsIgnoreCase("10")) {
                    // Code 10 passes the update URL from BaseUrl to AppUtils.sendRequest, with
                    // this activity as context.
                    AppUtils.getInstance().sendRequest(AboutActivity.this, BaseUrl.getInstance().updateUrl, true);
                }
            }
        });
    }

    /**
     * Builds a fresh EasyPermission request for mPermission and starts it. When access is
     * reported, the dialer opens on seviceTelephone. When the user has declined to be asked, the
     * app details screen opens with a message instead. A plain dismissal does nothing beyond the
     * superclass call.
     */
    private void requestCallPermission() {
        easyPermission = EasyPermission.build()
                .mRequestCode(RC_CODE_CALLPHONE)
                .mContext(this)
                .mPerms(mPermission)
                .mResult(new EasyPermissionResult() {

                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                        /***电话权限***/
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only fills in the dialer, and the user still places the
                        // call; the number is the one stored by the last successful fetch.
                        Uri data = Uri.parse("tel:" + seviceTelephone);
                        intent.setData(data);
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> pers) {
                        super.onPermissionsDismiss(requestCode, pers);
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> pres) {
                        easyPermission.openAppDetails(AboutActivity.this, "当前应用缺少必要权限，功能暂时无法使用");
                        return true;
                    }
                });
        easyPermission.requestPermission();

    }

    @Override
    public void toBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /***电话权限***/
        if (2048 == requestCode) {
            if (easyPermission.hasPermission(this)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data1 = Uri.parse("tel:" + seviceTelephone);
                intent.setData(data1);
                startActivity(intent);
            } else {
                showTip("当前应用缺少必要权限，功能暂时无法使用");
            }

        }
    }

    /**
     * Null until a fetch succeeds, after which it holds the last value the server returned, even a
     * blank one.
     */
    private String seviceTelephone;

    //获取客服电话
    public void getSeviceTelephone() {
        showLoading();

        HttpLayer.getInstance().getApi().getSeviceTelephone(ShareUtils.getString(this, "token")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String s, String msg) {
                        hideLoading();
                        seviceTelephone = s;
                        // isBlank treats null, empty and whitespace-only strings alike, so none of
                        // them reaches the dialog.
                        if (StringUtils.isBlank(seviceTelephone)) {
                            showTip("暂无客服联系方式");
                            return;
                        }
                        showDialogs("提示", seviceTelephone, "取消", "拨打", new OnDialogClick() {
                            @Override
                            public void onClick() {
                                requestCallPermission();
                            }
                        }, new OnDialogClick() {
                            @Override
                            public void onClick() {

                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showTip(msg);
                    }

                    @Override
                    public void onNextError(int code, String msg) {
                        hideLoading();
                    }
                }));
    }

    @Override
    public int setLayout() {
        return R.layout.activity_about;
    }
}
