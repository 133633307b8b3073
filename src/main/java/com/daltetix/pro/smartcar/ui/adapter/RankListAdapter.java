/*
 * Adapts a list of ranking entries for an AdapterView so the rows seem endless: the count is huge
 * once any entry exists, and every position is folded back into the real list with a modulo. Each
 * row shows a rank badge, a rounded avatar loaded with Glide, the nickname, and either the score
 * or the used time, chosen by the rank type set beforehand. The entries and the rank type are both
 * read when rows are drawn, so set them before the adapter is attached to a list.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.ui.widget.RoundCornerTransform;
import com.daltetix.pro.smartcar.model.RankInfo;
import com.daltetix.pro.smartcar.model.RankType;
import com.daltetix.pro.smartcar.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter {

    /**
     * Owned copy of the entries. Callers replace its contents and never share the list, so later
     * changes to the caller's list do not reach the rows.
     */
    private List<RankInfo> rankInfoList = new ArrayList<>();

    private RankType rankType;

    private Context context;

    public RankListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and copies without notifying the view, so this is meant to run before the adapter is
     * attached to a list.
     */
    public void setRankInfoList(List<RankInfo> rankInfoList) {
        this.rankInfoList.clear();
        this.rankInfoList.addAll(rankInfoList);
    }

    public void setRankType(RankType rankType) {
        this.rankType = rankType;
    }

    /**
     * The rows repeat the entries without end, so the list scrolls round in both directions.
     */
    @Override
    public int getCount() {
        return rankInfoList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Folds the position into the real list, e.g. with 3 entries position 7 gives 7 % 3 = 1.
        // An empty list is never reached, because getCount is then 0.
        return rankInfoList.get(position % rankInfoList.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry index, so the rows that repeat an entry all share one id.
        return position % rankInfoList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one. That is why every branch below resets both the
        // badge image and the number's visibility.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        RankInfo rankInfo = rankInfoList.get(position % rankInfoList.size());
        // Ranks 1 to 3 get their own badge image and hide the number text. Any other rank gets the
        // generic badge with its number written over it.
        if (rankInfo.getRankValue() == 1) {
            viewHolder.noImageView.setImageResource(R.mipmap.rank_no1);
            viewHolder.noView.setVisibility(View.GONE);
        } else if (rankInfo.getRankValue() == 2) {
            viewHolder.noImageView.setImageResource(R.mipmap.rank_no2);
            viewHolder.noView.setVisibility(View.GONE);
        } else if (rankInfo.getRankValue() == 3) {
            viewHolder.noImageView.setImageResource(R.mipmap.rank_no3);
            viewHolder.noView.setVisibility(View.GONE);
        } else {
            viewHolder.noImageView.setImageResource(R.mipmap.rank_orther);
            viewHolder.noView.setVisibility(View.VISIBLE);
            viewHolder.noView.setText(String.valueOf(rankInfo.getRankValue()));
        }
        // The corner radius is 100 dp converted to pixels, and the same value is passed for all
        // four corners.
        int r = ToolUtil.dp2px(context, 100);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.optionalTransform(new RoundCornerTransform(r, r, r, r));
        Glide.with(context).load(rankInfo.getHeadPic()).apply(requestOptions).into(viewHolder.avatarView);
        viewHolder.nameView.setText(rankInfo.getNickName());
        // Only SCORE and TIME write this field. Any other rank type, including null, leaves
        // whatever text the row already holds.
        if (rankType == RankType.SCORE) {
            viewHolder.timeView.setText(rankInfo.getScore());
        } else if (rankType == RankType.TIME) {
            viewHolder.timeView.setText(rankInfo.getUseTime());
        }
        return convertView;
    }

    /**
     * Also built straight on a ranking page's root view for the user's own rank row, so that
     * layout must contain the same five ids.
     */
    public static class ViewHolder {
        ImageView noImageView;
        TextView noView;
        ImageView avatarView;
        TextView nameView;
        TextView timeView;

        public ViewHolder(View convertView) {
            noImageView = convertView.findViewById(R.id.iv_rank_no);
            noView = convertView.findViewById(R.id.tv_rank_no);
            avatarView = convertView.findViewById(R.id.iv_rank_avatar);
            nameView = convertView.findViewById(R.id.tv_name);
            timeView = convertView.findViewById(R.id.tv_time);
        }
    }
}
