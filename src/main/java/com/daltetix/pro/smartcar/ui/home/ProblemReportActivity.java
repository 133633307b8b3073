/*
 * Lets the user report a fault for one car by typing a description and choosing tags in a
 * three-column grid. Both are posted together with the car number taken from the launching Intent.
 * After the server accepts the report, leaving through the dialog or through toBack returns result
 * code 100 with a "result" flag of true. Leaving before a successful report finishes without
 * setting any result.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.BaseActivity;
import com.daltetix.pro.smartcar.model.request.ProblemReportRequest;
import com.daltetix.pro.smartcar.ui.adapter.ProblemTagAdapter;
import com.daltetix.pro.smartcar.utils.DataUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ProblemReportActivity extends BaseActivity {
    public static final String BD_CARNO = "car_no";
    /**
     * A custom result code sent on success; callers must compare against this value, not
     * RESULT_OK.
     */
    public static final int RESULT_CODE = 100;
    @BindView(R.id.labelList)
    RecyclerView recyclerView;
    ProblemTagAdapter problemTagAdapter;
    @BindView(R.id.tv_problem)
    TextView contentView;
    /**
     * Becomes true only after a successful submit; toBack reads it to decide whether to return the
     * result.
     */
    private boolean isReport = false;
    /**
     * 车牌号
     */
    private String carNo;

    @Override
    public void initUI() {
        setTile(R.string.problem_report);
    }

    @Override
    public void bindView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        problemTagAdapter = new ProblemTagAdapter();
        recyclerView.setAdapter(problemTagAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // getStringExtra returns null when the extra is absent, and that null would then be sent
        // as carNo in the request.
        carNo = getIntent().getStringExtra(BD_CARNO);
    }

    @Override
    public void setListener() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_problem_report;
    }

    @Override
    public void systemStatus() {

    }

    @Override
    public void toBack() {
        // Without an earlier success no result is set, so the caller receives the platform
        // default, RESULT_CANCELED.
        if (isReport) {
            Intent intent = new Intent();
            intent.putExtra("result", true);
            setResult(RESULT_CODE, intent);
            finish();
        } else {
            finish();
        }
    }

    @OnClick(R.id.submit)
    public void reportClickHandle() {
        // The text is trimmed first, so whitespace-only input counts as empty.
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showTip("请填写具体的故障原因！");
            return;
        }
        // The description is checked before the tags, so when both are missing only the
        // description tip appears.
        if (DataUtils.isEmpty(problemTagAdapter.getSelectedTags())) {
            showTip("请选择故障标签！");
            return;
        }
        HttpLayer.getInstance().getApi().problemReport(ProblemReportRequest.builder()
                .carNo(carNo)
                .tags(problemTagAdapter.getSelectedTagsString())
                .contents(content)
                .build().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxHttpResult.subscriberResponse(new RxHttpResult.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result, String tip) {
                        isReport = true;
                        OnDialogClick onDialogClick = () -> {
                            Intent intent = new Intent();
                            intent.putExtra("result", true);
                            setResult(RESULT_CODE, intent);
                            finish();
                        };
                        // The same callback handles both dialog actions, so either one returns the
                        // success result and closes the screen.
                        showDialog("提示", "提交成功", onDialogClick, onDialogClick);
                    }

                    @Override
                    public void onFailed(int code, String tip) {
                        showTip(tip);
                    }

                    @Override
                    public void onNextError(int code, String tip) {
                        showTip(tip);
                    }
                }));
    }
}
