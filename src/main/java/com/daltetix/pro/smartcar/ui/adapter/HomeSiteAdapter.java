/*
 * Shows sites one per row. Each row layout has a left and a right variant, and only one of them is
 * visible, chosen by whether the position is odd or even. Each holder creates one click listener
 * at construction. That listener reads the row index from the itemView tag set during bind, then
 * passes the index and its SiteInfo to an optional OnItemClickListener.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.SiteInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeSiteAdapter extends RecyclerView.Adapter<HomeSiteAdapter.ViewHolder> {

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onSelectOption(int index, SiteInfo option);
    }

    private List<SiteInfo> siteList = new ArrayList<>();

    /**
     * Replaces the contents rather than appending, then redraws. data must be non-null, or addAll
     * throws.
     */
    public void setData(List<SiteInfo> data) {
        siteList.clear();
        siteList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying, so the caller must refresh the view.
     */
    public void clear() {
        siteList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_option_change, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.build(position, siteList.get(position));
    }

    @Override
    public int getItemCount() {
        return siteList == null ? 0 : siteList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View leftView;
        private View rightView;
        /**
         * Each Layout groups the five TextViews of one side of the row.
         */
        private Layout leftLayout;
        private Layout rightLayout;

        public class Layout {

            private TextView nameView;
            private TextView timeView;
            private TextView idleCountView;
            private TextView busyCountView;
            private TextView stopCountView;

            /**
             * isLeft selects the plain ids. The right side uses the ids ending in _r.
             */
            public Layout(View view, boolean isLeft) {
                nameView = view.findViewById(isLeft ? R.id.tv_item_site_name : R.id.tv_item_site_name_r);
                timeView = view.findViewById(isLeft ? R.id.tv_item_site_time : R.id.tv_item_site_time_r);
                idleCountView = view.findViewById(isLeft ? R.id.tv_item_site_idle_count : R.id.tv_item_site_idle_count_r);
                busyCountView = view.findViewById(isLeft ? R.id.tv_item_site_busy_count : R.id.tv_item_site_busy_count_r);
                stopCountView = view.findViewById(isLeft ? R.id.tv_item_site_stop_count : R.id.tv_item_site_stop_count_r);
            }
        }

        public ViewHolder(View itemView) {
            super(itemView);
            leftView = itemView.findViewById(R.id.ll_item_site_l);
            rightView = itemView.findViewById(R.id.ll_item_site_r);
            leftLayout = new Layout(leftView, true);
            rightLayout = new Layout(rightView, false);

            // One listener is shared by both sides and made once per holder. Because it reads the
            // tag at click time, a recycled holder reports its current position and not the one it
            // had when it was created.
            View.OnClickListener listener = view -> {
                if (onItemClickListener != null) {
                    // The cast needs build to have stored an Integer tag first. The index then
                    // looks up the current siteList.
                    int index = (int) itemView.getTag();
                    onItemClickListener.onSelectOption(index, siteList.get(index));
                }
            };
            leftView.setOnClickListener(listener);
            rightView.setOnClickListener(listener);
        }

        public void build(int position, SiteInfo site) {
            // The tag must be set here for the click listener to find the position.
            itemView.setTag(position);
            // Position 0 gives 0 % 2 = 0, which shows the right side. Position 1 shows the left
            // side, and position 2 shows the right side again.
            if (position % 2 > 0) {
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
                setView(leftLayout, site);
            } else {
                leftView.setVisibility(View.GONE);
                rightView.setVisibility(View.VISIBLE);
                setView(rightLayout, site);
            }
        }
    }

    /**
     * Null counts show as 0 with the unit suffix. Otherwise the number is written followed by the
     * same suffix, so a free count of 3 becomes 3 followed by the suffix.
     */
    private void setView(ViewHolder.Layout layout, SiteInfo site) {
        layout.nameView.setText(site.getSiteName());
        layout.timeView.setText(site.getBusinessTimeString());
        layout.idleCountView.setText(site.getFeeNum() != null ? site.getFeeNum() + "辆" : "0辆");
        layout.busyCountView.setText(site.getWorkNum() != null ? site.getWorkNum() + "辆" : "0辆");
        layout.stopCountView.setText(site.getStopNum() != null ? site.getStopNum() + "辆" : "0辆");
    }
}
