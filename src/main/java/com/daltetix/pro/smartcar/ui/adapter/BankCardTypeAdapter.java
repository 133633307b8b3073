/*
 * Shows bank card type names in a RecyclerView and hands the tapped row's position and bean to an
 * optional listener, which is the only way a pick leaves the adapter. Rows are added by
 * setDataAdapterList and removed only all at once by clear, which leaves the redraw to the next
 * notify.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.BankCardTypeBean;

import java.util.ArrayList;
import java.util.List;

public class BankCardTypeAdapter extends RecyclerView.Adapter<BankCardTypeAdapter.ViewHolder> {
    private Context mContext;
    private int selectpos = -1;
    private List<BankCardTypeBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public BankCardTypeAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public interface OnItemClickListener {
        void onSelectOption(int position, BankCardTypeBean optionBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Appends and redraws. Adding the same list twice shows each type twice, because duplicates
     * are not checked.
     */
    public void setDataAdapterList(List<BankCardTypeBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mList.size();
    }

    public void setSelectpos(int pos) {
        this.selectpos = pos;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the old rows stay on screen until a later notify,
     * such as the one setDataAdapterList makes.
     */
    public void clear() {
        mList.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bank_card_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private TextView mNameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemView = itemView;
            mNameView = mItemView.findViewById(R.id.cardName);
        }

        /**
         * The listener field is read on tap rather than at bind, so calling setOnItemClickListener
         * after the list is shown still takes effect. The position passed is the one bound here,
         * not a fresh adapter position.
         */
        public void build(int position, BankCardTypeBean optionBean) {
            mNameView.setText(optionBean.getName());
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSelectOption(position,optionBean);
                    }
                }
            });
        }
    }
}
