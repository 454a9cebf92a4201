/*
 * Shows one activity item received as the serialized News extra OBJECT_EXTRA and lets a signed-in
 * user submit to it. The item fills the image and text views, and without one the screen closes.
 * The submit button sends a SOAP submit_comment request on a background thread and stores the
 * reply in result. It then posts message 0 to myHandler, which reads that shared field on the UI
 * thread and shows a dialog or a toast according to the reply code. Users with no stored user ID
 * are sent to LoginActivity instead.
 */
package com.caldevo.ui.me.myinfo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.myant.News;
import com.caldevo.network.BaseObject;
import com.caldevo.network.NewWorks;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.NewAccountManagerUtils;

public class MyHuoDongDetailsActivity extends TextHeaderActivity {
    private ImageView huodong_details_image;
    private TextView huodong_details_titles,huodong_details_date,huodong_details_address,huodong_details_desc;
    private TextView huodong_details_submit;
    /**
     * Reply of the latest submission: written by the worker thread in setSubmit and read only in
     * myHandler after message 0 arrives.
     */
    private BaseObject result;
    private News news;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_huodong_details);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "活动详情");
        setLeftImg(R.mipmap.back_white_icon);
        // Read before initView because both setData and the submit button depend on it.
        news = (News) getIntent().getSerializableExtra("OBJECT_EXTRA");
    }

    @Override
    public void initView() {
        huodong_details_image = findViewById(R.id.huodong_details_image);
        huodong_details_titles = findViewById(R.id.huodong_details_titles);
        huodong_details_date = findViewById(R.id.huodong_details_date);
        huodong_details_address = findViewById(R.id.huodong_details_address);
        huodong_details_desc = findViewById(R.id.huodong_details_desc);
        huodong_details_submit = findViewById(R.id.huodong_details_submit);
        huodong_details_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty treats both null and an empty string as signed out.
                if (TextUtils.isEmpty(NewAccountManagerUtils.getInstance().getUserID())) {
                    Intent intent = new Intent(MyHuoDongDetailsActivity.this, LoginActivity.class);
                    MyHuoDongDetailsActivity.this.startActivity(intent);
                } else {
                    // setSubmit reads news.getId(), so it runs only when an item was passed in.
                    if (news != null) {
                        setSubmit();
                    }
                }
            }
        });
        // Runs after all views are bound. If no News arrived, setData closes the screen.
        setData();
    }

    public void setData(){
        if (news != null) {
            GlideUtils.loadImage(this, news.getImg_url(), huodong_details_image);
            huodong_details_titles.setText(news.getTitle());
            // The date, address and description views are filled from the item's SEO title, SEO
            // keywords and SEO description fields.
            huodong_details_date.setText(news.getSeo_title());
            huodong_details_address.setText(news.getSeo_keywords());
            huodong_details_desc.setText(news.getSeo_description());

        } else {
            finish();
        }
    }

    /**
     * The network call runs on a worker thread. Its answer is stored in result and passed to the
     * UI thread through myHandler. If an exception occurs, nothing is posted, so no dialog or
     * toast appears.
     */
    public void setSubmit() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // SOAP 1.2 envelope for submit_comment, carrying the item id, the fixed
                    // content text submit, and the user ID sent as user_name.
                    String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <submit_comment xmlns=\"http://tempuri.org/\">\n" +
                            "      <id>" + news.getId() + "</id>\n" +
                            "      <content>submit</content>\n" +
                            "      <user_name>" + NewAccountManagerUtils.getInstance().getUserID() + "</user_name>\n" +
                            "      <token>YOUR_SERVICE_TOKEN</token>\n" +
                            "    </submit_comment>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    // Blocking network call, which is why this runs off the main thread.
                    result = NewWorks.ConnectNetWorksBaseObject(xml);
                    myHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created during activity construction on the main thread, so it is bound to the main looper
     * and handleMessage may show dialogs and toasts.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (result != null) {
                        // Code 1 means the submission succeeded and opens SubmitDialog. Codes 0
                        // and 2 show invalid-parameter and database-write-error toasts, and any
                        // other code shows nothing.
                        if (result.getCode().equals("1")) {
                            SubmitDialog submitDialog = new SubmitDialog(MyHuoDongDetailsActivity.this);
                            submitDialog.show();
                            submitDialog.setCanceledOnTouchOutside(true);
                        } else if (result.getCode().equals("0")) {
                            showShortToast("非法参数");
                        } else if (result.getCode().equals("2")) {
                            showShortToast("写入数据库出错");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
