package com.caldevo.adapter.my;

import android.app.Activity;

import com.caldevo.adapter.InvestmentAdviserListAdapter;
import com.caldevo.module.myant.News;
import com.caldevo.network.NewWorks;
import com.caldevo.utils.NewAccountManagerUtils;

import java.util.List;

/**
 * 我的活动: the content-channel activities the logged-in user signed up for, 10 per page, shown and
 * opened like the activity list it extends.
 */
public class MyHuoDongListAdapter extends InvestmentAdviserListAdapter {

    public MyHuoDongListAdapter(Activity context) {
        super(context);
    }

    /**
     * Runs from the base constructor, before this class's fields exist, so the result goes back to
     * the UI thread through the activity rather than a handler field.
     */
    @Override
    public void request(final int page) {
        // The SOAP call blocks, so it runs off the UI thread; each request starts a thread of its
        // own.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // page_index is the page passed in and page_size is fixed at 10; user_name
                    // carries the ID from NewAccountManagerUtils.
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_related_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <channel_name>content</channel_name>\n" +
                            "      <user_name>" + NewAccountManagerUtils.getInstance().getUserID() + "</user_name>\n" +
                            "      <page_size>10</page_size>\n" +
                            "      <page_index>" + page + "</page_index>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_related_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    // Blocks until the server answers; any exception it throws goes to the catch
                    // below.
                    final List<News> news = NewWorks.ConnectNetWorksNews(soap);
                    // Sent only after the call succeeds; an exception skips the UI update.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifiData(news);
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged; notifiData is not called, so the list keeps what
                    // it already shows.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
