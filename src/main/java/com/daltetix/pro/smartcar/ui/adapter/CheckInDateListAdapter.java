/*
 * Draws a sign-in calendar as a grid of seven cells per row; the first seven cells are styled and
 * disabled apart from the day cells after them. setSignInRecords turns each record's add time into
 * a two-digit day of month and stores the record under that key. build then matches each cell's
 * text against those keys and shows a dot on days that have no sign-in. setSelectpos highlights
 * one cell, and taps on days that are not expired go to the listener with the cell's position and
 * DateBean. The day map only grows, because clear empties only the cell list.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.model.DateBean;
import com.daltetix.pro.smartcar.model.SignInRecord;
import com.daltetix.pro.smartcar.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CheckInDateListAdapter extends RecyclerView.Adapter<CheckInDateListAdapter.ViewHolder> {
    private Context mContext;
    private int selectpos = -1;
    private List<DateBean> mList;
    /**
     * Keys are days of the month as two-digit strings, such as "05", so a cell's text must use the
     * same form to match.
     */
    private Map<String, SignInRecord> signInRecords;
    private OnItemClickListener mOnItemClickListener;

    public CheckInDateListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        signInRecords = new HashMap<>();
    }

    public interface OnItemClickListener {
        void onSelectOption(int position, DateBean optionBean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * A null or empty list changes nothing and skips the redraw. Each time is parsed as yyyy-MM-dd
     * HH:mm:ss after a T is swapped for a space, so an ISO-style value parses and its day 5
     * becomes key "05". A time that is null or does not parse lands in the catch and is skipped,
     * and the other records still load.
     */
    public void setSignInRecords(List<SignInRecord> signInRecords) {
        if (signInRecords != null && !signInRecords.isEmpty()) {
            for (SignInRecord signInRecord : signInRecords) {
                try {
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                    Date parse = sdf.parse(signInRecord.getAddTime().replace("T", " "));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(parse);
                    // Only the day is kept, so a later record with the same day number, even from
                    // another month, overwrites the earlier one.
                    this.signInRecords.put(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)), signInRecord);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setDataAdapterList(List<DateBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectpos(int pos) {
        this.selectpos = pos;
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_check_in_data_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private RelativeLayout mDateLayout;
        private TextView mDataView;
        private ImageView mDotView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemView = itemView;
            mDataView = mItemView.findViewById(R.id.dateWord);
            mDateLayout = mItemView.findViewById(R.id.dateLayout);
            mDotView = mItemView.findViewById(R.id.dot);

        }

        public void build(int position, DateBean dateBean) {
            // Positions 0 to 6 form the first row. They get plain dark text on the F7F8FC
            // background, no dot, and are neither clickable nor enabled.
            if(position < 7) {
                mDataView.setText(dateBean.getData());
                mDateLayout.setBackgroundResource(R.color.color_F7F8FC);
                mDataView.setBackgroundResource(R.color.color_F7F8FC);
                mDataView.setTextColor(
                        mContext.getResources().getColor(R.color.color_333333));
                mDotView.setVisibility(View.INVISIBLE);
                mItemView.setClickable(false);
                mItemView.setEnabled(false);
            } else {
                // Clickable and enabled are set back to true because a recycled holder may come
                // from the first row, which turned them off.
                mItemView.setClickable(true);
                mItemView.setEnabled(true);
                mDateLayout.setBackgroundResource(R.color.white);
                // Expired days keep grey text, but still show the dot when no sign-in exists. They
                // take no tap, so the listener of a day cell this holder showed before is dropped.
                if(dateBean.getIsItExpired()) {
                    mItemView.setOnClickListener(null);
                    mDataView.setText(dateBean.getData());
                    mDataView.setTextColor(
                            mContext.getResources().getColor(R.color.color_9E9E9E));
                    mDataView.setBackgroundResource(R.drawable.shape_white_bg);
                    if (signInRecords.containsKey(dateBean.getData())) {
                        mDotView.setVisibility(View.INVISIBLE);
                    } else {
                        mDotView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The selected cell gets white text on the shape_ff043a background. Its dot
                    // still follows the sign-in map, like the other day cells.
                    if (selectpos == position) {
                        if (signInRecords.containsKey(dateBean.getData())) {
                            mDotView.setVisibility(View.INVISIBLE);
                        } else {
                            mDotView.setVisibility(View.VISIBLE);
                        }
                        mDataView.setText(dateBean.getData());
                        mDataView.setTextColor(
                                mContext.getResources().getColor(R.color.white));
                        mDataView.setBackgroundResource(R.drawable.shape_ff043a);
                    } else {
                        // The dot starts hidden, and a cell whose text fails
                        // StringUtil.stringNotNull keeps it hidden. Other cells show the dot only
                        // when the map has no record for that day.
                        mDotView.setVisibility(View.INVISIBLE);
                        if(StringUtil.stringNotNull(dateBean.getData())) {
                            mDotView.setVisibility(View.VISIBLE);
                            if(signInRecords.containsKey(dateBean.getData())) {
                                mDotView.setVisibility(View.INVISIBLE);
                            } else {
                                mDotView.setVisibility(View.VISIBLE);
                            }
                        }
                        mDataView.setText(dateBean.getData());
                        mDataView.setBackgroundResource(R.drawable.shape_white_bg);
                        // The first and last column of each row match position % 7 == 0 or
                        // (position + 1) % 7 == 0 and get dark text; the other columns are orange.
                        // For example, position 13 gives 14 % 7 == 0, the last column, while
                        // position 10 matches neither test and is orange.
                        if (position % 7 == 0 || (position + 1) % 7 == 0) {
                            mDataView.setTextColor(
                                    mContext.getResources().getColor(R.color.color_333333));
                        } else {
                            mDataView.setTextColor(
                                    mContext.getResources().getColor(R.color.color_FF8C17));
                        }
                    }

                    // Only day cells that are not expired get a listener. It reports the cell even
                    // when it is already selected, and the caller decides whether to call
                    // setSelectpos.
                    mItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onSelectOption(position, dateBean);
                            }
                        }
                    });
                }
            }
        }
    }
}
