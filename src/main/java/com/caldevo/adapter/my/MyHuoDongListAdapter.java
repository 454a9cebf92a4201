package com.caldevo.adapter.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.myant.News;
import com.caldevo.network.NewWorks;
import com.caldevo.ui.me.myinfo.MyHuoDongDetailsActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.NewAccountManagerUtils;
import com.caldevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动: the content-channel activities the logged-in user signed up for, 10 per page, loaded
 * through a SOAP call on a background thread; items open MyHuoDongDetailsActivity.
 */
public class MyHuoDongListAdapter extends BaseListViewAdapter<News> {

    private List<News> news = new ArrayList<News>();

    /**
     * Created on the thread that constructs the adapter, so notifiData runs there and not on the
     * worker thread that did the network call.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notifiData(news);
                    break;
                default:
                    break;
            }
        }
    };

    public MyHuoDongListAdapter(Activity context) {
        super(context, false);
        refreshDown(null);
    }

    @Override
    public void request(final int page) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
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
                    if (page == 1) {
                        news.clear();
                    }
                    news = NewWorks.ConnectNetWorksNews(soap);
                    // Sent only after the call succeeds; an exception skips the UI update.
                    myHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public View getView(final int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.investmentadviser_list_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebound each time so a recycled row opens the item at its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MyHuoDongDetailsActivity.class);
                intent.putExtra("OBJECT_EXTRA", getItem(position));
                mContext.startActivity(intent);
            }
        });
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder {

        private Activity context;
        private ImageView image_iv;
        private TextView title_tv;
        private TextView date_tv;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            image_iv = (ImageView) convertView.findViewById(R.id.image_iv);
            title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            date_tv = (TextView) convertView.findViewById(R.id.date_tv);
        }

        public void init(News product) {
            GlideUtils.loadImage(context, product.getImg_url(), image_iv);
            title_tv.setText(product.getTitle());
            date_tv.setText(StringUtils.StringValue(product.getAdd_time()));
        }
    }
}
