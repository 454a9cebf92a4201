/*
 * Shows a banner and four category tabs above a child news list whose content follows the checked
 * tab. Two worker threads fetch the banner entries and the category list over SOAP, store them in
 * the shared fields banner and categories, and post a message to myHandler. The handler then fills
 * the banner or relabels the tabs on the looper thread it was built on. The category message calls
 * onCheckedChanged itself, because the tab checked at setup never reached the child list. Each tab
 * change passes the matching category's id to that child.
 */
package com.caldevo.ui.fragment;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldevo.R;
import com.caldevo.module.home.HomeBanner;
import com.caldevo.module.myant.Category;
import com.caldevo.network.NewWorks;
import com.caldevo.ui.BaseFragment;
import com.caldevo.ui.information.InformationListFragment;
import com.caldevo.view.FlyBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯
 */

public class InformationFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private FlyBanner bannerView;
    private RadioGroup zixun;
    private RadioButton yaowen, pankou, zhenche, shijian;
    private InformationListFragment informationListFragment;
    private List<HomeBanner> banner;
    private List<Category> categories;

    public static InformationFragment newInstance() {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent, so no parent layout params are applied to its
        // root.
        View view = inflater.inflate(R.layout.fragment_catergory, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        bannerView = (FlyBanner) view.findViewById(R.id.view_pager);
        zixun = (RadioGroup) view.findViewById(R.id.zixun);
        yaowen = (RadioButton) view.findViewById(R.id.yaowen);
        pankou = (RadioButton) view.findViewById(R.id.pankou);
        zhenche = (RadioButton) view.findViewById(R.id.zhenche);
        shijian = (RadioButton) view.findViewById(R.id.shijian);

        // Checking the first tab before the listener is attached means this initial check never
        // calls setCategoryId; the checked tab's category is applied once the categories arrive.
        zixun.check(R.id.yaowen);
        zixun.setOnCheckedChangeListener(this);


        // The child list is created and added before either request starts, so it already exists
        // when a category id arrives. That is why the later null checks in onCheckedChanged pass
        // once the view is built.
        informationListFragment = InformationListFragment.newInstance();
        android.app.FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.information_layout, informationListFragment).commit();

        getBannerData();
        getBannerCategory();
    }

    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that
     * creates the fragment. So handleMessage touches the views there, not on the worker threads.
     * Message 0 means the banner data is ready and 1 means the categories are ready. Each case
     * re-checks its field because a request can return null.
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
                    if (categories != null) {
                        // Only the first four categories are used, one per tab in order. Extra
                        // entries are ignored. With fewer entries the remaining tabs keep their
                        // earlier text: with three categories, shijian is never relabelled.
                        for (int i = 0; i < categories.size(); i++) {
                            Category category = categories.get(i);
                            if (i == 0) {
                                yaowen.setText(category.getTitle());
                            }
                            if (i == 1) {
                                pankou.setText(category.getTitle());
                            }
                            if (i == 2) {
                                zhenche.setText(category.getTitle());
                            }
                            if (i == 3) {
                                shijian.setText(category.getTitle());
                            }
                        }
                        // Checking the tab again before the listener was attached does not fire
                        // it, so this call pushes the checked tab's category to the child list
                        // once its label is set.
                        onCheckedChanged(zixun, zixun.getCheckedRadioButtonId());
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Collects one image URL per banner entry, in list order, for the banner view. Clicks are
     * received but not acted on.
     */
    private void initBannerView(List<HomeBanner> banners) {
        List<String> images = new ArrayList<>();
        for (HomeBanner banner : banners) {
            images.add(banner.getImgUrl());
        }
        bannerView.setImagesUrl(images);
        bannerView.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {

            }
        });
    }

    //网络请求
    public void getBannerData() {
        // The request runs off the calling thread, and the result reaches the UI only through
        // myHandler. If the call throws, the exception is printed, no message is sent, and the
        // banner stays as it was.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                            "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_slide_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <channel_name>news</channel_name>\n" +
                            "      <top>5</top>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_slide_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";


                    // The field is written here and read in handleMessage after message 0 arrives,
                    // so the message must be sent after the assignment.
                    banner = NewWorks.ConnectNetWorksBanner(soap);

                    myHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Fetches the news channel's category list on its own thread, separate from the banner
     * request, so the two messages may arrive in either order.
     */
    public void getBannerCategory() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                            "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_category_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <channel_name>news</channel_name>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_category_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";

                    // Assigned before the message is sent, so case 1 in the handler reads this
                    // list and not an older one.
                    categories = NewWorks.ConnectNetWorksCategory(soap);

                    myHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.yaowen:
                if (informationListFragment == null) {
                    return;
                }
                String yao = yaowen.getText().toString();
                if (TextUtils.isEmpty(yao)) {
                    return;
                }
                informationListFragment.setCategoryId(categories.get(0).getId());
                break;
            case R.id.pankou:
                if (informationListFragment == null) {
                    return;
                }
                String pan = pankou.getText().toString();
                if (TextUtils.isEmpty(pan)) {
                    return;
                }
                informationListFragment.setCategoryId(categories.get(1).getId());
                break;
            case R.id.zhenche:
                if (informationListFragment == null) {
                    return;
                }
                String zhen = zhenche.getText().toString();
                if (TextUtils.isEmpty(zhen)) {
                    return;
                }
                informationListFragment.setCategoryId(categories.get(2).getId());
                break;
            case R.id.shijian:
                if (informationListFragment == null) {
                    return;
                }
                String shi = shijian.getText().toString();
                if (TextUtils.isEmpty(shi)) {
                    return;
                }

                informationListFragment.setCategoryId(categories.get(3).getId());
                break;
            default:
                break;
        }
    }
}
