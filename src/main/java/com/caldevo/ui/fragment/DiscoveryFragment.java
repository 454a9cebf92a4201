/*
 * Shows a discovery screen with a header card and three category labels above an embedded
 * DiscoverListFragment. onCreateView starts two worker threads. One sends a SOAP 1.2 envelope
 * through NewWorks for the category list, and the other asks for the top list of category "0".
 * Each thread stores its result in a field and posts message 0 or 1 to myHandler, which updates
 * the views on the handler's thread. Tapping a label passes the id of the category filled into it
 * to the list fragment. Tapping the header opens MyTouGuActivity with the item saved in the static
 * NetWorkUtils.news.
 */
package com.caldevo.ui.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldevo.R;
import com.caldevo.module.myant.Category;
import com.caldevo.module.myant.News;
import com.caldevo.network.NetWorkUtils;
import com.caldevo.network.NewWorks;
import com.caldevo.ui.discovery.DiscoverListFragment;
import com.caldevo.ui.me.myinfo.MyTouGuActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends Fragment implements View.OnClickListener {
    private ImageView me_avatar_iv;
    private TextView name_tv, discription_tv;
    private View view;
    private TextView chipaitougu, minjiandaniu, gutanxinxiu;
    private DiscoverListFragment discoverListFragment;
    private List<Category> categories;

    public static DiscoveryFragment newInstance() {

        DiscoveryFragment fragment = new DiscoveryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_discovery, container, false);
        chipaitougu = (TextView) view.findViewById(R.id.chipaitougu);
        minjiandaniu = (TextView) view.findViewById(R.id.minjiandaniu);
        gutanxinxiu = (TextView) view.findViewById(R.id.gutanxinxiu);
        me_avatar_iv = (ImageView) view.findViewById(R.id.me_avatar_iv);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        discription_tv = (TextView) view.findViewById(R.id.discription_tv);
        view.findViewById(R.id.header_rl).setOnClickListener(this);
        chipaitougu.setOnClickListener(this);
        minjiandaniu.setOnClickListener(this);
        gutanxinxiu.setOnClickListener(this);
        // The list fragment is created and added here, so its adapter exists only once this
        // transaction runs; commit() schedules it rather than running it at once.
        discoverListFragment = DiscoverListFragment.newInstance();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.dicover_layout, discoverListFragment).commit();
        // The two requests run on separate threads in parallel, so messages 0 and 1 can reach the
        // handler in either order.
        getBannerCategory();
        getTitleHot("0");
        return view;
    }

    public void getBannerCategory() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_category_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <channel_name>photo</channel_name>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_category_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    // Runs on the worker thread, and the result reaches the views only through the
                    // categories field and message 0. On any exception the stack trace is printed
                    // and no message is sent, so the labels keep their layout text.
                    categories = NewWorks.ConnectNetWorksCategory(soap);
                    myHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until onCreateView has created the list fragment.
        if (discoverListFragment != null) {
            switch (v.getId()) {
                case R.id.header_rl:
                    // NetWorkUtils.news is a static field set by message 1 to the first top-list
                    // item; until it is set, a header tap does nothing.
                    if (NetWorkUtils.news != null) {
                        Intent intent = new Intent(getActivity(), MyTouGuActivity.class);
                        intent.putExtra("OBJECT_EXTRA", NetWorkUtils.news);
                        getActivity().startActivity(intent);
                    }
                    break;
                case R.id.chipaitougu:
                    // This label gets its text from categories entry 0 in message 0, so index 0
                    // pairs the label with that entry. A label without text is skipped.
                    if (!TextUtils.isEmpty(chipaitougu.getText().toString())) {
                        discoverListFragment.setCategoryId(categories.get(0).getId());
                    }

                    break;

                case R.id.minjiandaniu:
                    if (!TextUtils.isEmpty(minjiandaniu.getText().toString())) {
                        discoverListFragment.setCategoryId(categories.get(1).getId());
                    }
                    break;

                case R.id.gutanxinxiu:
                    if (!TextUtils.isEmpty(gutanxinxiu.getText().toString())) {
                        discoverListFragment.setCategoryId(categories.get(2).getId());
                    }
                    break;

            }
        }
    }

    /**
     * Created by the no-argument constructor in a field initializer, so it runs on the looper of
     * the thread that constructs the fragment. Case 0 handles the categories, case 1 the top list.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (categories != null) {
                        // Only the first three entries have labels. With two categories,
                        // chipaitougu and minjiandaniu get titles and gutanxinxiu keeps its text;
                        // entries past index 2 are ignored.
                        for (int i = 0; i < categories.size(); i++) {
                            Category category = categories.get(i);
                            if (i == 0) {
                                chipaitougu.setText(category.getTitle());
                            }
                            if (i == 1) {
                                minjiandaniu.setText(category.getTitle());
                            }
                            if (i == 2) {
                                gutanxinxiu.setText(category.getTitle());
                            }
                        }

                    }
                    break;
                case 1:
                    // Only the first item is shown; a null or empty list hides the whole header
                    // block.
                    if (news != null && news.size() > 0) {
                        view.findViewById(R.id.header_rl).setVisibility(View.VISIBLE);
                        // Kept statically so a later header tap can pass it to MyTouGuActivity
                        // under "OBJECT_EXTRA".
                        NetWorkUtils.news = news.get(0);
                        ImageLoader.getInstance().displayImage(news.get(0).getImg_url(), me_avatar_iv);
                        name_tv.setText(news.get(0).getTitle());
                        discription_tv.setText(news.get(0).getContent());
                    } else {
                        view.findViewById(R.id.header_rl).setVisibility(View.GONE);
                    }
                    break;

            }
        }
    };

    /**
     * Empties the list on the calling thread, then fetches the top list on a worker thread and
     * reports with message 1. The id is HTML-escaped so characters such as < or & cannot break the
     * envelope, and String.valueOf turns null into the text null.
     */
    public void getTitleHot(String category_id) {
        news.clear();
        new Thread() {
            public void run() {
                super.run();
                try {
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_top_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <channel_name>photo</channel_name>\n" +
                            "      <category_id>" + TextUtils.htmlEncode(String.valueOf(category_id)) + "</category_id>\n" +
                            "      <top>" + "10" + "</top>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_top_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    // The parsed result replaces the field instead of filling the list cleared
                    // above.
                    news = NewWorks.ConnectNetWorksNews(soap);
                    myHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Starts as an empty list so the clear() at the top of getTitleHot, first called from
     * onCreateView, has a list to work on.
     */
    private List<News> news = new ArrayList<>();
}
