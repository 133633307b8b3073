/*
 * Abstract base for the app's activities that fixes the order of startup steps and offers shared
 * UI helpers. onCreate inflates the layout from setLayout and applies a transparent immersive
 * status bar when isImmersivetatusBar allows it. It then binds views with ButterKnife, creates the
 * loading dialog, calls the subclass hooks initUI, bindView and setListener in that order, and
 * registers a receiver that finishes the activity on the "exit_app" broadcast; onDestroy undoes
 * the receiver, the EventBus hook and the binding. Back presses and the title bar's back area both
 * go to the abstract toBack, and the remaining methods help with lists, HTML web views, confirm
 * dialogs, keyboards, navigation through ActivityUtils and click throttling.
 */
package com.daltetix.pro.smartcar.framework.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.component.AlerWebViewClient;
import com.daltetix.pro.smartcar.component.LoadingDailog;
import com.daltetix.pro.smartcar.component.NewsWebViewClient;
import com.daltetix.pro.smartcar.framework.utils.ActivityUtils;
import com.daltetix.pro.smartcar.utils.LogUtils;
import com.daltetix.pro.smartcar.utils.StringUtil;
import com.daltetix.pro.smartcar.utils.ToolUtil;
import com.zyq.easypermission.EasyPermissionHelper;

import crossoverone.statuslib.StatusUtil;

/**
 * 基础activity
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected WebView webView = null;
    /**
     * Created in onCreate before the subclass hooks run; until then showLoading and hideLoading do
     * nothing because of their null checks.
     */
    protected LoadingDailog mLoadingDailog;
    /**
     * 当前加载时pageNum
     */
    public int mPageNum = 1;
    /**
     * 当前加载时总页码
     */
    public int mTotal = 0;
    private Unbinder unbinder;
    /**
     * True from onCreate until onDestroy, and read through isCreate.
     */
    private boolean mIsCreate;

    /**
     * Kept so that onDestroy unregisters the same receiver instance that registerBroadcast
     * registered.
     */
    private MyReceiver receiver;
    private long lastClickTime;
    /**
     * Window in milliseconds used by isFastClick.
     */
    private final int MIN_DELAY_TIME = 1000;

    /**
     * Returns true when this call comes less than MIN_DELAY_TIME after the previous call, and
     * records the current time in every case, so a rejected tap also restarts the window. With
     * calls at 5000, 5600 and 6300 ms, the last two both return true because each gap (600 and 700
     * ms) is under 1000.
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag = (currentTime - lastClickTime) < MIN_DELAY_TIME;
        lastClickTime = currentTime;
        return flag;
    }

    //设置加载

    public void showLoading() {
        if (mLoadingDailog != null) mLoadingDailog.show();
    }

    public void showLoading(String s) {
        if (mLoadingDailog != null) {
            mLoadingDailog.setMessage(s);
            mLoadingDailog.show();
        }
    }

    public void hideLoading() {
        if (mLoadingDailog != null) {
            mLoadingDailog.cancel();
            mLoadingDailog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setLayout is called a second time for setContentView; returning 0 means no content view
        // is set here.
        if (setLayout() != 0) {
            setContentView(setLayout());
        }

        mIsCreate = true;

        // Sets a fully transparent status bar color with white as the second color, then
        // StatusUtil's immersive mode; a subclass that returns false from isImmersivetatusBar
        // skips both calls.
        if (isImmersivetatusBar()) {
            StatusUtil.setUseStatusBarColor(this, Color.parseColor("#00000000"), Color.WHITE);
            StatusUtil.setSystemStatus(this, true, true);//是否沉浸状态栏
        }

        systemStatus(); //系统栏设置,默认的话不实现,有需求的 重写这个方法修改

        // Binding comes after setContentView so that ButterKnife finds the layout's views, and
        // before initUI so that subclasses can use the bound fields there.
        unbinder = ButterKnife.bind(this);
        registerEventBus();

        // Created before initUI, bindView and setListener, so those hooks can already show the
        // loading dialog.
        mLoadingDailog = new LoadingDailog(this, "加载中……");
        initUI();
        bindView();
        setListener();
        // The receiver is registered last, and onDestroy unregisters it and unbinds without
        // checks, so both rely on onCreate having run to the end.
        registerBroadcast();
        // Resets the isFastClick window, so the first tap after creation is never treated as a
        // repeat.
        lastClickTime = 0;
    }

    public boolean isImmersivetatusBar() { //是否沉浸状态栏
        return true;
    }


    abstract public int setLayout();


    /**
     * 接收退出应用的广播
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("exit_app")) {
                LogUtils.e("zs", "退出登陆");
                BaseActivity.this.finish();
            }
        }
    }

    /**
     * 设置页面标题
     *
     * @param id
     */
    public void setTile(int id) {
        if (findViewById(R.id.title_view) != null) {
            ((TextView) findViewById(R.id.title)).setText(id);
            ((LinearLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBack();
                }
            });
        }
    }

    /**
     * 设置页面标题
     *
     * @param text
     */
    public void setTile(String text) {
        if (findViewById(R.id.title_view) != null) {
            ((TextView) findViewById(R.id.title)).setText(text);
            ((LinearLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBack();
                }
            });
        }
    }


    /**
     * 可供子类重写的状态栏设置方法
     */
    public void systemStatus() {

    }

    /**
     * 初始化标题
     */
    public void initTitle(String title, Drawable drawable, int colorBackground, int colorText) {
        View reView = findViewById(R.id.title_view);
        if (reView != null) {
            LinearLayout back = (LinearLayout) findViewById(R.id.back);
            TextView textView = (TextView) findViewById(R.id.title);
            ImageView imageView = (ImageView) findViewById(R.id.back_image);
            textView.setTextColor(colorText);
            reView.setBackgroundColor(colorBackground);
            if (drawable != null) {
                imageView.setBackgroundDrawable(drawable);
            }
            textView.setText(title);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toBack();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // Calls toBack instead of super, so the system back key finishes the activity only if the
        // subclass's toBack does so.
        toBack();
    }

    /**
     * Single target for the back key and the title bars' back areas; the base class never finishes
     * the activity on its own here.
     */
    public abstract void toBack(); //该方法由子类实现


    /**
     * onCreate calls these three in this order, after view binding and creation of the loading
     * dialog and before the exit receiver is registered.
     */
    abstract public void initUI();
    abstract public void bindView();
    abstract public void setListener();

    /**
     * 初始化RecyclerView
     *
     * @param recyclerView
     * @param adapter
     * @param loadMore     是否要加载更多
     * @param refresh      是否要刷新页面
     * @param lineBit      是否为线性
     * @param num          网格模式下列表数
     */
    public void initRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter, boolean loadMore, boolean refresh, boolean lineBit, int num) {
        if (lineBit) {//线性
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, num);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);


    }


    /**
     * 初始化RecyclerViewXRefreshView
     *
     * @param xRefreshView
     * @param recyclerView
     * @param adapter
     * @param loadMore
     * @param refresh
     * @param lineBit
     * @param num
     */
    public void initRecyclerViewXRefreshView(XRefreshView xRefreshView, RecyclerView recyclerView, RecyclerView.Adapter adapter, boolean loadMore, boolean refresh, boolean lineBit, int num) {

        if (recyclerView != null) {
            if (lineBit) {//线性
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, num);
                gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
            }

            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(false);
        }

        if (xRefreshView != null) {
            xRefreshView.setPullLoadEnable(loadMore);
            xRefreshView.setPullRefreshEnable(refresh);
            xRefreshView.setAutoLoadMore(loadMore);
            xRefreshView.setAutoRefresh(false);
            xRefreshView.setPinnedTime(500);
            xRefreshView.setHeadMoveLargestDistence(120);
        }

    }

    /**
     * 横向RecyclerView 设置
     *
     * @param recyclerView
     * @param adapter
     */
    public void initHorizontalRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Sets empty_list as the empty layout and enables the empty view only when it is not already
     * showing, so two calls in a row switch it on and then off again. A null view is ignored.
     */
    public void recycleViewShow(XRefreshView xRefreshView) {
        if (xRefreshView == null) return;
        xRefreshView.setEmptyView(R.layout.empty_list);
        xRefreshView.enableEmptyView((!xRefreshView.isEmptyViewShowing()));
    }


    /**
     * WEB VIEW 加载HTML字符串
     *
     * @param wv
     * @param body
     */
    public void showWebView(WebView wv, String body) {
        String strCss = "";

        try {

            // 采用UTF-8编码显示，strHeader为<head></head>内内容
            String strHeader = "<!Doctype html><html xmlns=http://www.w3.org/1999/xhtml>"
                    + "<head>"
                    + "<meta http-equiv=Content-Type content=\"text/html;charset=utf-8\">"
                    + "<title>Android WebView</title>"
                    + "</head>";


            strCss = "<style>" + "p{line-height:30px !important}" + "</style>";

            body = strHeader + strCss + "<body>" + body + "</body>" + "</html>";



            // 让图片宽度自适应屏幕
            String script = "<script>" +
                    "var screenWidth=" + (ToolUtil.getScreentWidth(this) - 20) + ";" +
                    "var imgs = document.getElementsByTagName(\"img\");" +
                    "for(var i=0;i<imgs.length;i++){" +
                    "imgs[i].style.width='100%';" +
                    "imgs[i].style.height='auto';" +
                    "}" +
                    "</script>";

            body = body + script;
        } catch (Exception e) {

        }

        WebSettings webSettings = wv.getSettings();
        // 设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置载入页面自适应手机屏幕，可缩放
        webSettings.setLoadWithOverviewMode(true);
        // 让WebView支持缩放
        webSettings.setSupportZoom(true);
        // 不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 设置支持手势缩放
        webSettings.setBuiltInZoomControls(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webSettings.setAllowContentAccess(true);//重要
        webSettings.setAllowFileAccess(true);//重要
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        wv.setVerticalScrollBarEnabled(false);
        wv.loadDataWithBaseURL("about:Tabs", body, "text/html", "utf-8", null);//重要 this is very important !!!
        wv.setWebViewClient(new NewsWebViewClient());
        wv.setWebChromeClient(new AlerWebViewClient(this));
    }


    /**
     * WEB VIEW 加载HTML字符串
     *
     * @param wv
     * @param body
     */
    public void showWebViewScroll(WebView wv, String body) {
        String strCss = "";

        try {
            Log.e("测试数据", body);

            // 采用UTF-8编码显示，strHeader为<head></head>内内容
            String strHeader = "<!Doctype html><html xmlns=http://www.w3.org/1999/xhtml>"
                    + "<head>"
                    + "<meta http-equiv=Content-Type content=\"text/html;charset=utf-8\">"
                    + "<title>Android WebView</title>"
                    + "</head>";

            strCss = "<style>" + "p{line-height:30px !important}" + "</style>";

            body = strHeader + strCss + "<body>" + body + "</body>" + "</html>";

            String script = "<script>" +
                    "var screenWidth=" + (ToolUtil.getScreentWidth(this) - 20) + ";" +
                    "var imgs = document.getElementsByTagName(\"img\");" +
                    "for(var i=0;i<imgs.length;i++){" +
                    "imgs[i].style.width='100%';" +
                    "imgs[i].style.height='auto';" +
                    "}" +
                    "</script>";
            body = body + script;
        } catch (Exception e) {

        }
        WebSettings webSettings = wv.getSettings();
        // 设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置载入页面自适应手机屏幕，可缩放
        webSettings.setLoadWithOverviewMode(true);
        // 让WebView支持缩放
        webSettings.setSupportZoom(true);
        // 不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 设置支持手势缩放
        webSettings.setBuiltInZoomControls(true);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        webSettings.setAllowContentAccess(true);//重要
        webSettings.setAllowFileAccess(true);//重要
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        wv.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv.loadDataWithBaseURL("about:Tabs", body, "text/html", "utf-8", null);//重要 this is very important !!!
        wv.setWebChromeClient(new AlerWebViewClient(this));
    }

    /**
     * WEB VIEW 加载URL
     *
     * @param wv  webview容器
     * @param url 加载地址
     */
    public void showWebViewByUrl(WebView wv, String url) {
        WebSettings webSettings = wv.getSettings();
        // 设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置载入页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 不支持手势缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
        wv.loadUrl(url);

    }

    /**
     * Fills a TextView under v. Text accepted by StringUtil.stringNotNull first has every literal
     * substring "null" removed, so "null" shows as blank and "price: null" as "price: "; any other
     * text clears the view. A missing id or a view that is not a TextView throws inside the try,
     * and the exception is only printed.
     */
    public void setTextView(int id, String txt, View v) {
        try {
            if (StringUtil.stringNotNull(txt)) {
                txt = txt.replaceAll("null", "");
                ((TextView) v.findViewById(id)).setText(txt);
            } else {
                ((TextView) v.findViewById(id)).setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the dialog most recently shown by showDialog or showDialogs; the button listeners read
     * this field when clicked and dismiss that dialog if it is showing.
     */
    Dialog dialog = null;

    /**
     * Inflates public_dialog_confirm and sets the content text; both button labels are replaced
     * only when cancel and confirm are both accepted by StringUtil.stringNotNull, otherwise the
     * layout's labels stay. Each button dismisses the dialog before running its callback, and a
     * null callback just closes it. In this method the cancel callback comes before the confirm
     * callback.
     */
    public void showDialog(String title, String content, String cancel, String confirm, OnDialogClick onCancel, OnDialogClick onConfirm) {
        LayoutInflater myinflater = getLayoutInflater();
        View myLoginView = myinflater.inflate(R.layout.public_dialog_confirm, null);
        setTextView(R.id.txtContent, content, myLoginView);
        if (StringUtil.stringNotNull(cancel) && StringUtil.stringNotNull(confirm)) {
            ((Button) myLoginView.findViewById(R.id.btnLeft)).setText(cancel);
            ((Button) myLoginView.findViewById(R.id.btnRight)).setText(confirm);
        }
        myLoginView.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (onCancel != null) {
                    onCancel.onClick();
                }
            }
        });
        myLoginView.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (onConfirm != null) {
                    onConfirm.onClick();
                }

            }
        });
        // Holo light theme on API 11 and later, default theme below that.
        AlertDialog.Builder buider;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            buider = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            buider = new AlertDialog.Builder(this);
        }
        buider.setInverseBackgroundForced(true);
        buider.setView(myLoginView);
        // show builds and displays the dialog, so the field points at a dialog that is already on
        // screen.
        dialog = buider.show();
        // Makes the frame two levels above contentDialog transparent, so only the custom layout's
        // own background shows; if that view or a parent is missing, the exception is swallowed
        // and the default frame stays.
        try {
            View materialView = (View) dialog.getWindow()
                    .getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            materialView.setBackgroundColor(getResources().getColor(R.color.color_transparent));

        } catch (Exception e) {

        }
    }


    /**
     * Variant using public_dialog_confirm2 with a title. Title, content and both labels go through
     * setTextView, which works on the buttons because Button is a TextView, and an empty label
     * clears the button text. Unlike showDialog, the confirm callback comes before the cancel
     * callback, and a touch outside does not close the dialog.
     */
    public void showDialogs(String title, String content, String cancel, String confirm, OnDialogClick onConfirm, OnDialogClick onCancel) {
        LayoutInflater myinflater = getLayoutInflater();
        View myLoginView = myinflater.inflate(R.layout.public_dialog_confirm2, null);
        setTextView(R.id.txtTitle, title, myLoginView);
        setTextView(R.id.txtContent, content, myLoginView);
        setTextView(R.id.btnLeft, cancel, myLoginView);
        setTextView(R.id.btnRight, confirm, myLoginView);

        myLoginView.findViewById(R.id.btnRight).setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (onConfirm != null) {
                onConfirm.onClick();
            }

        });

        myLoginView.findViewById(R.id.btnLeft).setOnClickListener(v -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (onCancel != null) {
                onCancel.onClick();
            }
        });
        AlertDialog.Builder buider;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            buider = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            buider = new AlertDialog.Builder(this);
        }
        buider.setInverseBackgroundForced(true);
        buider.setView(myLoginView);
        dialog = buider.show();
        dialog.setCanceledOnTouchOutside(false);//设置Dialog不可点击外部消失
        try {
            View materialView = (View) dialog.getWindow()
                    .getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            materialView.setBackgroundColor(getResources().getColor(R.color.color_transparent));

        } catch (Exception e) {

        }
    }


    /**
     * Shorthand for showDialogs with the fixed labels 取消 and 确定 and no cancel callback, so the
     * left button only closes the dialog.
     */
    public void showDialog(String title, String content, OnDialogClick onConfirm) {
        showDialogs(title, content, "取消", "确定", onConfirm, null);
    }

    /**
     * Same fixed labels with both callbacks; the argument order follows showDialogs, confirm
     * first.
     */
    public void showDialog(String title, String content, OnDialogClick onConfirm, OnDialogClick onCancel) {
        showDialogs(title, content, "取消", "确定", onConfirm, onCancel);
    }


    /**
     * Button callback, run after the dialog has been dismissed.
     */
    public interface OnDialogClick {
        void onClick();
    }


    /**
     * Null or empty messages are dropped before they reach ToolUtil.showTip.
     */
    public void showTip(String message) {

        if (TextUtils.isEmpty(message)) {
            return;
        }

        ToolUtil.showTip(this, message);
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     * @param v       选择框
     */
    public void hideSoftKeyboard(Context context, View v) {
        if (context == null) {
            return;
        }
        // 隐藏键盘
        ((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 强制隐藏输入法键盘
     */
    public void hideInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 可供子类重写的注册eventbus方法
     */
    public void registerEventBus() {

    }

    /**
     * 可供子类重写的取消注册eventbus方法
     */
    public void unregisterEventBus() {

    }


    /**
     * After the framework call, the result is forwarded to EasyPermissionHelper so that requests
     * made through it receive their outcomes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 启动页面
     *
     * @param activityCls 待启动的activity
     * @param bundle      数据参数
     * @param isDestroy   是否销毁当前启动activity
     */
    public void jumpActivity(Class<? extends Activity> activityCls, Bundle bundle, boolean isDestroy) {
        if (activityCls == null) {
            return;
        }
        ActivityUtils.jumpActivity(this, activityCls, bundle, isDestroy);
    }


    /**
     * 页面跳转不带参数
     *
     * @param activityCls 待启动的activity
     * @param isDestroy   是否销毁当前启动activity
     */
    public void jumpActivity(Class<? extends Activity> activityCls, boolean isDestroy) {
        if (activityCls == null) {
            return;
        }
        ActivityUtils.jumpActivity(this, activityCls, null, isDestroy);
    }


    /**
     * 页面跳转不带参数回调
     *
     * @param activityCls 待启动的activity
     * @param requestCode 跳转页面后返回Code
     * @param isDestroy   是否销毁当前启动activity
     */
    public void jumpActivityForResult(Class<? extends Activity> activityCls, int requestCode, boolean isDestroy) {
        if (activityCls == null) {
            return;
        }
        ActivityUtils.jumpActivityForResult(this, activityCls, null, requestCode, isDestroy);
    }

    /**
     * 页面跳转带参数回调
     *
     * @param activityCls 待启动的activity
     * @param bundle      数据参数
     * @param requestCode 跳转页面后返回Code
     * @param isDestroy   是否销毁当前启动activity
     */
    public void jumpActivityForResult(Class<? extends Activity> activityCls, Bundle bundle, int requestCode, boolean isDestroy) {
        if (activityCls == null) {
            return;
        }
        ActivityUtils.jumpActivityForResult(this, activityCls, bundle, requestCode, isDestroy);
    }

    /**
     * 获取当前手机的状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 使 view 获取焦点
     *
     * @param view
     */
    public void requestFocus(View view) {
        try {
            // 先让根布局获取焦点
            getWindow().getDecorView().requestFocus();
            // 请求焦点
            view.requestFocus();
        } catch (Exception e) {
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);//取消接收退出应用的广播
        unregisterEventBus();
        unbinder.unbind();
        mIsCreate = false;
    }

    /**
     * 判断对应的Activity生命周期
     *
     * @return true:Activity被创建,执行了{@link #onCreate(Bundle)},反之执行了{@link #onDestroy()}
     */
    public boolean isCreate() {
        return mIsCreate;
    }

    /**
     * 注册接收退出应用的广播
     */
    private void registerBroadcast() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("exit_app");
        registerReceiver(receiver, filter);
    }

    /**
     * Per-listener throttle that, unlike isFastClick, moves lastClickTime only when a click is
     * accepted. With clicks at 5000, 5600 and 6000 ms on a new listener, the first runs, the
     * second (600 ms later) is ignored, and the third runs because it is exactly 1000 ms after the
     * first. The first click on a new listener runs because lastClickTime starts at 0.
     */
    public abstract class OnSingleClickListener implements View.OnClickListener {
        //两次点击按钮之间的点击间隔不能少于1000毫秒
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            long timeD = currentTime - lastClickTime;
            if (timeD >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onSingleClick(v);
            }
        }

        public abstract void onSingleClick(View view);
    }
}
