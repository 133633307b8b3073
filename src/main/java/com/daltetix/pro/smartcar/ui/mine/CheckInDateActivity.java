/*
 * Shows the current month as a seven-column calendar grid and lets the user sign in for today.
 * bindView builds the cells: a row of weekday labels starting on Sunday, blank cells up to the
 * weekday of the 1st, then one zero-padded cell per day, flagged as expired before today. It then
 * requests the month's sign-in records for the adapter. Tapping a day cell changes the selected
 * day, and the sign-in button calls the server only when that selection equals today's date.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.DateBean;
import com.daltetix.pro.smartcar.model.SignInRecord;
import com.daltetix.pro.smartcar.storage.AuthStorage;
import com.daltetix.pro.smartcar.ui.adapter.CheckInDateListAdapter;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CheckInDateActivity extends BaseActivity {

    @BindView(R.id.checkdata_recyclerview)
    RecyclerView checkdata_recyclerview;
    @BindView(R.id.clickHereToSignIn)
    TextView clickHereToSignIn;
    /**
     * These fields hold the selected date, with a 1-based month, and only day changes after
     * bindView, through cell taps.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Today's date is captured once in bindView; signIn compares against it and getCheckInRecord
     * uses its year and month.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    private CheckInDateListAdapter mCheckInDateListAdapter;
    private Dialog mSignInDialog;
    @BindView(R.id.date)
    TextView date;

    @Override
    public int setLayout() {
        return R.layout.activity_check_in_date;
    }

    @Override
    public void initUI() {
        initTitle("签到",getResources().getDrawable(R.mipmap.back_black),getResources().getColor(R.color.color_F7F8FC),getResources().getColor(R.color.color_333333));
        mCheckInDateListAdapter = new CheckInDateListAdapter(this);
        initRecyclerView(checkdata_recyclerview,mCheckInDateListAdapter,false,false,false,7);
    }

    @Override
    public void bindView() {
        List<DateBean> dateBeans  = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        currentYear = year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added for display and the API and subtracted again
        // below when setting the calendar.
        currentMonth = month = calendar.get(Calendar.MONTH) + 1;
        currentDay = day = calendar.get(Calendar.DATE);
        date.setText(year+"-"+month+"-"+day);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Setting day 1 and rolling DAY_OF_MONTH back by one wraps to the last day of the same
        // month, because roll never changes the month; for a 30-day month this yields 30.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int totalDayOfMonth = calendar.get(Calendar.DATE);
        // The result is 0 for Sunday up to 6 for Saturday, which matches the label row order below
        // and the number of blanks to add.
        int weekdayOfMonth = getWeekdayOfMonth(); //某月的第一天为星期几
        int today = getToday(); //今天为几号

        //拟定第一排
        DateBean dateBean1 = new DateBean();
        dateBean1.setData("日");
        dateBeans.add(dateBean1);
        DateBean dateBean2 = new DateBean();
        dateBean2.setData("一");
        dateBeans.add(dateBean2);
        DateBean dateBean3 = new DateBean();
        dateBean3.setData("二");
        dateBeans.add(dateBean3);
        DateBean dateBean4 = new DateBean();
        dateBean4.setData("三");
        dateBeans.add(dateBean4);
        DateBean dateBean5 = new DateBean();
        dateBean5.setData("四");
        dateBeans.add(dateBean5);
        DateBean dateBean6 = new DateBean();
        dateBean6.setData("五");
        dateBeans.add(dateBean6);
        DateBean dateBean7 = new DateBean();
        dateBean7.setData("六");
        dateBeans.add(dateBean7);
        //在第一天之前填充空白日期
        switch (weekdayOfMonth){
            case 1: //周一
                DateBean dateBean8 = new DateBean();
                dateBeans.add(dateBean8);
                break;
            case 2://周二
                for (int i =0;i<2;i++){
                    DateBean dateBean = new DateBean();
                    dateBeans.add(dateBean);
                }
                break;

            case 3://周三
                for (int i =0;i<3;i++){
                    DateBean dateBean = new DateBean();
                    dateBeans.add(dateBean);
                }
                break;
            case 4://周四
                for (int i =0;i<4;i++){
                    DateBean dateBean = new DateBean();
                    dateBeans.add(dateBean);
                }
                break;
            case 5://周五
                for (int i =0;i<5;i++){
                    DateBean dateBean = new DateBean();
                    dateBeans.add(dateBean);
                }
                break;
            case 6://周六
                for (int i =0;i<6;i++){
                    DateBean dateBean = new DateBean();
                    dateBeans.add(dateBean);
                }
                break;
            default:
                break;
        }

        // Day 1 sits right after the labels and blanks at index size, so today's cell is size - 1
        // + today; with three blanks size is 10, and the 10th lands at index 19.
        mCheckInDateListAdapter.setSelectpos(dateBeans.size()-1+today);
        //填充日期序号，进行适配
        for (int i=0;i<totalDayOfMonth;i++){
            DateBean dateBean = new DateBean();
            // i is zero-based, so day i+1 is open from today onward; with today the 10th, i = 9
            // and later are not expired.
            if (i>=today-1){
                dateBean.setIsItExpired(false);
            }else{
                dateBean.setIsItExpired(true);
            }
            // Days 1 to 9 are padded to two digits, so day 5 is stored as "05", and the click
            // handler parses it back to 5.
            if (i<9){
                dateBean.setData("0"+(i+1));
            }else{
                dateBean.setData((i+1)+"");
            }
            dateBeans.add(dateBean);
        }
        mCheckInDateListAdapter.setDataAdapterList(dateBeans);
        getCheckInRecord();
    }

    public int getWeekdayOfMonth(){
        Calendar calendar = Calendar.getInstance();
        // This moves to day 1 of the current month; DAY_OF_WEEK runs from Sunday = 1 to Saturday =
        // 7, so subtracting 1 gives 0 to 6.
        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public int getToday(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DATE);
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }
    //日期点击监听
    @Override
    public void setListener() {

        mCheckInDateListAdapter.setOnItemClickListener((position, dateBean) -> {
            // The blank cells before the 1st are no day.
            if (dateBean.getData() == null) {
                return;
            }
            mCheckInDateListAdapter.setSelectpos(position);
            // Only the day changes here: year and month stay at the shown month, and the label
            // shows the day without padding.
            day = Integer.parseInt(dateBean.getData());
            date.setText(year+"-"+month+"-"+day);
        });
        clickHereToSignIn.setOnClickListener(view -> {
            signIn();
        });
    }

    @Override
    public void toBack() {
        finish();
    }

    public void showDialogsignIn(){
        View signInView = getLayoutInflater().inflate(R.layout.public_dialog_signin_confirm,null);
        // mSignInDialog is assigned by builder.show() below before this view can be clicked, so
        // the lambda finds it set.
        signInView.findViewById(R.id.btnLeft).setOnClickListener(v -> mSignInDialog.dismiss());

        AlertDialog.Builder builder;
        // The holo light theme is used from API 11 on, and older devices get the default dialog
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_HOLO_LIGHT);
        else
            builder = new AlertDialog.Builder(this);
        builder.setInverseBackgroundForced(true);
        builder.setView(signInView);
        mSignInDialog = builder.show();

        // This walks two parents up from contentDialog to the dialog frame and makes it
        // transparent, so only the inflated layout's own background shows; any exception here is
        // ignored, leaving the default frame.
        try{
            ((View) mSignInDialog.getWindow().getDecorView()
                    .findViewById(R.id.contentDialog).getParent()
                    .getParent())
                    .setBackgroundColor(getResources().getColor(R.color.color_transparent));
        }catch(Exception e){}
    }

    public void signIn(){
        // Signing in is allowed only for today's cell; picking any other day shows the error
        // string and sends nothing.
        if (currentYear==year && currentMonth== month && currentDay==day){
            HttpLayer.getInstance().getApi().signIn(ShareUtils.getString(this,"token"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>(){

                        @Override
                        public void onSuccess(String s, String msg) {
                            hideLoading();
                            // A successful sign-in opens the confirmation dialog rather than a
                            // tip.
                            showDialogsignIn();

                        }

                        @Override
                        public void onFailed(int code,String message) {
                            hideLoading();
                            showTip(message);

                        }

                        @Override
                        public void onNextError(int code, String message) {
                            hideLoading();
                        }
                    }));
            return;
        }
        showTip(getString(R.string.error_checkin_date));
    }

    public void getCheckInRecord() {
        // The month parameter is the year and the 1-based month joined by a hyphen with no
        // padding, so March is sent as 3 rather than 03.
        HttpLayer.getInstance().getApi().getCheckInRecord(currentYear+"-"+currentMonth, AuthStorage.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<SignInRecord>>(){

                    @Override
                    public void onSuccess(List<SignInRecord> s, String msg) {
                        // The records are handed to the adapter, which decides how signed-in days
                        // are drawn.
                        mCheckInDateListAdapter.setSignInRecords(s);
                        hideLoading();
                    }

                    @Override
                    public void onFailed(int code,String message) {
                        hideLoading();
                        showTip(message);

                    }

                    @Override
                    public void onNextError(int code,String message) {
                        hideLoading();
                    }

                }));
    }

}
