/*
 * Lists limited-sale products for a selected time slot, with a banner above. Start-up sends the
 * slot request and the banner request, and each response fills its own view. The slot response
 * builds at most five slot views, with the first highlighted. A selected slot passes its promotion
 * id to the adapter and sets the countdown. The adapter loads pages on pull-down and pull-up.
 * currentPosition is shared by every slot listener, so a click knows which slot to restore.
 */
package com.caldevo.ui.zone.limitesales;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.zone.LimiteSalesZoneAdapter;
import com.caldevo.module.Banner;
import com.caldevo.module.Constant;
import com.caldevo.module.Promotion;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.WebActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.TimeFormate;
import com.caldevo.view.CountTimerView;
import com.caldevo.view.FlyBanner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LimiteSalesZoneActivity extends TextHeaderActivity {

    private FlyBanner viewPager;
    private TextView startLabelView, timerLabelView;
    private LinearLayout promotionLayout;
    private CountTimerView timerView;

    private LimiteSalesZoneAdapter adapter;

    /**
     * One background per slot index. The five entries match the cap of five slots in
     * setPromotionLayout; redColor marks the selected slot.
     */
    private String[] colors = {"#666666", "#7d7d7d", "#898989", "#959595", "#a6a6a6"};
    private String redColor = "#fb363f";

    /**
     * Index of the highlighted slot; it starts at 0 to match slot 0, which setPromotionLayout
     * highlights first.
     */
    private int currentPosition = 0;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_limitesales_zone);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, getString(R.string.zone_limite_sales_title), getString(R.string.zone_limite_sales_sub_title));
    }

    @Override
    protected void onRightClick(View view) {
        super.onRightClick(view);
        Intent intent = new Intent(this, WebActivity.class);
        // The right header button opens WebActivity with the LIMITE_SALES type ordinal.
        intent.putExtra("TYPE", Constant.WebType.LIMITE_SALES.ordinal());
        startActivity(intent);
    }

    @Override
    public void initView() {
        viewPager = (FlyBanner) findViewById(R.id.view_pager);
        startLabelView = (TextView) findViewById(R.id.start_label_tv);
        timerLabelView = (TextView) findViewById(R.id.timer_label_tv);
        promotionLayout = (LinearLayout) findViewById(R.id.promotion_layout);
        timerView = (CountTimerView) findViewById(R.id.timer_view);

        final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new LimiteSalesZoneAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which the listener below maps to adapter.refreshDown
        // and adapter.refreshUp.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = (TextView) findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
        initRefreshListView(this, listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(listView);
            }
        });

        // Both requests are asynchronous and independent, so either response can arrive first.
        promotionSeckills();

        loadBanner();


    }

    /**
     * 加载限时特推广告
     */
    private void loadBanner() {
        // Banners are requested for the stored trade city id and the LIMITE_SALES banner type
        // ordinal.
        Call<BaseSequenceType<Banner>> call = NetworkRequest.getInstance().bannerList(AccountManagerUtils.getInstance().getTradeCityID(), Constant.Banner.LIMITE_SALES.ordinal());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Banner>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Banner>> call, Response<BaseSequenceType<Banner>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Banner> entity = response.body();
                    if (entity != null) {
                        final List<Banner> banners = entity.getList();
                        // A missing or empty list leaves the banner as it is.
                        if (banners != null && !banners.isEmpty()) {
                            List<String> images = new ArrayList<>();
                            for (Banner banner : banners) {
                                images.add(banner.bannerImage);
                            }

                            viewPager.setImagesUrl(images);
                            // The banners and images lists share one order, so a click at position
                            // 2 opens the bannerUrl of the third banner.
                            viewPager.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(LimiteSalesZoneActivity.this, WebActivity.class);
                                    intent.putExtra("TYPE", Constant.WebType.BANNER.ordinal());
                                    intent.putExtra("STRING_EXTRA", banners.get(position).bannerUrl);
                                    startActivity(intent);
                                }
                            });
                        }

                    }

                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Banner>> call, Throwable t) {
            }
        });
    }


    /**
     * 加载时间段
     */
    private void promotionSeckills() {
        Call<BaseSequenceType<Promotion>> call = NetworkRequest.getInstance().promotionSeckills("1");
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Promotion>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Promotion>> call, Response<BaseSequenceType<Promotion>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Promotion> entity = response.body();
                    if (entity != null) {
                        // Only api_code "0" builds the slots; other codes and failures add none.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            setPromotionLayout(entity.getList());
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                        }

                    }

                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Promotion>> call, Throwable t) {
            }
        });
    }


    private void setPromotionLayout(final List<Promotion> promotions) {
        if (promotions != null && !promotions.isEmpty()) {
            final int size = promotions.size();
            // The loop stops at the smaller of the list size and five. For example, 7 promotions
            // give slots 0 to 4, and 2 promotions give slots 0 and 1.
            for (int i = 0; i < size && i <= 4; i++) {
                final Promotion promotion = promotions.get(i);
                final LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.limite_sales_promotion_item_layout, null);
                // Width 0 with weight 1 gives each slot an equal share of the row.
                itemLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                itemLayout.setBackgroundColor(Color.parseColor(colors[i]));
                TextView dateView = (TextView) itemLayout.findViewById(R.id.date_tv);
                TextView nameView = (TextView) itemLayout.findViewById(R.id.name_tv);

                // Status 1 gets the limite_sales_tips0 text, and every other status gets the start
                // text.
                if (promotion.promotionStatus == 1) {
                    nameView.setText(getString(R.string.limite_sales_tips0));
                } else {
                    itemLayout.setBackgroundColor(Color.parseColor(colors[i]));
                    nameView.setText(getString(R.string.limite_sales_start_tips));
                }
                dateView.setText(TimeFormate.formatHourTime(promotion.promotionStart));
                // The index is stored as a string in the tag, and the click listener parses it
                // back.
                itemLayout.setTag("" + i);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int clickPosition = Integer.parseInt((String) itemLayout.getTag());
                        // Clicking the highlighted slot does nothing. With currentPosition 0, a
                        // click on slot 3 sends slot 3's id to the adapter, turns slot 3 red,
                        // resets child 0 to colors[0], stores 3 and sets the countdown from
                        // promotions.get(3). Restoring the old slot relies on its child index
                        // equalling its slot index.
                        if (clickPosition != currentPosition) {
                            adapter.setPromotionID(promotion.promotionId);
                            itemLayout.setBackgroundColor(Color.parseColor(redColor));
                            promotionLayout.getChildAt(currentPosition).setBackgroundColor(Color.parseColor(colors[currentPosition]));
                            currentPosition = clickPosition;
                            Promotion temp = promotions.get(currentPosition);
                            setTimerView(temp);
                        }
                    }
                });
                // Slot 0 starts out highlighted and sets the list's promotion and the countdown,
                // which matches the initial currentPosition of 0.
                if (i == 0) {
                    itemLayout.setBackgroundColor(Color.parseColor(redColor));
                    adapter.setPromotionID(promotion.promotionId);
                    setTimerView(promotion);
                }
                promotionLayout.addView(itemLayout);
            }
        }
    }


    /**
     * Status 1 counts down to promotionEnd, and any other status counts down to promotionStart.
     * Both labels show the start hour from formatHourTime.
     */
    private void setTimerView(Promotion promotion) {
        if(promotion.promotionStatus == 1) {
            timerView.setTime(promotion.promotionEnd);
            startLabelView.setText("抢购中 " + TimeFormate.formatHourTime(promotion.promotionStart) + "开抢");
            timerLabelView.setText("距结束");
        } else {
            timerView.setTime(promotion.promotionStart);
            startLabelView.setText("即将开始 " + TimeFormate.formatHourTime(promotion.promotionStart) + "开抢");
            timerLabelView.setText("距开始");
        }
    }

}
