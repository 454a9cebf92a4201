/*
 * Builds a home screen inside a pull-to-refresh scroll view, with an image banner, one headline
 * block, a column of counselor rows and a message-count badge. onCreateView starts one worker
 * thread per request. Each thread sends a SOAP 1.2 envelope through NewWorks, stores the parsed
 * list in a field and posts a code to myHandler, which fills the views: 0 for the banner, 1 for
 * the headline, 2 for the rows and 3 for the badge. Only the message count is fetched again, on
 * pull-down and on each onStart after the first, and only for a logged-in user.
 */
package com.caldevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.caldevo.R;
import com.caldevo.module.home.HomeBanner;
import com.caldevo.module.myant.News;
import com.caldevo.network.NewWorks;
import com.caldevo.ui.BaseFragment;
import com.caldevo.ui.home.SearchActivity;
import com.caldevo.ui.me.myinfo.MyMessagesActivity;
import com.caldevo.ui.me.myinfo.MyNewsDetailsActivity;
import com.caldevo.ui.me.myinfo.MyTouGuActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.NewAccountManagerUtils;
import com.caldevo.view.FlyBanner;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {
    private View parentView;
    private FlyBanner bannerView;
    private LinearLayout counselorView;
    private TextView duxinwen, gentougu, jiaquanzi, xuanchelue, message_num_tv;
    private List<HomeBanner> banner, homeList, homeData;
    private PullToRefreshScrollView scrollView;
    private TextView home_titles_tv, home_context_tv;
    private LinearLayout home_disc_ll;

    public static HomeFragment newInstance() {

        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_home, container, false);
        scrollView = (PullToRefreshScrollView) parentView.findViewById(R.id.scroll_View);
        // PULL_FROM_START enables only pull-down, which is why onPullUpToRefresh can stay empty.
        scrollView.setOnRefreshListener(this);
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        bannerView = (FlyBanner) parentView.findViewById(R.id.view_pager);
        counselorView = (LinearLayout) parentView.findViewById(R.id.counselor_ll);
        home_titles_tv = (TextView) parentView.findViewById(R.id.home_titles_tv);
        home_context_tv = (TextView) parentView.findViewById(R.id.home_context_tv);
        home_disc_ll = (LinearLayout) parentView.findViewById(R.id.home_disc_ll);
        duxinwen = (TextView) parentView.findViewById(R.id.duxinwen);
        gentougu = (TextView) parentView.findViewById(R.id.gentougu);
        jiaquanzi = (TextView) parentView.findViewById(R.id.jiaquanzi);
        xuanchelue = (TextView) parentView.findViewById(R.id.xuanchelue);
        // The four labels have no branch in onClick below; their taps reach only super.onClick and
        // onChildFragmentClickListener.
        duxinwen.setOnClickListener(this);
        gentougu.setOnClickListener(this);
        jiaquanzi.setOnClickListener(this);
        xuanchelue.setOnClickListener(this);
        parentView.findViewById(R.id.home_message_iv).setOnClickListener(this);
        parentView.findViewById(R.id.home_search_tv).setOnClickListener(this);
        message_num_tv = (TextView) parentView.findViewById(R.id.message_num_tv);
        // The three loads run in parallel, so codes 0, 1 and 2 can arrive in any order; each case
        // fills only its own views.
        getBannerData();
        getHomeData();
        getHomeList();
        // The count request sends the current user id, so it is only started when isLogin()
        // reports a logged-in user.
        if (isLogin()) {
            getMessageNum();
        }
        return parentView;
    }

    /**
     * Collects image URLs in list order, so banner position n shows entry n of banners. The item
     * listener is empty, so taps on the banner do nothing.
     */
    private void initBannerView(List<HomeBanner> banners) {
        List<String> images = new ArrayList<>();
        for (HomeBanner banner : banners) {
            images.add(banner.getImgUrl());
        }

        bannerView.setImagesUrl(images);
        bannerView.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    /**
     * Sends get_slide_list for the news channel with top 3 on a worker thread; the list lands in
     * banner, and code 0 tells the handler to show it.
     */
    public void getBannerData() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_slide_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <channel_name>news</channel_name>\n" +
                            "      <top>3</top>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_slide_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    banner = NewWorks.ConnectNetWorksBanner(soap);
                    // If the request throws, no message is sent and the banner stays empty; the
                    // other loaders in this class behave the same way.
                    myHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Sends get_hot_list with top 1 but parses the reply with ConnectNetWorksBanner, so the
     * headline arrives as a HomeBanner list. Code 1 reads only entry 0.
     */
    public void getHomeData() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_hot_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <channel_name>news</channel_name>\n" +
                            "      <category_id>0</category_id>\n" +
                            "      <top>1</top>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_hot_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    homeData = NewWorks.ConnectNetWorksBanner(soap);
                    myHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * The same request as getHomeData, but for the photo channel with top 5; the result drives the
     * counselor rows under code 2.
     */
    public void getHomeList() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_hot_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <channel_name>photo</channel_name>\n" +
                            "      <category_id>0</category_id>\n" +
                            "      <top>5</top>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_hot_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    homeList = NewWorks.ConnectNetWorksBanner(soap);
                    myHandler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    @Override
    public void onClick(View v) {
        // A single tap runs the base class handler, then the child-click listener, then the id
        // checks below, in that order.
        super.onClick(v);
        if (onChildFragmentClickListener != null) {
            onChildFragmentClickListener.fragmentClick(v);
        }
        if (v.getId() == R.id.home_message_iv) {
            Intent intent = new Intent(getActivity(), MyMessagesActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.home_search_tv) {
            Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
            startActivity(searchIntent);
        }

    }

    /**
     * Created with the no-argument constructor in a field initializer, so it runs on the looper of
     * the thread that constructs the fragment. Each case reads the field that its worker thread
     * wrote before sending the code.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (banner != null) {
                        initBannerView(banner);
                    }
                    break;
                case 1:
                    if (homeData != null && homeData.size() > 0) {
                        // Only the first entry is used. When the list is null or empty, the
                        // headline keeps its layout text and gets no click listener.
                        final HomeBanner headline = homeData.get(0);
                        home_titles_tv.setText(headline.getTitles());
                        home_context_tv.setText(headline.getZhaiyao());
                        home_disc_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tap copies the HomeBanner into a News so
                                // MyNewsDetailsActivity receives it under "OBJECT_EXTRA". Unlike
                                // the counselor rows, this copy includes the update time.
                                News news = new News();
                                news.setId(headline.getId());
                                news.setTitle(headline.getTitles());
                                news.setContent(headline.getContent());
                                news.setZhaiyao(headline.getZhaiyao());
                                news.setImg_url(headline.getImgUrl());
                                news.setUpdate_time(headline.getUpdateTime());
                                Intent intent = new Intent(getActivity(), MyNewsDetailsActivity.class);
                                intent.putExtra("OBJECT_EXTRA", news);
                                getActivity().startActivity(intent);
                            }
                        });
                    }

                    break;
                case 2:
                    // getActivity() is null once the fragment is detached, and the rows need it
                    // both to inflate and to load images, so a late reply is skipped.
                    if ((homeList != null) && getActivity() != null) {
                        // Clearing first means a second delivery of code 2 replaces the rows
                        // instead of adding a duplicate set.
                        counselorView.removeAllViews();
                        for (int i = 0; i < homeList.size(); i++) {
                            final HomeBanner homeBanner = homeList.get(i);
                            // With a null parent, the layout_ attributes on the item layout's root
                            // are not applied, and the row gets the container's default layout
                            // params when added below.
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_counselor_item, null);
                            ImageView counselor_avatar_iv = (ImageView) view.findViewById(R.id.counselor_avatar_iv);
                            TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
                            TextView discription_tv = (TextView) view.findViewById(R.id.discription_tv);
                            TextView context_tv = (TextView) view.findViewById(R.id.context_tv);
                            GlideUtils.loadImage(getActivity(), homeBanner.getImgUrl(), counselor_avatar_iv);
                            name_tv.setText(homeBanner.getTitles());
                            // The zhaiyao value is shown after a fixed label prefix.
                            discription_tv.setText("执业证号：" + homeBanner.getZhaiyao());
                            context_tv.setText(homeBanner.getContent());
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each row captures its own homeBanner, so a tap opens
                                    // MyTouGuActivity with that row's data under "OBJECT_EXTRA".
                                    News news = new News();
                                    news.setId(homeBanner.getId());
                                    news.setTitle(homeBanner.getTitles());
                                    news.setContent(homeBanner.getContent());
                                    news.setZhaiyao(homeBanner.getZhaiyao());
                                    news.setImg_url(homeBanner.getImgUrl());
                                    Intent intent = new Intent(getActivity(), MyTouGuActivity.class);
                                    intent.putExtra("OBJECT_EXTRA", news);
                                    getActivity().startActivity(intent);
                                }
                            });
                            counselorView.addView(view);
                        }

                    }
                    break;
                case 3:
                    // The badge shows the size of the fetched list. A size of 0 hides it, and 3
                    // items show it with the text 3.
                    if (news.size() == 0) {
                        message_num_tv.setVisibility(View.GONE);
                    } else {
                        message_num_tv.setVisibility(View.VISIBLE);
                        message_num_tv.setText("" + news.size());
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };


    public void getMessageNum() {
        // Ends any running pull-down animation at once, before the request starts, so the spinner
        // stops without waiting for the count.
        scrollView.onRefreshComplete();
        new Thread() {
            public void run() {
                super.run();
                try {
                    // The user id is HTML-escaped before it goes into the user_name element, so
                    // characters such as < or & do not break the envelope.
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_new_message xmlns=\"http://tempuri.org/\">\n" +
                            "      <user_name>" + TextUtils.htmlEncode(String.valueOf(NewAccountManagerUtils.getInstance().getUserID())) + "</user_name>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_new_message>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    // The parsed list replaces the field that code 3 counts.
                    news = NewWorks.ConnectNetWorksNews(soap);
                    myHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Written by the getMessageNum worker and read by the handler's code 3.
     */
    private List<News> news = new ArrayList<>();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Without a logged-in user there is nothing to load, so the refresh is ended at once
        // instead of leaving the spinner running.
        if (isLogin()) {
            getMessageNum();
        }else {
            scrollView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Set per instance, so a new HomeFragment starts with true again; onStart clears it on its
     * first call.
     */
    private boolean firstStart=true;
    @Override
    public void onStart() {
        super.onStart();

        // The first start already loaded the count in onCreateView.
        if(firstStart){
            firstStart=false;
        }
        else if (!TextUtils.isEmpty(NewAccountManagerUtils.getInstance().getUserID())) {
            getMessageNum();
        }
    }
}
