/*
 * Lists cars for quick start on top of BaseRecyclerViewAdapter, which supplies dataList and
 * onItemClickListener. Each row shows the car's image, site, name, top speed, remaining power, a
 * driving-time estimate and a price per minute. Only the book button reports taps, sending the
 * position and car to the listener.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.ui.adapter.BaseRecyclerViewAdapter;
import com.daltetix.pro.smartcar.model.CarInfo;

import java.util.List;

public class QuickStartAdapter extends BaseRecyclerViewAdapter<QuickStartAdapter.ViewHolder, CarInfo> {
    public QuickStartAdapter() {
        super();
    }

    public QuickStartAdapter(List<CarInfo> dataList) {
        super(dataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_carinfo, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onSetupViewHolder(ViewHolder holder, int position) {
        CarInfo carInfo = dataList.get(position);
        // The car is looked up in dataList when the tap happens, not taken from carInfo above, so
        // the listener receives whatever item sits at that position then.
        holder.bookView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, dataList.get(position));
            }
        });

        // No placeholder or error image is set for this load.
        Glide.with(holder.bookView.getContext()).load(carInfo.getImageUrl()).into(holder.imageView);
        holder.siteNameView.setText(carInfo.getSiteName());
        holder.carNameView.setText(carInfo.getName());

        // A max speed of 20 is shown as "20Km/h".
        holder.speedView.setText(carInfo.getMaxSpeed()+"Km/h");

        holder.powerView.setText("电量"+carInfo.getRemainPower()+"%");
        // The time estimate is built from getRemainPower too, so a power of 80 shows both "电量80%"
        // and "可行驶时间约80min".
        holder.timeView.setText("可行驶时间约"+carInfo.getRemainPower()+"min");
        holder.priceView.setText(carInfo.getPrice()+"电量/每分钟");
    }


    public class ViewHolder extends BaseRecyclerViewAdapter<ViewHolder, CarInfo>.ViewHolder {
        private Button bookView;
        private ImageView imageView;
        private TextView siteNameView, carNameView, speedView, powerView, timeView, priceView;

        public ViewHolder(View itemView) {
            super(itemView);
            // This runs after super, so any row click listener set earlier is dropped, leaving the
            // book button as the only click source.
            itemView.setOnClickListener(null);
            bookView = itemView.findViewById(R.id.btn_item_book);
            imageView = itemView.findViewById(R.id.iv_item_image);
            siteNameView = itemView.findViewById(R.id.tv_item_site_name);
            carNameView = itemView.findViewById(R.id.tv_item_carname);
            speedView = itemView.findViewById(R.id.tv_item_maxspeed);
            powerView = itemView.findViewById(R.id.tv_item_power);
            timeView = itemView.findViewById(R.id.tv_item_time);
            priceView = itemView.findViewById(R.id.tv_item_price);
        }
    }
}
