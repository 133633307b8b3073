/*
 * A RecyclerView adapter that binds RankInfo entries from the base class's list into rows. Each
 * row shows the rank as "第N名", an icon and value chosen by rank status, and labelled lines for
 * time, store name and rank mode. Both constructors hand their data straight to the base class,
 * and no click handling is added here.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.ui.adapter.BaseRecyclerViewAdapter;
import com.daltetix.pro.smartcar.model.RankInfo;

import java.util.List;

/**
 * 我的排行
 */
public class MyRankListAdapter extends BaseRecyclerViewAdapter<MyRankListAdapter.ViewHolder, RankInfo> {

    public MyRankListAdapter() {
        super();
    }

    public MyRankListAdapter(List<RankInfo> dataList) {
        super(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myrank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onSetupViewHolder(ViewHolder holder, int position) {
        RankInfo data = dataList.get(position);
        // For example, a rank value of 3 formats as "第3名"; a null value prints "null" inside the
        // text.
        holder.noView.setText(String.format("第%d名",data.getRankValue()));
        // rankStatus 1 shows the time icon with rankTime, and 2 shows the score icon with score.
        // Null or any other value shows no icon and no value.
        holder.typeView.setImageDrawable(null);
        holder.valueView.setText("");
        // The null check comes first because comparing with == 1 unboxes the status, and a null
        // value would throw.
        if(data.getRankStatus()!=null){
            if(data.getRankStatus()==1){
                holder.typeView.setImageResource(R.mipmap.time);
                holder.valueView.setText(String.valueOf(data.getRankTime()));
            }else if(data.getRankStatus()==2){
                holder.typeView.setImageResource(R.mipmap.score);
                holder.valueView.setText(String.valueOf(data.getScore()));
            }
        }
        // The labels are fixed Chinese prefixes, and the values are inserted unchanged with %s, so
        // a null shows as "null".
        holder.timeView.setText(String.format("比赛用时：%s",data.getAddTime()));
        holder.siteNameView.setText(String.format("站点名称：%s",data.getStoreName()));
        holder.rankTypeView.setText(String.format("排行类型：%s",data.getRankModeString()));
    }

    /**
     * Only looks up the row's views; clicks are left to whatever the base holder sets up.
     */
    public class ViewHolder extends BaseRecyclerViewAdapter<MyRankListAdapter.ViewHolder, RankInfo>.ViewHolder {
        private TextView noView;
        private ImageView typeView;
        private TextView valueView;
        private TextView timeView;
        private TextView siteNameView;
        private TextView rankTypeView;


        public ViewHolder(View itemView) {
            super(itemView);

            noView = itemView.findViewById(R.id.tv_no);
            typeView = itemView.findViewById(R.id.iv_type);
            valueView = itemView.findViewById(R.id.tv_value);
            timeView = itemView.findViewById(R.id.tv_time);
            siteNameView = itemView.findViewById(R.id.tv_sitename);
            rankTypeView = itemView.findViewById(R.id.tv_rank_type);
        }
    }
}
