/*
 * Shows one row per CarInfo in a RecyclerView, filling the item_carinfo layout with the car's
 * photo, name, speed, charge, remaining drive time and price. When a driver is assigned, the row
 * also shows the driver's name and rounded avatar. The canDrive flag, set through canDrive(),
 * decides whether the drive icon starts out visible. Three click targets report to three
 * listeners: a row tap goes to the jump listener only while canDrive is false and the car is idle,
 * the drive icon goes to the inherited item listener, and the driver area goes to the watch
 * listener.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.ui.adapter.BaseRecyclerViewAdapter;
import com.daltetix.pro.smartcar.framework.ui.widget.RoundCornerTransform;
import com.daltetix.pro.smartcar.model.CarInfo;
import com.daltetix.pro.smartcar.utils.ToolUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SiteDetailAdapter extends BaseRecyclerViewAdapter<SiteDetailAdapter.ViewHolder,CarInfo> {
    protected OnItemClickListener<CarInfo> onJumpClickListener;
    private OnItemClickListener<CarInfo> watchClickListener;
    /**
     * Starts false, so drive icons stay hidden until canDrive(true) is called, except that a
     * disabled car shows its icon anyway.
     */
    private boolean canDrive = false;

    public SiteDetailAdapter(List<CarInfo> dataList) {
        super(dataList);
    }

    public SiteDetailAdapter() {
    }
    /**
     * The flag is read in onSetupViewHolder and in the row click handler, so all rows are rebound;
     * otherwise rows already on screen would keep the old icon visibility.
     */
    public void canDrive(boolean canDrive){
        this.canDrive = canDrive;
        notifyDataSetChanged();
    }

    public void setWatchClickListener(OnItemClickListener<CarInfo> watchListener){
        this.watchClickListener = watchListener;
    }
    public void setOnJumpClickListener(OnItemClickListener<CarInfo> onJump){
        this.onJumpClickListener = onJump;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_carinfo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onSetupViewHolder(ViewHolder holder, int position) {
        CarInfo carInfo = dataList.get(position);
        Glide.with(holder.imageView.getContext()).load(carInfo.getImageUrl()).into(holder.imageView);
        holder.carNameView.setText(carInfo.getName());
        holder.speedView.setText(carInfo.getMaxSpeed() + "Km/h");
        holder.powerView.setText("电量" + carInfo.getRemainPower() + "%");
        // remainTime is in seconds.
        holder.timeView.setText("可行驶约" + NumberUtils.toInt(carInfo.getRemainTime()) / 60 + "min");
        // The drive icon's visibility is settled in three steps, and their order matters: canDrive
        // sets it, an assigned driver hides it, then a busy car hides it and a disabled car shows
        // it again. With canDrive true, a driver assigned and the car neither busy nor disabled,
        // the icon ends GONE; a disabled car ends VISIBLE even with canDrive false.
        if (canDrive){
            holder.driveView.setVisibility(View.VISIBLE);
        }else {
            holder.driveView.setVisibility(View.GONE);
        }
        holder.watchView.setTag(position);

        holder.priceView.setText( carInfo.getPrice()+"电量/每分钟");
        if ( StringUtils.isNotBlank(carInfo.getDriverGuid())){
            holder.driverView.setVisibility(View.VISIBLE);
            holder.driveView.setVisibility(View.GONE);
            holder.driverNameView.setText(carInfo.getDriverName());
            // The 100dp radius, converted to pixels, is applied to all four corners of the avatar.
            int radius = ToolUtil.dp2px(holder.driverAvatarView.getContext(),100f);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.optionalTransform(new RoundCornerTransform(radius,radius,radius,radius));
            Glide.with(holder.driverAvatarView.getContext()).load(carInfo.getDriverAvatar()).apply(requestOptions).into(holder.driverAvatarView);
        }else {
            holder.driverView.setVisibility(View.GONE);
        }
        if(carInfo.isBusy()){
            holder.driveView.setVisibility(View.GONE);
        } else if(carInfo.isDisabled()){
            holder.driveView.setVisibility(View.VISIBLE);
            holder.driveView.setClickable(false);
            holder.driveView.setImageResource(R.mipmap.car_disabled);
        }else{
            holder.driveView.setClickable(true);
            holder.driveView.setImageResource(R.mipmap.start_drive);
        }
    }

    public class ViewHolder extends BaseRecyclerViewAdapter<SiteDetailAdapter.ViewHolder,CarInfo>.ViewHolder{
        private ImageView imageView,driverAvatarView;
        private TextView carNameView,speedView,powerView,timeView,priceView,driverNameView;
        private ImageView driveView;
        private View driverView,watchView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item_image);
            carNameView = itemView.findViewById(R.id.tv_item_carname);
            speedView=itemView.findViewById(R.id.tv_item_maxspeed);
            powerView = itemView.findViewById(R.id.tv_item_power);
            timeView = itemView.findViewById(R.id.tv_item_time);
            priceView = itemView.findViewById(R.id.tv_item_price);
            driveView = itemView.findViewById(R.id.iv_item_drive);
            driverView = itemView.findViewById(R.id.rl_driver);
            driverAvatarView = itemView.findViewById(R.id.iv_item_driver_avatar);
            driverNameView = itemView.findViewById(R.id.iv_item_driver_name);
            watchView = itemView.findViewById(R.id.ll_item_view);

            // Every handler reads the position from the row view's tag rather than asking the
            // adapter, so that tag must hold an Integer when a click arrives; a null tag fails on
            // unboxing.
            itemView.setOnClickListener( v->{
                if (onJumpClickListener !=null&& !canDrive){
                    int position = (int) itemView.getTag();
                    if(dataList.get(position).isIdle()) {
                        onJumpClickListener.onItemClick(position, dataList.get(position));
                    }
                }
            } );
            driveView.setOnClickListener(v->{
                if (onItemClickListener!=null){
                    int position = (int) itemView.getTag();
                    onItemClickListener.onItemClick(position, dataList.get(position));
                }
            } );
            // The driver block is visible only for cars with a non-blank driver GUID, so only
            // those rows can reach the watch listener.
            driverView.setOnClickListener((v)->{
                if (watchClickListener!=null){
                    int position = (int) itemView.getTag();
                    watchClickListener.onItemClick(position, dataList.get(position));
                }


            } );

        }
    }


}
