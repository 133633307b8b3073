/*
 * A RecyclerView adapter for recharge options, where each row is a map of strings read by the keys
 * "input", "gift", "money" and "quota". Rows with an "input" entry show an editable amount; the
 * others show a fixed amount and credit. Tapping a row records it in selectPosition, redraws every
 * row so only that row is highlighted, and reports it to the listener. For the last row, both
 * typing and tapping copy the typed text into its map's "money" entry before the listener is told,
 * so the listener always gets the current custom amount.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MineToRechargeSelectAdapter extends RecyclerView.Adapter<MineToRechargeSelectAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Holds the caller's map objects themselves, so the "money" writes below change the caller's
     * data too.
     */
    private List<Map<String, String>> mList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no row is highlighted; only a row tap changes it.
     */
    private int selectPosition = -1;

    public MineToRechargeSelectAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Appends rather than replaces, so call clear first to swap the data. A null list throws
     * NullPointerException from addAll.
     */
    public void setDataAdapterList(List<Map<String, String>> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Does not notify the RecyclerView; the rows on screen stay until the next notify, for example
     * from setDataAdapterList.
     */
    public void clear() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mine_to_recharge_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The same map object that is stored in mList, so puts on it change the list entry.
        final Map<String, String> optionBean = mList.get(position);
        holder.build(position, optionBean);

        // Every text change reports the row to the listener. Only the last row copies the typed
        // text into its "money" entry. The watcher of the holder's previous bind is removed first.
        holder.customMoney.removeTextChangedListener(holder.watcher);
        holder.customMoney.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // position is fixed at bind time and compared with the current size, so only the
                // row bound as the last one writes "money".
                if (position == mList.size() - 1) {
                    optionBean.put("money", editable.toString());
                }
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onSelectOption(position, optionBean);
                }
            }
        });


        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap does nothing: the row is neither selected nor
                // redrawn.
                if (null != mOnItemClickListener) {
                    if (position == mList.size() - 1) {
                        optionBean.put("money", holder.customMoney.getText().toString());
                    }
                    selectPosition = position;
                    // A full redraw is used so the previously highlighted row, wherever it is, is
                    // rebound with the plain background.
                    notifyDataSetChanged();
                    mOnItemClickListener.onSelectOption(position, optionBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * 点击事件监听接口
     */
    public interface OnItemClickListener {
        void onSelectOption(int position, Map<String, String> optionBean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private TextView money;
        private TextView feicoin;
        private TextView increaseMoney;
        private TextView giftTag;
        private LinearLayout giftLabelLayout;
        private RelativeLayout increaseGoldCoin_layout;
        private EditText customMoney;
        private LinearLayout inputLayout;
        private ImageView gold_icon;
        /**
         * The watcher currently attached to customMoney, kept so the next bind can detach it.
         */
        private TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            money = itemView.findViewById(R.id.money);
            feicoin = itemView.findViewById(R.id.feicoin);
            increaseMoney = itemView.findViewById(R.id.increaseMoney);
            giftTag = itemView.findViewById(R.id.giftTag);
            giftLabelLayout = itemView.findViewById(R.id.giftLabelLayout);
            increaseGoldCoin_layout = itemView.findViewById(R.id.increaseGoldCoin_layout);
            customMoney = itemView.findViewById(R.id.customMoney);
            inputLayout = itemView.findViewById(R.id.inputLayout);
            gold_icon = itemView.findViewById(R.id.gold_icon);
        }

        public void build(int position, Map<String, String> optionBean) {
            // Any non-null "input" value, even an empty string, switches the row to the input
            // layout.
            if (optionBean.get("input") != null) {
                inputLayout.setVisibility(View.VISIBLE);
                increaseGoldCoin_layout.setVisibility(View.GONE);
            } else {
                inputLayout.setVisibility(View.GONE);
                increaseGoldCoin_layout.setVisibility(View.VISIBLE);
            }

            // "gift" is parsed only when non-empty, and a non-numeric value throws
            // NumberFormatException. For example, "5" shows the label "赠5电量", while "0" hides the
            // label and icon. A missing gift leaves both views as they were.
            if (StringUtils.isNotEmpty(optionBean.get("gift"))) {
                if (Float.parseFloat(optionBean.get("gift")) > 0) {
                    giftLabelLayout.setVisibility(View.VISIBLE);
                    gold_icon.setVisibility(View.VISIBLE);
                    giftTag.setText("赠" + optionBean.get("gift") + "电量");
                } else {
                    giftLabelLayout.setVisibility(View.GONE);
                    gold_icon.setVisibility(View.GONE);
                }
            }

            // The highlight is drawn on both layouts, whichever of them is visible.
            if (selectPosition == position) {
                inputLayout.setBackgroundResource(R.drawable.shape_ff043a_stroke_12);
                increaseGoldCoin_layout.setBackgroundResource(R.drawable.shape_ff043a_stroke_12);
            } else {
                inputLayout.setBackgroundResource(R.drawable.shape_stroke_ffeeeeee_round);
                increaseGoldCoin_layout.setBackgroundResource(R.drawable.shape_stroke_ffeeeeee_round);
            }

            // The text is set only for a non-empty value; otherwise the view keeps the text it
            // already had.
            if(StringUtils.isNotEmpty(optionBean.get("money"))){
                money.setText(optionBean.get("money"));
            }

            if(StringUtils.isNotEmpty(optionBean.get("quota"))){
                // For example, quota "100" shows "100电量", and increaseMoney is hidden only when a
                // quota is present.
                feicoin.setText(optionBean.get("quota")+"电量");
                increaseMoney.setVisibility(View.GONE);
            }
        }
    }
}
