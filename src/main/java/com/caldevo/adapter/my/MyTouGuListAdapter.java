/*
 * Lists the comments on one item, identified by id, from a paged SOAP service. Each row shows the
 * avatar url and title given to the constructor, the commenter's name and content, and an optional
 * reply with its time. request runs NewWorks.ConnectNetWorksTouGu on a worker thread with a page
 * size of 10 and the requested page index, and myHandler then passes the list to notifiData.
 * Loading begins in the constructor with refreshDown(null).
 */
package com.caldevo.adapter.my;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.myant.TouGu;
import com.caldevo.network.NewWorks;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTouGuListAdapter extends BaseListViewAdapter<TouGu> {

    /**
     * Holds only the latest response; each request replaces the reference rather than adding to
     * it.
     */
    private List<TouGu> comments = new ArrayList<>();
    /**
     * id picks which item's comments are requested; url and title are the same for every row, and
     * none of the three change after construction.
     */
    private String id;
    private String url;
    private String title;
    /**
     * Bound to the constructing thread's looper, so notifiData runs there once the worker thread
     * has posted message 0.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    notifiData(comments);
                    break;
                default:
                    break;
            }
        }
    };
    public MyTouGuListAdapter(Activity context, String id, String url, String title) {
        super(context, false);
        this.id = id;
        this.url = url;
        this.title = title;
        refreshDown(null);
    }

    @Override
    public void request(final int page) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // The page index is passed through as given; for example, page 3 sends
                    // page_index 3 with page_size 10.
                    String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <get_comment_list xmlns=\"http://tempuri.org/\">\n" +
                            "      <id>"+ id +"</id>\n" +
                            "      <page_size>10</page_size>\n" +
                            "      <page_index>" +page+ "</page_index>\n" +
                            "      <token>YOUR_API_TOKEN</token>\n" +
                            "    </get_comment_list>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    if (page == 1){
                        comments.clear();
                    }
                    // If this throws, the catch prints the trace and sends no message, so the rows
                    // stay as they were.
                    comments = NewWorks.ConnectNetWorksTouGu(soap);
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
            convertView = layoutInflater.inflate(R.layout.tougu_list_item_layout, null);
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
        private ImageView avatar_iv;
        private TextView title_tv;
        private TextView name_tv;
        private TextView discription_tv;
        private TextView context_tv;
        private TextView date_tv;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
            title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            discription_tv = (TextView) convertView.findViewById(R.id.discription_tv);
            context_tv = (TextView) convertView.findViewById(R.id.context_tv);
            date_tv = (TextView) convertView.findViewById(R.id.date_tv);
        }

        public void init(TouGu comment) {
            // The image and title come from the constructor, not from the comment, so they repeat
            // on every row.
            GlideUtils.loadImage(context,url, avatar_iv);
            title_tv.setText(title);
            name_tv.setText(comment.getUser_name());
            discription_tv.setText(comment.getContent());
            // With a null or empty reply the reply view is hidden. Because rows are recycled, the
            // other branch must set VISIBLE again on a view an earlier row hid.
            if (TextUtils.isEmpty(comment.getReply_content())) {
                context_tv.setVisibility(View.GONE);
            } else {
                context_tv.setVisibility(View.VISIBLE);
                context_tv.setText(comment.getReply_content());
            }
            // The date depends on the reply text, not on the reply time: it is hidden whenever the
            // reply is empty, even if a reply time is set.
            if (TextUtils.isEmpty(comment.getReply_content())) {
                date_tv.setVisibility(View.GONE);
            } else {
                date_tv.setVisibility(View.VISIBLE);
                date_tv.setText(StringUtils.StringValue(comment.getReply_time()));
            }
        }

        @Override
        public void onClick(View v) {
        }
    }
}
