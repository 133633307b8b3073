/*
 * Shows question categories in a RecyclerView, one row for each map. The "icon" URL is loaded with
 * Glide, fitted to centre with rounded corners, and the "className" entry becomes the label.
 * Tapping a row passes its position and its map to the registered listener. Data is appended
 * through setDataAdapterList, and clear empties the list without notifying.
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
import com.daltetix.pro.smartcar.framework.ui.widget.RoundCornerTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegularQuestionTypeListAdapter extends RecyclerView.Adapter<RegularQuestionTypeListAdapter.ViewHolder> {

    private Context mContext;
    private List<Map<String,String>> mList;
    private int selectpos=-1;

    public RegularQuestionTypeListAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The listener is read only when a row is tapped, so it may be registered after data is set.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Adds to the existing entries. Call clear before it to replace them, and this call's
     * notifyDataSetChanged then redraws everything.
     */
    public void setDataAdapterList(List<Map<String,String>> beans) {
        this.mList.addAll(beans);
        notifyDataSetChanged();
    }

    public void setSelectpos(int selectpos) {
        this.selectpos= selectpos;
        notifyDataSetChanged();
    }


    /**
     * Does not notify on its own. The RecyclerView refreshes only after a call that does.
     */
    public void clear() {
        this.mList.clear();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_regular_question_type, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding looks up the map by position, so the list must not shrink between notify and
        // bind.
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onSelectOption(int position, Map<String,String> bean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private TextView mNameView;
        private ImageView mIconView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mNameView = itemView.findViewById(R.id.name);
            mIconView = itemView.findViewById(R.id.icon);
        }

        public void build(final int position, final Map<String,String> option) {
            // The radius is a fixed 24 for all four corners and is not converted from dp, unlike
            // the rank avatars' 100 dp.
            int r = 24;
            // fitCenter scales the image into the view first, and the optional rounding is then
            // applied to that result.
            RequestOptions requestOptions = new RequestOptions().fitCenter();
            requestOptions.optionalTransform(new RoundCornerTransform(r, r, r, r));
            // The tx_header image is shown while loading and again when the load fails, which also
            // covers a map with no "icon" entry.
            Glide.with(mContext).load(option.get("icon")).error(R.mipmap.tx_header).placeholder(R.mipmap.tx_header).apply(requestOptions).into(mIconView);
            mNameView.setText(option.get("className"));
            // The listener is bound again on each bind, so it always reports the map this holder
            // is showing now.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSelectOption(position, option);
                    }
                }
            });
        }
    }
}
