/*
 * A RecyclerView adapter for medals. It shows each medal's remark as its name, its time with "T"
 * replaced by a space, and its icon loaded through Glide with fitCenter. Data is appended through
 * setDataAdapterList and cleared without notifying. Each bind installs a row click listener that
 * reports the bound position and medal to the OnItemClickListener, if one is set.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.MedalBean;

import java.util.ArrayList;
import java.util.List;

public class MyMedalListAdapter extends RecyclerView.Adapter<MyMedalListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Created empty in the constructor and never reassigned, so the null check in getItemCount
     * never fires here.
     */
    private List<MedalBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private int selectpos = -1;

    public MyMedalListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<MedalBean>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Appends the caller's medals after any existing ones; a null list throws NullPointerException
     * from addAll.
     */
    public void setDataAdapterList(List<MedalBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public int getDataSize(){
        return mList.size();
    }

    /**
     * Stores the value and redraws every row.
     */
    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
        notifyDataSetChanged();
    }

    /**
     * No notify is sent, so the screen changes only at the next notify.
     */
    public void clear() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_medal_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * 点击事件监听接口
     */
    public interface OnItemClickListener {
        void onSelectOption(int position, MedalBean bean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private View mLineTopView;
        private TextView mMedalNameView;
        private TextView mMedalTimeView;
        private ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mMedalNameView = itemView.findViewById(R.id.medalName);
            mMedalTimeView = itemView.findViewById(R.id.medalTime);
            iconView = itemView.findViewById(R.id.icon);
        }

        public void build(int position, MedalBean medal) {
            mMedalNameView.setText(medal.getRemark());
            // Every "T" becomes a space; a null time would throw before the icon and click
            // listener are set.
            mMedalTimeView.setText(medal.getAddTime().replace("T", " "));

            RequestOptions requestOptions = new RequestOptions()
                    .fitCenter();

            // Glide replaces any earlier load into the same ImageView, so a recycled row does not
            // end up with the previous medal's icon.
            Glide.with(iconView.getContext()).load(medal.getIcon()).apply(requestOptions).into(iconView);
            // Set on every bind so the lambda captures the current position and medal, not those
            // of an earlier bind.
            mItemView.setOnClickListener(v -> {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onSelectOption(position, medal);
                }
            });
        }
    }
}
