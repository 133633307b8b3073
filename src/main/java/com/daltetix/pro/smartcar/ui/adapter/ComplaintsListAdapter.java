/*
 * Binds complaint entries to rows that show an avatar, a name, a time, the complaint text and an
 * optional picture. Item storage comes from BaseRecyclerViewAdapter, which onSetupViewHolder reads
 * by position through getItemData.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.ui.adapter.BaseRecyclerViewAdapter;
import com.daltetix.pro.smartcar.framework.ui.widget.RoundCornerTransform;
import com.daltetix.pro.smartcar.model.ComplaintsBean;

import org.apache.commons.lang3.StringUtils;

public class ComplaintsListAdapter extends BaseRecyclerViewAdapter<ComplaintsListAdapter.ViewHolder, ComplaintsBean> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_make_complaints_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onSetupViewHolder(ViewHolder holder, int position) {
        ComplaintsBean complaintsBean = getItemData(position);

        // One RequestOptions, with every corner rounded by 21, applies to both the avatar and the
        // picture. optionalTransform skips the rounding for resource types the transform cannot
        // handle instead of failing the load.
        RequestOptions options = new RequestOptions();
        options.optionalTransform(new RoundCornerTransform(21,21,21,21));
        Glide.with(holder.avatarView.getContext()).load(complaintsBean.getAvatar()).apply(options).into(holder.avatarView);
        // A blank images value, including null or whitespace only, hides the picture view.
        // Otherwise the view is made visible again, which matters when a recycled row last hid it.
        // The whole images string goes to Glide as one source.
        if (StringUtils.isBlank(complaintsBean.getImages())) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(holder.imageView.getContext()).load(complaintsBean.getImages()).apply(options).into(holder.imageView);
        }

        holder.nameView.setText(complaintsBean.getName());
        holder.contentView.setText(complaintsBean.getContent());
        holder.timeView.setText(complaintsBean.getTime());
    }

    /**
     * Holds direct references to the five child views so binding does not repeat findViewById
     * lookups. It extends the base adapter's inner ViewHolder so the base class can hand it to
     * onSetupViewHolder.
     */
    public class ViewHolder extends BaseRecyclerViewAdapter<ComplaintsListAdapter.ViewHolder, ComplaintsBean>.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private ImageView imageView;


        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_compaints_avatar);
            nameView = itemView.findViewById(R.id.tv_compaints_name);
            timeView = itemView.findViewById(R.id.tv_compaints_time);
            contentView = itemView.findViewById(R.id.tv_compaints_content);
            imageView = itemView.findViewById(R.id.iv_compaints_image);
        }
    }
}
