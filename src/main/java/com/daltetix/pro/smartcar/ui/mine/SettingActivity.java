/*
 * Shows the settings menu and carries out its options. bindView fills the adapter with the option
 * codes "2" to "5", and the adapter's click listener maps each code to an action: a protocol
 * screen with type 4 or 5, the about screen, a confirm dialog that clears the cache storage, or a
 * confirm dialog that calls logout. The sign-out button clears all storage at once, while logout
 * does so only after the server call succeeds. Both paths then broadcast the "exit_app" action and
 * open the login screen.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.storage.StorageContext;
import com.daltetix.pro.smartcar.ui.adapter.SettingsListAdapter;
import com.daltetix.pro.smartcar.ui.login.LoginActivity;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ------------------------------------
 *
 * @decription 设置
 * <p>
 * ------------------------------------
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.settingList)
    RecyclerView settingList;
    @BindView(R.id.signOut)
    Button signOut;

    private SettingsListAdapter mSettingsListAdapter;

    @Override
    public int setLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initUI() {
        initTitle("设置",
                getResources().getDrawable(R.mipmap.back_black),
                getResources().getColor(R.color.color_F7F8FC),
                getResources().getColor(R.color.color_333333));

        mSettingsListAdapter = new SettingsListAdapter(SettingActivity.this);

        initRecyclerView(settingList,
                mSettingsListAdapter,
                false,
                false,
                true,
                0);

    }

    @Override
    public void bindView() {
        // These strings are option codes, not labels; onSelectOption matches the option it
        // receives against them to pick an action.
        List<String> data = new ArrayList<>();
        data.add("2");
        data.add("3");
        data.add("4");
        data.add("5");
        mSettingsListAdapter.setDataAdapterList(data);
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
            public void onSelectOption(int position, String option) {
                // A bundle is built only for the protocol branches, each carrying the "type" value
                // that ProtocolActivity receives.
                Bundle bundle = null;
                if (option.equalsIgnoreCase("1")) {
                    bundle = new Bundle();
                    bundle.putString("type", "4");
                    jumpActivity(ProtocolActivity.class, bundle, false);
                } else if (option.equalsIgnoreCase("2")) {
                    bundle = new Bundle();
                    bundle.putString("type", "5");
                    jumpActivity(ProtocolActivity.class, bundle, false);
                } else if (option.equalsIgnoreCase("3")) {
                    jumpActivity(AboutActivity.class, false);
                } else if (option.equalsIgnoreCase("4")) {

                    // Each dialog passes two callbacks; only the first one acts, and the second is
                    // empty.
                    showDialogs("提示",
                            "是否清除缓存?",
                            "取消",
                            "确定",
                            new OnDialogClick() {
                                @Override
                                public void onClick() {
                                    // Calls clearStorage, a different method from the
                                    // clearAllStorage used by sign-out and logout.
                                    StorageContext.clearStorage(SettingActivity.this);
                                }
                            },
                            new OnDialogClick() {
                                @Override
                                public void onClick() {
                                }
                            });


                } else if (option.equalsIgnoreCase("5")) {

                    showDialogs("提示",
                            "确定要注销当前账号吗?",
                            "取消",
                            "确定",
                            new OnDialogClick() {
                                @Override
                                public void onClick() {
                                    // Storage is cleared only after the server accepts the logout,
                                    // inside the success callback.
                                    logout();
                                }
                            },
                            new OnDialogClick() {
                                @Override
                                public void onClick() {
                                }
                            });

                }

            }
        });
        signOut.setOnClickListener(view -> {
            showDialogs("提示",
                    "确定要退出登录吗?",
                    "取消",
                    "确定",
                    new OnDialogClick() {
                        @Override
                        public void onClick() {
                            // Sign-out clears local storage without contacting the server, unlike
                            // the logout option.
                            StorageContext.clearAllStorage(SettingActivity.this);
                            Intent localIntent = new Intent();  //退出广播
                            // The "exit_app" broadcast is sent before the login screen is opened,
                            // so receivers registered for that action get it during the switch.
                            localIntent.setAction("exit_app");
                            sendBroadcast(localIntent);
                            jumpActivity(LoginActivity.class, true);
                        }
                    },
                    new OnDialogClick() {
                        @Override
                        public void onClick() {

                        }
                    });
        });
    }

    @Override
    public void toBack() {
        finish();

    }

    /**
     * 退出登录
     */

    public void logout() {
        // Sends the stored token to the server's logout endpoint on the io scheduler and handles
        // the reply on the main thread.
        HttpLayer.getInstance().getApi()
                .logout(ShareUtils.getString(SettingActivity.this, "token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(
                        new RxHttpResult.HttpCallback<Map<String, Object>>() {
                            @Override
                            public void onSuccess(Map<String, Object> data, String message) {

                                // Same clear, broadcast and jump sequence as sign-out, run only
                                // once the server has confirmed the logout.
                                StorageContext.clearAllStorage(SettingActivity.this);
                                Intent localIntent = new Intent();  //退出广播
                                localIntent.setAction("exit_app");
                                sendBroadcast(localIntent);
                                jumpActivity(LoginActivity.class, true);

                            }

                            @Override
                            public void onFailed(int code, String message) {
                                // On a server failure, storage and the current screen are left as
                                // they were, and the message is shown as a tip.
                                hideLoading();
                                showTip(message);
                            }

                            @Override
                            public void onNextError(int code, String message) {
                                // A stream error only hides the loading indicator, with no tip and
                                // no change to storage.
                                hideLoading();

                            }
                        }));
    }
}
