/*
 * Fills the rows of a vertical banner with notices. A notice with no room shows only its title and
 * hides the avatar. A notice with a room has its title split around the room name; when exactly
 * two parts result, the text is rebuilt as styled rich text with the optional reward and point
 * segments, and otherwise the plain title is shown. The avatar loads only in the room case, with
 * fully rounded corners.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.ui.widget.RoundCornerTransform;
import com.daltetix.pro.smartcar.model.NoticeBean;
import com.daltetix.pro.smartcar.ui.view.VerticalBannerView;
import com.daltetix.pro.smartcar.utils.ToolUtil;
import com.tamsiree.rxkit.RxTextTool;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class NoticeAdapter extends BaseBannerAdapter<NoticeBean> {

    public NoticeAdapter(List<NoticeBean> data) {
        super(data);
    }

    @Override
    public View getView(VerticalBannerView parent) {
        // Inflating with a null root means the layout params of the item's root element are not
        // applied.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_notice, null);
    }

    @Override
    public void setItem(View view, NoticeBean item) {
        ImageView im = view.findViewById(R.id.iv_avatar);
        TextView tv = view.findViewById(R.id.tv_content);
        // isEmpty is true only for null or "", so a room of " " still takes the avatar branch.
        if (StringUtils.isEmpty(item.getRoom())) {
            im.setVisibility(View.GONE);
            tv.setText(item.getTitle());
        } else {
            im.setVisibility(View.VISIBLE);
            // the room name is split on literally, not as a regular expression
            String[] split = item.getTitle().split(Pattern.quote(item.getRoom()));
            // String.split drops trailing empty strings, so a room at the end of the title gives
            // one part, and a room that occurs twice gives three; both fall back to the plain
            // title. Example: title "a在R1b" with room "R1" splits into ["a在","b"], and the text
            // starts with "[a]". Only split[0] is used; the rest is rebuilt from getGets and the
            // fields below.
            if (split.length == 2) {
                RxTextTool.Builder builder = RxTextTool.getBuilder("[" + split[0].replace("在", "") + "]")
                        .append("在")
                        .append(item.getRoom()).setForegroundColor(Color.parseColor("#09ADFF"))
                        .append("钓到").append(item.getGets()).setForegroundColor(Color.parseColor("#FF8C17")).setBold().setProportion(1.23f)
                        .append("条鱼").setForegroundColor(Color.parseColor("#FF8C17")).append(" 获得");
                // The reward and point segments are each added only when non-empty, so a notice
                // can show either, both or neither.
                if (StringUtils.isNotEmpty(item.getReward()))
                    builder.append(item.getReward()).setForegroundColor(Color.parseColor("#FF043A")).setBold().setProportion(1.23f)
                            .append("电量").setForegroundColor(Color.parseColor("#FF043A"));
                if (StringUtils.isNotEmpty(item.getPoint()))
                    builder.append(item.getPoint()).setForegroundColor(Color.parseColor("#FF043A")).setBold().setProportion(1.23f)
                            .append("积分").setForegroundColor(Color.parseColor("#FF043A"));
                builder.into(tv);
            } else {
                tv.setText(item.getTitle());
            }
            // A corner radius of 100dp on all four corners rounds the avatar fully at the sizes
            // used here.
            int radius = ToolUtil.dp2px(view.getContext(), 100);

            RequestOptions options = new RequestOptions();
            RoundCornerTransform manyRoundTransform = new RoundCornerTransform(radius, radius, radius, radius);
            options.optionalTransform(manyRoundTransform);
            // The tx_header image serves as both the loading placeholder and the fallback when the
            // load fails.
            Glide.with(tv.getContext()).load(item.getHeadPic()).error(R.mipmap.tx_header).placeholder(R.mipmap.tx_header).apply(options).into(im);
        }
    }
}
