/*
 * Provides three ViewPager pages of rankings for one site, whose titles are yesterday, last week
 * and last month. Each page position selects the RankMode constant at the same index. When a page
 * is created, its ranking is requested on the IO scheduler and delivered on the main thread, then
 * shown through a RankListAdapter wrapped into an endless list. In auto-scroll mode a main-looper
 * Handler keeps scrolling the list of the page that matches the current rank mode. In manual mode
 * the user's own rank row is filled from the response's extend entry. The setters must be called
 * before pages are created, since each load reads page, pageSize, rankType, autoScroll and
 * currentRankMode at that moment. The LoadDoneHandler hears true when data is shown or no site is
 * set, and false on an empty result or a failed request.
 */
package com.daltetix.pro.smartcar.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.framework.http.HttpLayer;
import com.daltetix.pro.smartcar.framework.http.RxHttpResult;
import com.daltetix.pro.smartcar.framework.ui.widget.RoundCornerTransform;
import com.daltetix.pro.smartcar.model.RankInfo;
import com.daltetix.pro.smartcar.model.RankMode;
import com.daltetix.pro.smartcar.model.RankType;
import com.daltetix.pro.smartcar.model.SiteInfo;
import com.daltetix.pro.smartcar.model.SiteRankData;
import com.daltetix.pro.smartcar.model.request.RankListRequest;
import com.daltetix.pro.smartcar.utils.ToolUtil;
import com.tamsiree.rxkit.RxTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

//  天天
//  周周
//  月月
//  中间显示昵称和对应指标成绩
public class RankPageAdapter extends PagerAdapter {

  private LoadDoneHandler loadDoneHandler;

  public interface LoadDoneHandler {
    public void done(boolean state);
  }

  /**
   * The order and count must match RankMode.values(), because a page position indexes that enum.
   */
  private String[] titles = {"昨天排行", "上周排行", "上月排行"};

  //    排行榜数据
  private int page = 1;
  private int pageSize = 10;
  private RankType rankType;
  private boolean autoScroll = true; //  是否自动滚动
  private RankMode currentRankMode;
  /**
   * Scroll distance for each auto-scroll tick, converted from 180 pt to pixels once, when the
   * adapter is built.
   */
  private final int STEP_VALUE = AutoSizeUtils.pt2px(RxTool.getContext(), 180);
  /**
   * The list the Handler scrolls. It is only assigned on a successful load while auto-scroll is on
   * and the loaded mode is the current one.
   */
  private ListView currentListView;
  private SiteInfo siteInfo;

  public RankPageAdapter(SiteInfo siteInfo) {
    this.siteInfo = siteInfo;
  }

  @Override
  public int getCount() {
    return titles.length;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The request starts before the view is added. The response always lands in a later
    // main-thread callback, so the views are in place by then.
    View view = View.inflate(container.getContext(), R.layout.item_rank_page, null);
    getRankList(view, position);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so each one fetches its
   * ranking again.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles[position];
  }

  public void setPage(int page) {
    this.page = page;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setRankType(RankType rankType) {
    this.rankType = rankType;
  }

  public void setAutoScroll(boolean autoScroll) {
    this.autoScroll = autoScroll;
  }

  public void setCurrentRankMode(RankMode currentRankMode) {
    this.currentRankMode = currentRankMode;
  }

  public void setLoadDoneHandler(LoadDoneHandler loadDoneHandler) {
    this.loadDoneHandler = loadDoneHandler;
  }

  private void getRankList(View rootview, int position) {
    // Maps a page position to its mode. A position beyond the enum's constants would throw.
    RankMode rankMode = RankMode.values()[position];
    ListView listView = rootview.findViewById(R.id.lv_rank);
    View emptyView = rootview.findViewById(R.id.ll_empty);
    View selfRankView = rootview.findViewById(R.id.ll_self_rank);
    // The page starts in its empty state and switches to the list only after a non-empty response.
    emptyView.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
    // With auto-scroll on, the own-rank row is hidden. In manual mode it keeps its layout
    // visibility until the response decides.
    if (autoScroll) {
      selfRankView.setVisibility(View.GONE);
    }
    // Without a site there is nothing to ask for: the page stays empty but still reports
    // done(true).
    if(siteInfo==null) {
       if (loadDoneHandler != null) {
         loadDoneHandler.done(true);
       }
       return;
    }
    HttpLayer.getInstance()
        .getApi()
        .rankList(
            RankListRequest.builder()
                .storeGuid(siteInfo.getGuid())
                .build()
                .setRankMode(rankMode)
                .page(page)
                .pageSize(pageSize)
                .toMap())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            RxHttpResult.subscriberResponse(
                new RxHttpResult.HttpCallback<SiteRankData>() {
                  @Override
                  public void onSuccess(SiteRankData rankData, String message) {
                    List<RankInfo> result = rankData.getItems();
                    if (result != null && result.size() > 0) {
                      if (loadDoneHandler != null) {
                        loadDoneHandler.done(true);
                      }
                      // The own-rank row appears only in manual mode and only when the server sent
                      // an extend entry.
                      if (!autoScroll && rankData.getExtend() != null) {
                        selfRankView.setVisibility(View.VISIBLE);
                        setExtendView(rootview, rankData.getExtend());
                      }
                      // 首次进入获取第一页数据,如果此时页面还是停留在第一页,启用循环滚动效果,如果用户滚动到了其它页,则不启用。
                      if (autoScroll && currentRankMode == rankMode) {
                        // removeMessages comes first so that a second page finishing its load
                        // cannot start a second scroll loop. The first tick comes after 2000 ms.
                        currentListView = listView;
                        handler.removeMessages(0x01);
                        handler.sendEmptyMessageDelayed(0x01, 2000);
                      }

                      RankListAdapter adapter = new RankListAdapter(rootview.getContext());
                      adapter.setRankInfoList(result);
                      adapter.setRankType(rankType);
                      listView.setAdapter(adapter);

                      // 设置滚动监听事件
                      AbsListView.OnScrollListener onScrollListener =
                          new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(
                                AbsListView view, int scrollState) {}

                            @Override
                            public void onScroll(
                                AbsListView view,
                                int firstVisibleItem,
                                int visibleItemCount,
                                int totalItemCount) {
                              // 此方法会随着滚动一直被调用
                              if (firstVisibleItem <= 2) { // 接近顶部时向后跳转
                                // Jumping to result.size() + 2 shows the same entry as row 2, e.g.
                                // with 5 entries row 7 is 7 % 5 = 2, so the jump cannot be seen.
                                listView.setSelection(result.size() + 2);
                              } // 接近底部时向前跳转
                              else if (firstVisibleItem + visibleItemCount
                                  > adapter.getCount() - 2) {
                                // Moving back by a whole list length keeps the same entry on top.
                                // This branch only fires near Integer.MAX_VALUE, the adapter's
                                // count.
                                listView.setSelection(firstVisibleItem - result.size());
                              }
                            }
                          };
                      listView.setOnScrollListener(onScrollListener);
                      // Starting at result.size() shows entry 0 with a full copy of the list above
                      // it, so the user can scroll upward at once.
                      listView.setSelection(result.size()); // 设置初始选中位置
                      emptyView.setVisibility(View.GONE);
                      listView.setVisibility(View.VISIBLE);
                    } else {
                      // An empty or missing item list hides both the list and the own-rank row and
                      // reports false.
                      emptyView.setVisibility(View.VISIBLE);
                      selfRankView.setVisibility(View.GONE);
                      listView.setVisibility(View.GONE);
                      if (loadDoneHandler != null) {
                        loadDoneHandler.done(false);
                      }
                    }
                  }

                  @Override
                  public void onFailed(int code, String errorMsg) {
                    // Failures leave the empty view that was shown at the start of the load, and
                    // report false.
                    Log.e("wdw", "errorMsg1  " + errorMsg);
                    if (loadDoneHandler != null) {
                      loadDoneHandler.done(false);
                    }
                  }

                  @Override
                  public void onNextError(int code, String errorMsg) {
                    Log.e("wdw", "errorMsg2  " + errorMsg);
                    if (loadDoneHandler != null) {
                      loadDoneHandler.done(false);
                    }
                  }
                }));
  }

  /**
   * Fills the own-rank row by looking up the ids RankListAdapter.ViewHolder expects on the page
   * root. Here only rank 1 gets a special badge, while ranks 2 and 3 show the generic badge with
   * their number.
   */
  private void setExtendView(View rootview, RankInfo rankInfo) {

    RankListAdapter.ViewHolder rankViewHolder = new RankListAdapter.ViewHolder(rootview);

    if (rankInfo.getRankValue() == 1) {
      rankViewHolder.noImageView.setImageResource(R.mipmap.rank_no1);
      rankViewHolder.noView.setVisibility(View.GONE);
    } else {
      rankViewHolder.noImageView.setImageResource(R.mipmap.rank_orther);
      rankViewHolder.noView.setVisibility(View.VISIBLE);
      rankViewHolder.noView.setText(String.valueOf(rankInfo.getRankValue()));
    }
    int r = ToolUtil.dp2px(rootview.getContext(), 100);
    RequestOptions requestOptions = new RequestOptions();
    requestOptions.optionalTransform(new RoundCornerTransform(r, r, r, r));
    Glide.with(rootview.getContext())
        .load(rankInfo.getHeadPic())
        .apply(requestOptions)
        .into(rankViewHolder.avatarView);
    rankViewHolder.nameView.setText(rankInfo.getNickName());
    if (rankType == RankType.SCORE) {
      rankViewHolder.timeView.setText(rankInfo.getScore());
    } else if (rankType == RankType.TIME) {
      rankViewHolder.timeView.setText(rankInfo.getUseTime());
    }
  }

  /**
   * Each message scrolls the current list by STEP_VALUE over 2000 ms and then queues the next
   * message 2000 ms later, so the scrolling runs on without a gap.
   */
  Handler handler =
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          // Turning auto-scroll off ends the loop: this tick neither scrolls nor queues another
          // message.
          if (!autoScroll) {
            return;
          }
          currentListView.smoothScrollBy(STEP_VALUE, 2000);
          handler.sendEmptyMessageDelayed(0x01, 2000);
        }
      };
}
