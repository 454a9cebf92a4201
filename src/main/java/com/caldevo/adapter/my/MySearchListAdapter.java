/*
 * Shows the results of a keyword search over news items. The results are fetched through a SOAP
 * call to NewWorks.ConnectNetWorksNews on a background thread, then handed to notifiData through
 * myHandler. Each row shows an image, title, source and update time. A tap opens
 * MyNewsDetailsActivity with the whole News object as an extra. setOptions replaces the keywords
 * and starts a new refreshDown.
 */
package com.caldevo.adapter.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.myant.News;
import com.caldevo.network.NewWorks;
import com.caldevo.ui.me.myinfo.MyNewsDetailsActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MySearchListAdapter extends BaseListViewAdapter<News> {

    /**
     * Latest result set: page 1 replaces it with the service's answer, and any later page replaces
     * it with an empty list.
     */
    private List<News> news = new ArrayList<>();
    /**
     * Set at construction and by setOptions, and read by the worker thread when it builds each
     * envelope.
     */
    private String keywords;
    /**
     * Bound to the looper of the constructing thread, so notifiData runs there rather than on the
     * worker thread.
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
    public MySearchListAdapter(Activity context,String keywords) {
        super(context, false);
        this.keywords = keywords;
        refreshDown(null);
    }

    public void setOptions(String keywords) {
        this.keywords = keywords;
        refreshDown(null);
    }

    @Override
    public void request(final int page) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // escape the user's keywords so they cannot break the SOAP envelope
                    String safeKeywords = keywords == null ? null : TextUtils.htmlEncode(keywords);
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_search_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <keywords>"+ safeKeywords +"</keywords>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_search_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    // The service sends no pages but the whole result: page 1 shows it, and a later
                    // page (a pull-up) has nothing more to append.
                    if (page == 1){
                        news.clear();
                    }
                    // For page 2 or later the envelope is built but not sent, and notifiData
                    // receives an empty list.
                    news = page == 1 ? NewWorks.ConnectNetWorksNews(soap) : new ArrayList<News>();
                    myHandler.sendEmptyMessage(0);
                }catch (Exception e){
                    // On any exception nothing is posted to the handler, so the shown results stay
                    // as they were.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public View getView(final int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.information_list_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new listener is set on every bind so that it captures the current position; a recycled
        // row then opens the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyNewsDetailsActivity.class);
                // The News object itself travels in the Intent, so the details screen gets the
                // data without another request.
                intent.putExtra("OBJECT_EXTRA", getItem(position));
                mContext.startActivity(intent);
            }
        });
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {
        private Activity context;
        private ImageView avatar_iv;
        private TextView name_tv;
        private TextView price_tv;
        private TextView date_tv;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
            name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            date_tv = (TextView) convertView.findViewById(R.id.date_tv);
        }

        public void init(News item) {
            // The image is loaded through the holder's Activity, into the row's avatar view.
            GlideUtils.loadImage(context,item.getImg_url(), avatar_iv);
            name_tv.setText(item.getTitle());
            price_tv.setText(item.getSource());
            // The update time goes through StringUtils.StringValue before it is shown.
            date_tv.setText(StringUtils.StringValue(item.getUpdate_time()));
        }

        @Override
        public void onClick(View v) {
        }
    }
}
