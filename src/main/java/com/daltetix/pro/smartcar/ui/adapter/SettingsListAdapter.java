/*
 * Renders a settings or about menu from a list of code strings. Each code from "1" to "10" picks a
 * fixed icon and Chinese label: switch protocol, beginner guide, about us, clear cache, close
 * account, user agreement, privacy policy, top-up agreement, customer service phone, and check for
 * updates. A tap hands the position and the raw code back to the listener, so the caller decides
 * what to do from the same codes. setDataAdapterList appends and notifies, and clear empties the
 * list without notifying.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.pro.smartcar.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsListAdapter extends RecyclerView.Adapter<SettingsListAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mList;
    private int selectpos=-1;

    public SettingsListAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The listener is read at click time, so registering it after the rows are bound still takes
     * effect.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Appends the codes. The order of this list is the order of the menu rows.
     */
    public void setDataAdapterList(List<String> beans) {
        this.mList.addAll(beans);
        notifyDataSetChanged();
    }

    public void setSelectpos(int selectpos) {
        this.selectpos= selectpos;
        notifyDataSetChanged();
    }


    /**
     * Only empties the list. The next setDataAdapterList call redraws the rows with the new codes.
     */
    public void clear() {
        this.mList.clear();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are bound by index into the code list, and the holder receives the code string
        // itself.
        holder.build(position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onSelectOption(int position, String bean);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private TextView mNameView;
        private ImageView mIconView;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mNameView = itemView.findViewById(R.id.setName);
            mIconView = itemView.findViewById(R.id.setIcon);
        }

        public void build(final int position, final String optionBean) {

            // The comparison ignores case, but these codes are digits, so it acts like equals. A
            // code outside "1" to "10" sets neither the icon nor the label.
            if (optionBean.equalsIgnoreCase("1")){
                // The icon is set as the view's background, not as its image source.
                mIconView.setBackgroundResource(R.mipmap.set_1);
                mNameView.setText("切换协议");
            }else if (optionBean.equalsIgnoreCase("2")){
                mIconView.setBackgroundResource(R.mipmap.set_2);
                mNameView.setText("新手指引");
            }else if (optionBean.equalsIgnoreCase("3")){
                mIconView.setBackgroundResource(R.mipmap.set_3);
                mNameView.setText("关于我们");
            }else if (optionBean.equalsIgnoreCase("4")){
                mIconView.setBackgroundResource(R.mipmap.set_4);
                mNameView.setText("清除缓存");
            }else if (optionBean.equalsIgnoreCase("5")){
                mIconView.setBackgroundResource(R.mipmap.set_5);
                mNameView.setText("注销账号");
            }else if (optionBean.equalsIgnoreCase("6")){
                // Codes 6 to 10 take their icons from the aboutus_ images, while codes 1 to 5 use
                // the set_ images.
                mIconView.setBackgroundResource(R.mipmap.aboutus_1);
                mNameView.setText("用户协议");
            }else if (optionBean.equalsIgnoreCase("7")){
                mIconView.setBackgroundResource(R.mipmap.aboutus_2);
                mNameView.setText("隐私政策");
            }else if (optionBean.equalsIgnoreCase("8")){
                mIconView.setBackgroundResource(R.mipmap.aboutus_3);
                mNameView.setText("充值协议");
            }else if (optionBean.equalsIgnoreCase("9")){
                mIconView.setBackgroundResource(R.mipmap.aboutus_4);
                mNameView.setText("客服电话");
            }else if (optionBean.equalsIgnoreCase("10")){
                mIconView.setBackgroundResource(R.mipmap.aboutus_5);
                mNameView.setText("检测更新");
            }

            // Each bind replaces the listener, which captures this row's position and code.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The raw code is passed back, so a caller can branch on "1" to "10"
                        // whatever label is shown.
                        mOnItemClickListener.onSelectOption(position, optionBean);
                    }
                }
            });
        }
    }
}
