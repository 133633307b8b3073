/*
 * Lists driving records, one row per DriveRecord, taken from the data kept by
 * BaseRecyclerViewAdapter through getItemData. Each row shows the site name, the car image, the
 * car name, the paid amount and the time.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.ui.adapter.BaseRecyclerViewAdapter;
import com.daltetix.pro.smartcar.model.DriveRecord;

public class DrivingRecordListAdapter extends BaseRecyclerViewAdapter<DrivingRecordListAdapter.ViewHolder, DriveRecord> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_driving_record_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onSetupViewHolder(ViewHolder holder, int position) {
        // Every getter result is used directly, so a null add time here would throw when replace
        // is called.
        DriveRecord item = getItemData(position);
        holder.siteNameView.setText(item.getSiteName());
        // Glide loads the image asynchronously into the ImageView, using the context of that view.
        Glide.with(holder.siteImageView.getContext()).load(item.getCarImage()).into(holder.siteImageView);
        holder.carNameView.setText(item.getCarName());
        // The pay amount is turned into text by string concatenation, with the unit label
        // appended.
        holder.amountView.setText(item.getPayAmount() + "电量");
        // Changes a timestamp of the form yyyy-MM-ddTHH:mm:ss into yyyy-MM-dd HH:mm:ss for
        // display.
        holder.timeView.setText(item.getAddTime().replace("T", " "));
    }

    /**
     * Extends the base adapter's inner ViewHolder type, which ties it to this adapter's generic
     * parameters.
     */
    public class ViewHolder extends BaseRecyclerViewAdapter<DrivingRecordListAdapter.ViewHolder, DriveRecord>.ViewHolder {

        private TextView siteNameView;
        private ImageView siteImageView;
        private TextView carNameView;
        private TextView amountView;
        private TextView timeView;

        public ViewHolder(View itemView) {
            super(itemView);
            siteNameView = itemView.findViewById(R.id.tv_site_name);
            siteImageView = itemView.findViewById(R.id.iv_site_image);
            carNameView = itemView.findViewById(R.id.tv_carname);
            amountView = itemView.findViewById(R.id.tv_amount);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }

}
