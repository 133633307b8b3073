/*
 * Lists sites with a logo, a name and a summary. setData replaces the list. Only the small iv_view
 * image inside each row reacts to taps, and it reports its bind-time position and SiteInfo to an
 * optional OnItemClickListener.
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
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.SiteInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeSiteListAdapter extends RecyclerView.Adapter<HomeSiteListAdapter.ViewHolder> {

    private Context mContext;
    private List<SiteInfo> mList;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onSelectOption(int index, SiteInfo option);
    }

    public HomeSiteListAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Replaces the contents and redraws. data must be non-null, or addAll throws.
     */
    public void setData(List<SiteInfo> data) {
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only triggers a full redraw of every row.
     */
    public void setSelectpos(int selectpos) {
        notifyDataSetChanged();
    }

    /**
     * Clears without notifying, so the caller must refresh the view.
     */
    public void clear() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_site_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mItemView;
        private ImageView mBgView;
        private TextView mNameView;
        private TextView mDetailView;
        private ImageView viewView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mBgView = mItemView.findViewById(R.id.site_image);
            mNameView = mItemView.findViewById(R.id.name);
            mDetailView = mItemView.findViewById(R.id.detail);
            viewView = mItemView.findViewById(R.id.iv_view);
        }

        public void build(int position, SiteInfo site) {
            // Glide loads the logo asynchronously, using the context of the ImageView.
            Glide.with(mBgView.getContext()).load(site.getLogo()).into(mBgView);
            mNameView.setText(site.getSiteName());
            mDetailView.setText(site.getSummary());
            // Only this image handles taps, not the whole row. The position and site are captured
            // when the row is bound, and the listener is read at click time.
            viewView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectOption(position, site);
                }
            });
        }
    }
}
