/*
 * Binds appointment records from the base class's list into rows showing number, site name,
 * booking time and status text. The status picks the colour and whether the action button shows:
 * the button appears for WAITING and READY, labelled close_drive for READY and cancel_appointment
 * for WAITING. The button carries its row position as a tag, and a click passes that position and
 * the matching record to the base class's item listener; the row itself is given no click listener
 * here.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.ui.adapter.BaseRecyclerViewAdapter;
import com.daltetix.pro.smartcar.model.AppointmentRecord;

/**
 * 我的预约
 */
public class MyAppointmentListAdapter extends BaseRecyclerViewAdapter<MyAppointmentListAdapter.ViewHolder, AppointmentRecord> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_appointment_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onSetupViewHolder(ViewHolder holder, int position) {
        AppointmentRecord data = getItemData(position);
        holder.noView.setText(data.getNo());
        holder.siteNameView.setText(data.getSiteName());
        // Every "T" in the stored time is replaced by a space, so a value shaped like
        // "yyyy-MM-ddTHH:mm:ss" reads as date and time.
        holder.timeView.setText("预约时间："+data.getAddTime().replace("T"," "));
        holder.statusView.setText(data.getStatusString());

        // The tag is rewritten on every bind, so a recycled button reports its current row, not
        // the row it was created for.
        holder.cancelView.setTag(position);

        // WAITING, READY and TIMEOUT use the orange colour; every other status is grey with the
        // button hidden.
        if (data.getStatus() == AppointmentRecord.WAITING || data.getStatus() == AppointmentRecord.READY) {
            holder.statusView.setTextColor(Color.parseColor("#FF8C17"));
            holder.cancelView.setVisibility(View.VISIBLE);

            if(data.getStatus() == AppointmentRecord.READY){
                holder.cancelView.setText(R.string.close_drive);
            }else{
                holder.cancelView.setText(R.string.cancel_appointment);
            }

        } else  if (data.getStatus() == AppointmentRecord.TIMEOUT) {
            holder.statusView.setTextColor(Color.parseColor("#FF8C17"));
            holder.cancelView.setVisibility(View.GONE);
        }else{
            holder.statusView.setTextColor(Color.parseColor("#9E9E9E"));
            holder.cancelView.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends BaseRecyclerViewAdapter<MyAppointmentListAdapter.ViewHolder, AppointmentRecord>.ViewHolder {
        private TextView noView;
        private TextView statusView;
        private TextView siteNameView;
        private TextView timeView;
        private Button cancelView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Clears any click listener on the row so that only the button reports clicks.
            itemView.setOnClickListener(null);

            noView = itemView.findViewById(R.id.tv_no);
            statusView = itemView.findViewById(R.id.tv_status);
            siteNameView = itemView.findViewById(R.id.tv_site_name);
            timeView = itemView.findViewById(R.id.tv_time);
            cancelView = itemView.findViewById(R.id.btn_cancel);

            cancelView.setOnClickListener(v->{
                if(onItemClickListener!=null){
                    // Reads the position stored at bind time; the tag is an Integer that the cast
                    // unboxes.
                    int position = (int )cancelView.getTag();
                    onItemClickListener.onItemClick(position,dataList.get(position));
                }
            });
        }
    }
}
