/*
 * Lists the cars of one site, each with an image, a name, a state badge and a styled price. The
 * state is chosen in the order busy, then disabled, then idle. A tap posts the tapped CarInfo on
 * the default EventBus instead of calling a listener.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.tamsiree.rxkit.RxTextTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeSiteDeviceAdapter extends RecyclerView.Adapter<HomeSiteDeviceAdapter.ViewHolder> {

    private List<CarInfo> deviceList;
    private SiteInfo siteInfo;

    /**
     * Keeps the caller's list reference instead of copying it, so later changes by the caller show
     * once the adapter is notified.
     */
    public HomeSiteDeviceAdapter(SiteInfo siteInfo, List<CarInfo> deviceList) {
        this.deviceList = deviceList;
        this.siteInfo = siteInfo;
        // A null list becomes an empty one, so getItemCount and get never hit a null list.
        if (deviceList == null) this.deviceList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_home_site_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CarInfo carInfo = deviceList.get(position);
        Glide.with(holder.coverView.getContext()).load(carInfo.getImageUrl()).into(holder.coverView);
        holder.nameView.setText(carInfo.getName());
        // The check order decides the badge, so a car that is both busy and disabled shows as
        // busy.
        if (carInfo.isBusy()) {
            holder.stateView.setBackgroundResource(R.drawable.home_device_busy);
            holder.stateView.setText(R.string.busy);
        } else if (carInfo.isDisabled()) {
            holder.stateView.setBackgroundResource(R.drawable.home_device_disabled);
            holder.stateView.setText(R.string.disabled);
        } else {
            holder.stateView.setBackgroundResource(R.drawable.home_device_idle);
            holder.stateView.setText(R.string.idle);
        }
        // The bold, colour and 1.17 size styling applies to the price segment, and the per-minute
        // unit is appended after it.
        RxTextTool.getBuilder(carInfo.getPrice())
                .setBold()
                .setForegroundColor(Color.parseColor("#FF043A"))
                .setProportion(1.17f).setBold()
                .append("电量/分钟")
                .into(holder.priceView);
        // Posts the CarInfo itself, which EventBus delivers to subscribers by its type.
        holder.itemView.setOnClickListener(v -> EventBus.getDefault().post(carInfo));
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView nameView;
        private TextView stateView;
        private TextView priceView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            stateView = itemView.findViewById(R.id.tv_state);
            priceView = itemView.findViewById(R.id.tv_price);
        }

    }
}
