/*
 * Shows five fixed home-screen actions, each with an icon and a name resource. A tap posts the
 * tapped HomeActionBean on the default EventBus, so any subscriber registered for that type
 * handles it. The adapter holds no listener of its own.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.HomeActionBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeActionAdapter extends RecyclerView.Adapter<HomeActionAdapter.ViewHolder> {

    /**
     * The capacity matches the five actions added in the constructor.
     */
    private List<HomeActionBean> list = new ArrayList<>(5);

    public HomeActionAdapter() {
        // Each bean's position value, 0 to 4, equals its index in the list, which lets a
        // subscriber tell the actions apart.
        list.add(HomeActionBean.builder()
                .icon(R.mipmap.home_icon1)
                .name(R.string.home_action1)
                .position(0)
                .build());
        list.add(HomeActionBean.builder()
                .icon(R.mipmap.home_icon2)
                .name(R.string.home_action2)
                .position(1)
                .build());
        list.add(HomeActionBean.builder()
                .icon(R.mipmap.home_icon3)
                .name(R.string.home_action3)
                .position(2)
                .build());
        list.add(HomeActionBean.builder()
                .icon(R.mipmap.home_icon4)
                .name(R.string.home_action4)
                .position(3)
                .build());
        list.add(HomeActionBean.builder()
                .icon(R.mipmap.home_icon5)
                .name(R.string.home_action5)
                .position(4)
                .build());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_home_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeActionBean bean = list.get(position);
        // The name is a string resource id, so setText resolves it through resources.
        holder.nameView.setText(bean.getName());
        holder.iconView.setImageResource(bean.getIcon());
        // Posts the bean object itself, which EventBus delivers to subscribers by its type.
        holder.itemView.setOnClickListener(v -> EventBus.getDefault().post(bean));
    }

    @Override
    public int getItemCount() {
        // Always 5, because no method changes the list.
        return list.size();
    }

    /**
     * Static because the holder only caches view references and needs no adapter state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }

    }

}
