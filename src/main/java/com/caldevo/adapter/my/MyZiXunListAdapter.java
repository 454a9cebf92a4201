/*
 * Loads a paged list of HomeBanner entries through a SOAP request and shows each one as a
 * counselor row. The constructor calls refreshDown(null). request builds the envelope on a
 * background thread, stores the parsed list in homeList and posts message 0. The Handler then
 * passes homeList to notifiData on the thread that owns its looper. getView binds the image,
 * title, summary and content of each item.
 */
package com.caldevo.adapter.my;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.home.HomeBanner;
import com.caldevo.network.NewWorks;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.NewAccountManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class MyZiXunListAdapter extends BaseListViewAdapter<HomeBanner> {

    private List<HomeBanner> homeList = new ArrayList<HomeBanner>();

    /**
     * This Handler is made with the no-argument constructor, so it is bound to the looper of the
     * thread that constructs the adapter, and notifiData runs there rather than on the worker
     * thread.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 获取到网址的一些信息
                    notifiData(homeList);
                    break;
            }
        }

    };


    public MyZiXunListAdapter(Activity context) {
        super(context, false);
        refreshDown(null);
    }

    @Override
    public void request(int page) {
        // Each call starts a new thread. If building or sending the request throws, homeList keeps
        // its old value, no message is posted and the exception is only printed.
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // page_size is fixed at 10, page_index is the page number passed in, and
                    // user_name is the current user's ID.
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope " +
                            "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http" +
                            "://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n    <get_related_list xmlns=\"http://tempuri.org/\">\n      <channel_name>photo</channel_name>\n      <user_name>" + NewAccountManagerUtils.getInstance().getUserID() +
                            "</user_name>\n      <page_size>10</page_size>\n      " +
                            "<page_index>" + page + "</page_index>\n      <token>YOUR_API_TOKEN</token>\n    </get_related_list>\n  </soap12:Body>\n</soap12:Envelope>";
                    //封装请求
                    homeList = NewWorks.ConnectNetWorksBanner(soap);
                    //收到数据通知
                    myHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public View getView(int position, View convertView) {
        HomeBanner item = getItem(position);
        // A new row is inflated on every call and convertView is not reused, so each view lookup
        // below runs for every row.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_counselor_item, null);
        ImageView counselor_avatar_iv = (ImageView) convertView.findViewById(R.id.counselor_avatar_iv);
        TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
        TextView discription_tv = (TextView) convertView.findViewById(R.id.discription_tv);
        TextView context_tv = (TextView) convertView.findViewById(R.id.context_tv);
        //项目图片
        GlideUtils.loadImage(mContext, item.getImgUrl(), counselor_avatar_iv);
        //项目名称
        name_tv.setText(item.getTitles());
        //执业证号
        discription_tv.setText("执业证号：" + item.getZhaiyao());
        //项目描述
        context_tv.setText(item.getContent());
        return convertView;
    }
}
