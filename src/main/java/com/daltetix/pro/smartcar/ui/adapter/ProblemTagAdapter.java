/*
 * Shows three fixed problem tags that the user toggles by tapping. The selection state lives in
 * the TagInfo objects themselves; a tap flips the flag and repaints only that row. getSelectedTags
 * and getSelectedTagsString read that state back in list order, for example when a report is sent.
 * The adapter has no setter for other tags.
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

public class ProblemTagAdapter extends RecyclerView.Adapter<ProblemTagAdapter.ViewHolder> {
    private List<TagInfo> mList;

    public ProblemTagAdapter() {
        // 7 is only the initial capacity; three tags are added.
        mList = new ArrayList<>(7);
        mList.add(TagInfo.builder().tag("车辆翻车").isSelected(false).build());
        mList.add(TagInfo.builder().tag("车辆无法控制").isSelected(false).build());
        mList.add(TagInfo.builder().tag("其他").isSelected(false).build());
    }

    /**
     * No notify is called. After this, both selection getters return empty results.
     */
    public void clear() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.litem_complation_label, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return (null == mList ? 0 : mList.size());
    }

    /**
     * Returns the adapter's own TagInfo objects, so changing one also changes the adapter's state.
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
     * A separator goes before every selected tag except the first, so selecting the first and
     * third tags gives "车辆翻车|其他", and selecting none gives "".
     */
    public String getSelectedTagsString(){
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<mList.size();i++) {
            TagInfo tagInfo = mList.get(i);
            if (tagInfo.isSelected()) {
                if (sb.length() > 0) {
                    sb.append("|");
                }
                sb.append(tagInfo.getTag());
            }
        }
        return sb.toString();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private RelativeLayout mBgView;
        private TextView mTagView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mBgView = itemView.findViewById(R.id.increaseGoldCoin_layout);
            mTagView = itemView.findViewById(R.id.tv_complation_tag);
        }

        public void build(final int position, final TagInfo optionBean) {
            mTagView.setText(optionBean.getTag());
            setView(optionBean.isSelected());
            // The flag is flipped on the bean and this row is repainted directly without a notify.
            // The state survives recycling because build rereads isSelected on every bind.
            mItemView.setOnClickListener(v -> {
                optionBean.setSelected(!optionBean.isSelected());
                setView(optionBean.isSelected());
            });
        }
        /**
         * Selected rows get the filled background with white text; unselected rows get the
         * outlined background with grey text.
         */
        public void setView(boolean selected){
            if (selected) {
                mBgView.setBackgroundResource(R.drawable.shape_ff043a_12);
                mTagView.setTextColor(Color.WHITE);
            } else {
                mBgView.setBackgroundResource(R.drawable.shape_stroke_ffeeeeee_round);
                mTagView.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

}
