/*
 * Loads news items for one category over SOAP, ten per page, and shows each as a row that opens
 * MyNewsDetailsActivity when tapped. request(page) builds the SOAP envelope on a new background
 * thread, stores the fetched list in the news field and sends message 0 to myHandler. myHandler
 * then passes that list to notifiData on its own thread. The news field is the state that the
 * worker thread and the handler share. setOptions switches the category and starts loading again
 * through refreshDown(null).
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.myant.News;
import com.caldevo.network.NewWorks;
import com.caldevo.ui.me.myinfo.MyNewsDetailsActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationListAdapter extends BaseListViewAdapter<News> {


    private List<News> news = new ArrayList<News>();
    /**
     * Starts at "4" and is read into the envelope each time request runs, so a value set through
     * setOptions applies from the next request on.
     */
    private String category_id="4";

    public InformationListAdapter(Activity context) {
        super(context, false);
        refreshDown(null);
    }

    /**
     * The id is put into the XML text exactly as given, so it must already be valid element
     * content.
     */
    public void setOptions(String category_id){
        this.category_id=category_id;
        refreshDown(null);
    }

    @Override
    public void request(int page) {
       // Each call starts a fresh thread because Android forbids network I/O on the main thread;
       // the UI is reached only later, through myHandler.
       new Thread(){
            @Override
            public void run() {
                super.run();
                try{
                  String soap="<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                          "  <soap12:Body>\n" +
                          "    <get_model_list xmlns=\"http://tempuri.org/\">\n" +
                          "      <channel_name>news</channel_name>\n" +
                          "      <category_id>"+category_id+"</category_id>\n" +
                          "      <page_size>10</page_size>\n" +
                          "      <page_index>"+page+"</page_index>\n" +
                          "      <token>YOUR_API_TOKEN</token>\n" +
                          "    </get_model_list>\n" +
                          "  </soap12:Body>\n" +
                          "</soap12:Envelope>";
                  if(page==1){
                      news.clear();
                  }
                  news = NewWorks.ConnectNetWorksNews(soap);
                  myHandler.sendEmptyMessage(0);
                }catch (Exception e){
                  // On any exception no message is sent, so notifiData is not called for that
                  // page.
                  e.printStackTrace();
                }
            }
       }.start();
    }

   /**
    * Built by a field initializer with the no-argument Handler constructor, so it is bound to the
    * looper of the thread that constructs the adapter, and notifiData runs there rather than on
    * the worker.
    */
   private Handler myHandler=new Handler(){
       @Override
       public void handleMessage(Message msg) {
           switch (msg.what){
               case 0:
                   notifiData(news);
                   break;
           }
       }
   };



    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.information_list_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind and replaces the one a recycled view had, so a
        // tap opens the item now at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, MyNewsDetailsActivity.class);
                // News must be Serializable or Parcelable for this putExtra overload to apply.
                intent.putExtra("OBJECT_EXTRA",getItem(position));
                mContext.startActivity(intent);
            }
        });
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder implements View.OnClickListener {

        private Activity context;
        // 图片
        private ImageView imageView;
        // 标题
        private TextView titleView;
        // 来源
        private TextView sourceView;
        // 时间
        private TextView dateView;


        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            imageView = (ImageView) convertView.findViewById(R.id.avatar_iv);
            titleView = (TextView) convertView.findViewById(R.id.name_tv);
            sourceView = (TextView) convertView.findViewById(R.id.price_tv);
            dateView = (TextView) convertView.findViewById(R.id.date_tv);
        }


        public void init(News newsItem) {
            GlideUtils.loadImage(context, newsItem.getImg_url(), imageView);
            titleView.setText(newsItem.getTitle());
            sourceView.setText(newsItem.getSource());
            dateView.setText(StringUtils.StringValue(newsItem.getUpdate_time()));
        }

        @Override
        public void onClick(View v) {

        }
    }
}
