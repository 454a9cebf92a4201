/*
 * Loads items from the content channel over SOAP, with category 0 and ten items per page, and
 * shows each as a row that opens MyHuoDongDetailsActivity when tapped. request(page) builds the
 * envelope on a new thread, stores the fetched list in news and sends message 0 to myHandler.
 * handleMessage then passes news to notifiData on the thread that created the adapter. Nothing
 * here changes the category; every request uses the same fixed values except the page index.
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
import com.caldevo.ui.me.myinfo.MyHuoDongDetailsActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InvestmentAdviserListAdapter extends BaseListViewAdapter<News> {


    /**
     * Shared by the worker thread, which replaces it with each fetched list, and by myHandler,
     * which reads it when message 0 arrives.
     */
    private List<News> news = new ArrayList<News>();
    public InvestmentAdviserListAdapter(Activity context) {
        super(context, false);
        // Runs after the field initializers, so news and myHandler already exist when this first
        // load starts.
        refreshDown(null);
    }


    @Override
    public void request(int page) {
       // A new thread per call keeps the network I/O off the main thread; the UI is updated only
       // through myHandler.
       new Thread(){
            @Override
            public void run() {
                super.run();
                try{
                  String soap="<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                          "  <soap12:Body>\n" +
                          "    <get_model_list xmlns=\"http://tempuri.org/\">\n" +
                          "      <channel_name>content</channel_name>\n" +
                          "      <category_id>0</category_id>\n" +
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
                  // On any exception no message is posted, so this page never reaches notifiData.
                  e.printStackTrace();
                }
            }
       }.start();
    }

   /**
    * The no-argument Handler constructor binds it to the looper of the thread that builds the
    * adapter, which is where handleMessage and notifiData then run.
    */
   private Handler myHandler=new Handler(){
       @Override
       public void handleMessage(Message msg) {
           // Only what == 0 is acted on; any other message code falls through the switch and is
           // ignored.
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
            convertView = layoutInflater.inflate(R.layout.investmentadviser_list_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set again on every bind so that a recycled row opens the item at its current position,
        // not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext,MyHuoDongDetailsActivity.class);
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
        // 时间
        private TextView dateView;
        // 描述
        private TextView descriptionView;


        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            imageView = (ImageView) convertView.findViewById(R.id.image_iv);
            titleView = (TextView) convertView.findViewById(R.id.title_tv);
            dateView = (TextView) convertView.findViewById(R.id.date_tv);
            descriptionView = (TextView) convertView.findViewById(R.id.discription_tv);
        }


        /**
         * descriptionView is found but never set, so recycled rows keep old text there.
         */
        public void init(News newsItem) {
            GlideUtils.loadImage(context, newsItem.getImg_url(), imageView);
            titleView.setText(newsItem.getTitle());
            // The date shown is the item's add time, passed through StringUtils.StringValue before
            // display.
            dateView.setText(StringUtils.StringValue(newsItem.getAdd_time()));
        }

        @Override
        public void onClick(View v) {

        }
    }
}
