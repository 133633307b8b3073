/*
 * Hosts four child screens in a TabHost driven by custom tab buttons, and keeps their icons, text
 * colours and current tab in step through setTabSelect. A "tab" extra read in onResume and
 * HomeActionBean events from EventBus can also switch tabs, open other screens, or fetch a service
 * phone number from the server. After the number arrives, a CALL_PHONE permission request runs,
 * and on grant the dialer opens with that number. A back press shows a tip, and a second press
 * within 2000 ms finishes the activity.
 */
package com.daltetix.pro.smartcar;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseTabActivity;
import com.daltetix.pro.smartcar.framework.utils.ActivityUtils;
import com.daltetix.pro.smartcar.model.HomeActionBean;
import com.daltetix.pro.smartcar.ui.complaints.HotComplaintsActivity;
import com.daltetix.pro.smartcar.ui.home.HomeActivity;
import com.daltetix.pro.smartcar.ui.home.RankListActivity;
import com.daltetix.pro.smartcar.ui.mine.MineActivity;
import com.daltetix.pro.smartcar.ui.mine.ProtocolActivity;
import com.daltetix.pro.smartcar.ui.small.PointsMallActivity;
import com.daltetix.pro.smartcar.utils.ShareUtils;
import com.daltetix.pro.smartcar.utils.ToolUtil;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseTabActivity implements TabHost.OnTabChangeListener {

    /**
     * Both permission builders use this request code, so their results share it.
     */
    private static final int RC_CODE_PERMS = 1023;// 权限请求码

    private TabHost tabHost;
    private LinearLayout tabButton1;
    private LinearLayout tabButton2;
    private LinearLayout tabButton3;
    private LinearLayout tabButton4;
    private TabWidget tabWidget;
    /**
     * Reassigned by each permission builder; the dismiss callbacks and onActivityResult use
     * whichever builder ran last.
     */
    private EasyPermission easyPermission;//权限类


    // 应用权限申明
    private final String[] permissions = new String[]{
            Manifest.permission.CALL_PHONE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy; while registered, onHomeActionBean
        // receives events on the main thread.
        EventBus.getDefault().register(this);
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#00000000"), Color.WHITE);
        initView();

    }


    @Override
    protected void onResume() {

        super.onResume();

        // The "tab" extra is a string parsed to an index into the four buttons, so only "0" to "3"
        // map to a button; for example "2" selects tabButton3 and tab 2. The extra is removed so a
        // later resume does not select that tab again.
        if (getIntent().getExtras() != null) {

            int tab = Integer.parseInt(getIntent().getExtras().getString("tab"));

            getIntent().removeExtra("tab");

            setTabSelect(new View[]{tabButton1, tabButton2, tabButton3, tabButton4}[tab], tab);
        }
    }

    private void initView() {
        // Tabs are added in this order, so tab index 0 is home, 1 the points mall, 2 hot
        // complaints and 3 mine; setTabSelect, the click listener and onHomeActionBean all rely on
        // this order.
        tabHost = getTabHost();
        tabWidget = getTabWidget();
        tabWidget.setStripEnabled(false);
        Intent intent1 = new Intent();
        intent1.setClass(this, HomeActivity.class);
        tabHost.addTab(tabHost.newTabSpec("app_1")
                .setIndicator("首页")
                .setContent(intent1));

        Intent intent2 = new Intent();
        intent2.setClass(this, PointsMallActivity.class);
        tabHost.addTab(tabHost.newTabSpec("app_2")
                .setIndicator("积分商城")
                .setContent(intent2));

        Intent intent3 = new Intent();
        intent3.setClass(this, HotComplaintsActivity.class);
        tabHost.addTab(tabHost.newTabSpec("app_3")
                .setIndicator("热点吐槽")
                .setContent(intent3));

        Intent intent4 = new Intent();
        intent4.setClass(this, MineActivity.class);
        tabHost.addTab(tabHost.newTabSpec("app_4")
                .setIndicator("我的")
                .setContent(intent4));


        // The buttons are looked up after the tabs exist, because a click calls setTabSelect,
        // which switches the TabHost.
        tabButton1 = findViewById(R.id.tabButton1);
        tabButton1.setOnClickListener(new OnTabChangeListener());
        tabButton2 = findViewById(R.id.tabButton2);
        tabButton2.setOnClickListener(new OnTabChangeListener());
        tabButton3 = findViewById(R.id.tabButton3);
        tabButton3.setOnClickListener(new OnTabChangeListener());
        tabButton4 = findViewById(R.id.tabButton4);
        tabButton4.setOnClickListener(new OnTabChangeListener());
    }


    /**
     * Maps each button id to its tab index; a click from any other view does nothing.
     */
    class OnTabChangeListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tabButton1) {
                setTabSelect(v, 0);
            } else if (v.getId() == R.id.tabButton2) {
                setTabSelect(v, 1);
            } else if (v.getId() == R.id.tabButton3) {
                setTabSelect(v, 2);
            } else if (v.getId() == R.id.tabButton4) {
                setTabSelect(v, 3);
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {

    }


    /**
     * Assumes the layout's first child is an ImageView and its second a TextView; sets the normal
     * icon, grey text and an empty background.
     */
    private void resetTab(View v, int resId) {
        LinearLayout layout = (LinearLayout) v;
        ImageView button = (ImageView) layout.getChildAt(0);
        Drawable d = getResources().getDrawable(resId);
        button.setImageDrawable(d);
        TextView textView = (TextView) layout.getChildAt(1);
        textView.setTextColor(getResources().getColor(R.color.color_9E9E9E));
        layout.setBackground(new BitmapDrawable());
    }

    /**
     * Every button is reset first so only one stays highlighted; v must be the button for index
     * ind, since v gets the highlight colour while ind picks the pressed icon and the tab. An
     * index outside 0 to 3 gets the home pressed icon through the default branch.
     */
    private void setTabSelect(View v, int ind) {

        resetTab(tabButton1, R.mipmap.home_normal);
        resetTab(tabButton2, R.mipmap.shop_normal);
        resetTab(tabButton3, R.mipmap.message_normal);
        resetTab(tabButton4, R.mipmap.mine_normal);
        LinearLayout layout = (LinearLayout) v;
        TextView textView = (TextView) layout.getChildAt(1);
        textView.setTextColor(getResources().getColor(R.color.color_FF043A));
        Drawable d = null;

        switch (ind) {
            case 0:
            default:
                d = getResources().getDrawable(R.mipmap.home_press);
                break;
            case 1:
                d = getResources().getDrawable(R.mipmap.shop_press);
                break;
            case 2:
                d = getResources().getDrawable(R.mipmap.message_press);
                break;
            case 3:
                d = getResources().getDrawable(R.mipmap.mine_press);
                break;
        }
        ImageView button = (ImageView) layout.getChildAt(0);
        button.setImageDrawable(d);
        tabHost.setCurrentTab(ind);
    }


    /**
     * 检查所有危险权限状态
     */
    private void checkPermission() {
        // Only onDismissAsk adds behaviour: it opens the app's settings page with a message and
        // returns true; the other callbacks just call super.
        easyPermission = EasyPermission.build()
                .mRequestCode(RC_CODE_PERMS)// 请求码
                .mContext(this)
                .mPerms(permissions)// 权限字符串数组
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);
                    }


                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> permissions) {
                        easyPermission.openAppDetails(MainActivity.this, "当前应用缺少必要权限，功能暂时无法使用");
                        return true;
                    }
                });
        easyPermission.requestPermission();
    }


    /**
     * Time of the first back press in milliseconds; 0 means no press is pending.
     */
    private long firstBackKeyDown;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is consumed; the key-up and every other key go to the normal
        // dispatch.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

            return exitApplication();
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * With a first press at t=1000, a press at t=2500 is within 2000 ms and finishes; a press at
     * t=4000 instead resets to 0 and recurses, which records 4000 and shows the tip again,
     * starting a new window.
     */
    private boolean exitApplication() {
        if ((this.firstBackKeyDown == 0L)) {
            this.firstBackKeyDown = System.currentTimeMillis();

            ToolUtil.showTip(this, "再按一次退出");
            return true;
        }
        if (System.currentTimeMillis() - this.firstBackKeyDown <= 2000L) {
            finish();
            return true;
        }
        this.firstBackKeyDown = 0L;
        exitApplication();
        return true;
    }

    /**
     * Positions: 0 opens the rank list, 1 and 2 switch to the mall and complaints tabs, 3 fetches
     * the service number, and 4 opens the protocol screen with type "5"; other positions are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeActionBean(HomeActionBean bean) {
        int position = bean.getPosition();
        switch (position) {
            case 0:
                //排行榜
                ActivityUtils.jumpActivity(this, RankListActivity.class, null, false);
                break;
            case 1:
                //积分商城
                setTabSelect(findViewById(R.id.tabButton2), 1);

                break;
            case 2:
                //热点吐槽
                setTabSelect(findViewById(R.id.tabButton3), 2);
                break;
            case 3:
                //服务电话
                checkPermission();
                // The dial itself happens only later, in getCallPermission, once the number has
                // been stored.
                getServiceCall();
                break;
            case 4:
                Bundle bun = new Bundle();
                bun.putString("type", "5");
                ActivityUtils.jumpActivity(this, ProtocolActivity.class, bun, false);
                break;
            default:
                break;
        }
    }


    /**
     * Null until the first successful fetch; read when building the tel: URI.
     */
    private String seviceCall;


    public void getServiceCall() {
        // Sends the stored token; the request runs on the io scheduler and the success callback on
        // the main thread, where UI and startActivity may be used.
        HttpLayer.getInstance().getApi().getSeviceTelephone(ShareUtils.getString(this, "token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.SimpleHttpCallback<String>() {
                    @Override
                    public void onSuccess(String model, String msg) {
                        seviceCall = model;
                        // Requested only after the number is stored, so the grant callback dials
                        // the fetched number.
                        getCallPermission();
                    }
                }));

    }

    /**
     * Same request as checkPermission, except that granting opens the dialer with the service
     * number.
     */
    private void getCallPermission() {
        easyPermission = EasyPermission.build()
                .mRequestCode(RC_CODE_PERMS)// 请求码
                .mContext(this)
                .mPerms(permissions)// 权限字符串数组
                .mResult(new EasyPermissionResult() {
                    @Override
                    public void onPermissionsAccess(int requestCode) {
                        super.onPermissionsAccess(requestCode);


                        // ACTION_DIAL shows the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + seviceCall);
                        intent.setData(data);
                        startActivity(intent);

                    }

                    @Override
                    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                        super.onPermissionsDismiss(requestCode, permissions);
                    }

                    @Override
                    public boolean onDismissAsk(int requestCode, List<String> permissions) {
                        easyPermission.openAppDetails(MainActivity.this, "当前应用缺少必要权限，功能暂时无法使用");
                        return true;
                    }
                });
        easyPermission.requestPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the returning request code is 2048, permission is checked again: if held the dialer
        // opens with the stored number, otherwise a tip is shown.
        if (2048 == requestCode) {
            if (easyPermission.hasPermission(this)) {
                //有权限，拨打服务电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri dataUri = Uri.parse("tel:" + seviceCall);
                intent.setData(dataUri);
                startActivity(intent);
            } else {
                //权限被拒，提示
                showTip("当前应用缺少必要权限，功能暂时无法使用");
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so events are no longer delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
