/*
 * Shows seven fixed feedback tags as chips that the user can switch on and off. Each TagInfo
 * carries its own selected flag, so the list is also the selection state. A tap flips that flag
 * and restyles only the tapped row, without notifying the adapter. Callers read the selection
 * afterwards with getSelectedTags or getSelectedTagsString.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class ComplationsTagAdapter extends RecyclerView.Adapter<ComplationsTagAdapter.ViewHolder> {

    private List<TagInfo> mList;

    public ComplationsTagAdapter() {
        // The capacity of 7 matches the seven tags added below, and every tag starts unselected.
        mList = new ArrayList<>(7);
        mList.add(TagInfo.builder()
                .tag("功能建议")
                .isSelected(false)
                .build());
        mList.add(TagInfo.builder()
                .tag("私占举报")
                .isSelected(false)
                .build());
        mList.add(TagInfo.builder()
                .tag("车辆太少")
                .isSelected(false)
                .build());
        mList.add(TagInfo.builder()
                .tag("计费问题")
                .isSelected(false)
                .build());
        mList.add(TagInfo.builder()
                .tag("车辆故障")
                .isSelected(false)
                .build());
        mList.add(TagInfo.builder()
                .tag("操控驾驶")
                .isSelected(false)
                .build());
        mList.add(TagInfo.builder()
                .tag("其他")
                .isSelected(false)
                .build());
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the caller must notify for the
     * view to redraw. After this no method here adds the tags back, and getItemCount returns 0.
     */
    public void clear() {
        mList.clear();
    }

    @Override
    public ComplationsTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.litem_complation_label, parent, false);
        return new ComplationsTagAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ComplationsTagAdapter.ViewHolder holder, int position) {
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns the list's own TagInfo objects, in list order. Changing one of them also changes
     * what the adapter shows on the next bind.
     */
    public List<TagInfo> getSelectedTags() {
        List<TagInfo> selectedList = new ArrayList<>();
        for (TagInfo tagInfo : mList) {
            if (tagInfo.isSelected()) {
                selectedList.add(tagInfo);
            }
        }
        return selectedList;
    }

    /**
     * Joins the labels of the selected tags in list order. The length check puts "|" only between
     * labels, never in front of the first one. For example, with tags 0 and 3 selected the result
     * is "label0|label3". With nothing selected the result is an empty string.
     */
    public String getSelectedTagsString() {
        StringBuilder selectedTag = new StringBuilder();
        for (int i = 0; i < mList.size(); i++) {
            TagInfo tagInfo = mList.get(i);
            if (tagInfo.isSelected()) {
                selectedTag.append(selectedTag.length() == 0 ? "" : "|");
                selectedTag.append(tagInfo.getTag());
            }
        }
        return selectedTag.toString();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mItemView;
        private RelativeLayout mBgView;
        private TextView mTagView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mBgView = mItemView.findViewById(R.id.increaseGoldCoin_layout);
            mTagView = mItemView.findViewById(R.id.tv_complation_tag);
        }

        /**
         * The listener is set again on every bind and captures this item. A recycled holder
         * therefore always toggles the item it currently shows.
         */
        public void build(int position, TagInfo item) {
            mTagView.setText(item.getTag());
            setView(item.isSelected());
            mItemView.setOnClickListener(v -> {
                // The model flag is updated before the restyle, so a later rebind after scrolling
                // shows the same state.
                item.setSelected(!item.isSelected());
                setView(item.isSelected());
            });
        }

        /**
         * Only the background drawable and the text colour change. Selected rows get the filled
         * shape with white text, and unselected rows get the outlined shape with grey text.
         */
        public void setView(boolean isSelected) {
            if (isSelected) {
                mBgView.setBackgroundResource(R.drawable.shape_ff043a_12);
                mTagView.setTextColor(Color.WHITE);
            } else {
                mBgView.setBackgroundResource(R.drawable.shape_stroke_ffeeeeee_round);
                mTagView.setTextColor(Color.parseColor("#666666"));
            }
        }
    }
}
