/*
 * Shows the entries for one category of frequently asked questions, chosen by a "type" string
 * extra. initUI sets the title bar and builds the list adapter; bindView then starts the request,
 * but only when the intent carries extras. getRegularQuestion sends the stored token, a page size
 * of 20, the inherited page number and the type; it runs the call on the io scheduler and handles
 * the reply on the main thread. A success fills the list and hides the empty view, and a failure
 * shows the empty view and the server's message as a tip.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.ui.adapter.RegularQuestionListAdapter;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * ------------------------------------
 *
 * @decription 常见问题详情
 * <p>
 * ------------------------------------
 */
public class RegularQuestionDetailActivity extends BaseActivity {

    @BindView(R.id.frequentlyAskedQuestionsList)
    RecyclerView frequentlyAskedQuestionsList;
    @BindView(R.id.empty)
    View emptyView;

    /**
     * Created in initUI and filled only by the success callback of getRegularQuestion.
     */
    private RegularQuestionListAdapter mRegularQuestionListAdapter;

    @Override
    public int setLayout() {
        return R.layout.activity_regular_question_detail;
    }

    @Override
    public void initUI() {
        initTitle("常见问题",
                getResources().getDrawable(R.mipmap.back_black),
                getResources().getColor(R.color.color_F7F8FC),
                getResources().getColor(R.color.color_333333));

        mRegularQuestionListAdapter = new RegularQuestionListAdapter(RegularQuestionDetailActivity.this);

        initRecyclerView(frequentlyAskedQuestionsList,
                mRegularQuestionListAdapter,
                false,
                false,
                true,
                0);

    }

    @Override
    public void bindView() {

        // Without extras no request is made, so the list and the empty view keep whatever
        // visibility the layout gives them.
        if (getIntent().getExtras() != null) {
            String type = getIntent().getExtras().getString("type");

            getRegularQuestion(type);
        }


    }

    @Override
    public void setListener() {

    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }


    @Override
    public void toBack() {
        finish();
    }

    /**
     * Loads a single page: mPageNum is read but never changed here, and there is no refresh or
     * load-more hook, so only that one page of 20 entries is shown.
     */
    public void getRegularQuestion(String type) {
        HttpLayer.getInstance().getApi().getRegularQuestion(ShareUtils.getString(this, "token"),
                String.valueOf(20), String.valueOf(mPageNum),type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(
                        new RxHttpResult.HttpCallback<List<Map<String, String>>>() {
                            @Override
                            public void onSuccess(List<Map<String, String>> data, String message) {

                                // Any successful reply, even one carrying an empty list, hides the
                                // empty view and shows the list.
                                emptyView.setVisibility(View.GONE);
                                frequentlyAskedQuestionsList.setVisibility(View.VISIBLE);

                                mRegularQuestionListAdapter.setDataAdapterList(data);

                            }

                            @Override
                            public void onFailed(int code, String message) {
                                hideLoading();
                                emptyView.setVisibility(View.VISIBLE);
                                frequentlyAskedQuestionsList.setVisibility(View.GONE);
                                showTip(message);
                            }

                            // A stream error only hides the loading indicator; the list, the empty
                            // view and any tip are left untouched.
                            @Override
                            public void onNextError(int code, String message) {
                                hideLoading();

                            }
                        }));
    }
}
