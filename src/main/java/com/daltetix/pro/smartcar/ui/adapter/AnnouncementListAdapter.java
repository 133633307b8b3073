/*
 * Lists notices with their time and title, greys the title once a notice is read, and passes a
 * tapped row's position and notice to an optional listener. As in the other adapters,
 * setDataAdapterList appends and redraws, while clear empties the list without notifying the view.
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
import com.daltetix.pro.smartcar.model.NoticeBean;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementListAdapter extends RecyclerView.Adapter<AnnouncementListAdapter.ViewHolder> {
    private Context mContext;
    private int selectpos = -1;
    private List<NoticeBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public AnnouncementListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public interface OnItemClickListener {
        void onSelectOption(int position, NoticeBean optionBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Appends to the list and redraws all rows. Calling clear first is how a caller replaces the
     * content instead of extending it.
     */
    public void setDataAdapterList(List<NoticeBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectpos(int pos) {
        this.selectpos = pos;
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mList.size();
    }

    public void clear() {
        mList.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_announcement_list, parent, false);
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
        private TextView mRemarkView;
        private TextView mTimeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemView = itemView;
            mRemarkView = mItemView.findViewById(R.id.remark);
            mTimeView = mItemView.findViewById(R.id.time);
        }

        /**
         * Read state comes from comparing getIsRead with "true" while ignoring case, so "TRUE" and
         * "True" also count as read. Any other string gets the darker 333333 colour. getIsRead
         * must return a non-null value, because equalsIgnoreCase is called on it. Both branches
         * set a colour because a recycled holder otherwise keeps its previous row's colour.
         */
        public void build(int position, NoticeBean noticeBean) {
            mTimeView.setText(noticeBean.getAddTime());
            if(noticeBean.getIsRead().equalsIgnoreCase("true")) {
                mRemarkView.setTextColor(
                        mContext.getResources().getColor(R.color.color_999999));
            } else {
                mRemarkView.setTextColor(
                        mContext.getResources().getColor(R.color.color_333333));
            }
            mRemarkView.setText(noticeBean.getTitle());
            // Each bind replaces the earlier listener, so a recycled row reports its current
            // position and notice, not those of the row it showed before.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSelectOption(position,noticeBean);
                    }
                }
            });
        }
    }
}
