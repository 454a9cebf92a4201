/*
 * Loads the signed-in user's messages, page by page, from a SOAP service and shows each one's
 * title, HTML-rendered content and post time. request builds the envelope with the user id, a page
 * size of 10 and the page index, then calls NewWorks.ConnectNetWorksNews on a background thread.
 * It then posts message 0 to myHandler, which passes the fetched list to notifiData on the
 * handler's thread. The constructor and setOptions both start loading through refreshDown(null).
 */
package com.caldevo.adapter.my;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.myant.News;
import com.caldevo.network.NewWorks;
import com.caldevo.utils.NewAccountManagerUtils;
import com.caldevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyMessageListAdapter extends BaseListViewAdapter<News> {

    /**
     * Holds only the list from the latest response; each request replaces the reference, and the
     * adapter's own data is built through notifiData.
     */
    private List<News> news = new ArrayList<>();
    private String category_id = "4";
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, normally
     * the main thread. notifiData therefore runs there, while the network call runs on the worker
     * thread.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    notifiData(news);
                    break;
                default:
                    break;
            }
        }
    };
    public MyMessageListAdapter(Activity context) {
        super(context, false);
        refreshDown(null);
    }

    /**
     * Stores the new category and starts a refresh at once.
     */
    public void setOptions(String category_id) {
        this.category_id = category_id;
        refreshDown(null);
    }

    @Override
    public void request(final int page) {
        // Each request starts its own thread, because Android does not allow network I/O on the
        // main thread.
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_message_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <user_name>"+ NewAccountManagerUtils.getInstance().getUserID() +"</user_name>\n" +
                            "      <page_size>10</page_size>\n" +
                            "      <page_index>" +page+ "</page_index>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_message_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    if (page == 1){
                        news.clear();
                    }
                    // If the call or the envelope building throws, the catch only prints the trace
                    // and no message is sent, so the list keeps its previous rows.
                    news = NewWorks.ConnectNetWorksNews(soap);
                    myHandler.sendEmptyMessage(0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.message_list_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        private Activity context;
        private TextView name_tv;
        private TextView price_tv;
        private TextView date_tv;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            date_tv = (TextView) convertView.findViewById(R.id.date_tv);
        }

        public void init(News item) {
            name_tv.setText(item.getTitle());
            // The content is parsed as HTML, so tags in it show as formatting rather than as raw
            // markup.
            price_tv.setText(Html.fromHtml(item.getContent()));
            date_tv.setText(StringUtils.StringValue(item.getPost_time()));
        }

        @Override
        public void onClick(View v) {
        }
    }
}
