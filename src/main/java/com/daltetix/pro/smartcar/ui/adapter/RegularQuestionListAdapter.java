/*
 * Shows regular questions in a RecyclerView, one row for each map. The "title" entry goes into the
 * points text, and the "contents" entry is parsed as HTML, with its images loaded by
 * HtmlImageGetter into the answer view. Tapping a row passes its position and its map to the
 * registered listener.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.component.HtmlImageGetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegularQuestionListAdapter extends RecyclerView.Adapter<RegularQuestionListAdapter.ViewHolder> {

    private Context mContext;
    private List<Map<String,String>> mList;
    private int selectpos=-1;

    public RegularQuestionListAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The listener is read at click time, so it can be set or replaced after the rows are bound.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Appends to what is already there. To replace the data, call clear first.
     */
    public void setDataAdapterList(List<Map<String,String>> beans) {
        this.mList.addAll(beans);
        notifyDataSetChanged();
    }

    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
        notifyDataSetChanged();
    }


    /**
     * Does not notify the view, so the rows refresh only on a later call that does, such as
     * setDataAdapterList.
     */
    public void clear() {
        this.mList.clear();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_regular_question_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder gets both the position and the map as they were at bind time, and the click
        // callback hands back exactly these.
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
        private TextView mObtainPointsView;
        private TextView mAnswerView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mObtainPointsView = itemView.findViewById(R.id.obtainPoints);
            mAnswerView = itemView.findViewById(R.id.answer);
        }

        public void build(final int position, final Map<String,String> option) {
            mObtainPointsView.setText(option.get("title"));
            // HtmlImageGetter 负责加载 HTML 内容中的图片
            mAnswerView.setText(Html.fromHtml(option.get("contents"), new HtmlImageGetter(mContext,mAnswerView), null));

            // A new click listener is set on every bind, so a recycled row always reports the item
            // it is showing now.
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
