/*
 * Shows a frequently-asked-questions screen: a horizontal list of question types above a vertical
 * list of questions. initUI creates both adapters and attaches them to their RecyclerViews.
 * bindView then fires the types request and the first question-page request independently, so
 * either may return first, and each success hands its list to its own adapter. Tapping a type
 * opens RegularQuestionDetailActivity with that type's guid, and the publish icon opens
 * AddComplaintsActivity.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.ui.adapter.RegularQuestionListAdapter;
import com.daltetix.pro.smartcar.ui.adapter.RegularQuestionTypeListAdapter;
import com.daltetix.pro.smartcar.ui.complaints.AddComplaintsActivity;
import com.daltetix.pro.smartcar.utils.ShareUtils;

import crossoverone.statuslib.StatusUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class RegularQuestionActivity extends BaseActivity {
    @BindView(R.id.questionList)
    RecyclerView questionList;
    @BindView(R.id.frequentlyAskedQuestionsList)
    RecyclerView frequentlyAskedQuestionsList;
    @BindView(R.id.fabu)
    ImageView fabu;

    /**
     * Both adapters are created in initUI, and they must exist before setListener runs, because
     * the item listener is attached to the type adapter.
     */
    private RegularQuestionTypeListAdapter mRegularQuestionTypeListAdapter;
    private RegularQuestionListAdapter mRegularQuestionListAdapter;

    @Override
    public void initUI() {
        initTitle("常见问题", getResources().getDrawable(R.mipmap.back_black), getResources().getColor(R.color.color_F7F8FC), getResources().getColor(R.color.color_333333));
        mRegularQuestionListAdapter = new RegularQuestionListAdapter(this);
        initRecyclerView(frequentlyAskedQuestionsList, mRegularQuestionListAdapter, false, false,
                true, 0);

        mRegularQuestionTypeListAdapter = new RegularQuestionTypeListAdapter(this);
        initHorizontalRecyclerView(questionList, mRegularQuestionTypeListAdapter);
    }

    @Override
    public void bindView() {
        getQuestionTypes();
        getRegularQuestion();
    }

    @Override
    public void systemStatus() {
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#F7F8FC"), Color.WHITE);
        StatusUtil.setSystemStatus(this, true, true);
    }

    @Override
    public void setListener() {
        mRegularQuestionTypeListAdapter.setOnItemClickListener(new RegularQuestionTypeListAdapter.OnItemClickListener() {
            @Override
            public void onSelectOption(int position, Map<String, String> map) {
                // The type's guid travels under the key "type"; a map with no "guid" entry puts
                // null there.
                Bundle bundle = new Bundle();
                bundle.putString("type", map.get("guid"));
                jumpActivity(RegularQuestionDetailActivity.class, bundle, false);
            }
        });

        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(AddComplaintsActivity.class, false);
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_regular_question;
    }

    @Override
    public void toBack() {
        finish();
    }

    public void getQuestionTypes() {
        // Sends the token read through ShareUtils, and the whole response list goes to the type
        // adapter.
        HttpLayer.getInstance().getApi().getQuestionTypes(ShareUtils.getString(this, "token"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<Map<String, String>>>() {
                    @Override
                    public void onSuccess(List<Map<String, String>> response, String message) {
                        mRegularQuestionTypeListAdapter.setDataAdapterList(response);
                    }

                    // A failure shows the server message as a tip, while an error only closes the
                    // loading view; the question request below behaves the same way.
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

    public void getRegularQuestion() {
        // Asks for a page of 20 questions, sent as the string "20", at the inherited page number
        // mPageNum, with an empty last argument. The result is passed whole to the question
        // adapter's setDataAdapterList.
        HttpLayer.getInstance().getApi().getRegularQuestion(ShareUtils.getString(this, "token"),
                String.valueOf(20), String.valueOf(mPageNum), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<List<Map<String, String>>>() {
                    @Override
                    public void onSuccess(List<Map<String, String>> response, String message) {
                        mRegularQuestionListAdapter.setDataAdapterList(response);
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
