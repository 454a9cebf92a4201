/*
 * Shows a profile from the serialized News extra OBJECT_EXTRA above a pull-to-refresh list handled
 * by MyTouGuListAdapter, and lets the user send a consultation question. Tapping either consult
 * view sends signed-out users to LoginActivity, while signed-in users open NickNameEditActivity
 * for a result with request code 100. The text it returns goes into a SOAP submit_comment request
 * on a worker thread. Its reply lands in the shared result field before message 0 reaches
 * myHandler on the UI thread. On success a confirmation dialog opens and the list reloads.
 */
package com.caldevo.ui.me.myinfo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldevo.R;
import com.caldevo.adapter.my.MyTouGuListAdapter;
import com.caldevo.module.myant.News;
import com.caldevo.network.BaseObject;
import com.caldevo.network.NewWorks;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.me.NickNameEditActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.NewAccountManagerUtils;

public class MyTouGuActivity extends TextHeaderActivity {
    private TextView name_tv,keywords_tv,content_tv,zixun_tv,iccard_tv;
    private ImageView avatar_iv;
    private MyTouGuListAdapter adapter;
    /**
     * Reply of the latest submission: set by the worker thread in setSubmit, set to null there
     * when the call throws, and read in myHandler.
     */
    private BaseObject result;
    private News news;
    private PullToRefreshListView listView;
    private View zixun_il;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_tougu);
        // Read here because initView builds the adapter from this item's id, image URL and title.
        news = (News) getIntent().getSerializableExtra("OBJECT_EXTRA");
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "投顾咨询");
        setLeftImg(R.mipmap.back_white_icon);
    }

    @Override
    public void initView() {
        avatar_iv = findViewById(R.id.avatar_iv);
        name_tv = findViewById(R.id.name_tv);
        keywords_tv = findViewById(R.id.keywroks_tv);
        iccard_tv = findViewById(R.id.iccard_tv);
        content_tv = findViewById(R.id.content_tv);
        zixun_tv = findViewById(R.id.zixun_tv);

        zixun_il = findViewById(R.id.zixun_il);
        // Both consult views route to onClick below; passing this works because the base activity
        // is a View.OnClickListener.
        zixun_il.setOnClickListener(this);
        zixun_tv.setOnClickListener(this);

        listView = findViewById(R.id.base_listview);
        if (news != null) {
            adapter = new MyTouGuListAdapter(this, news.getId(),news.getImg_url(),news.getTitle());
        }
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        TextView textView = findViewById(R.id.empty_view);
        listView.setEmptyView(textView);
        initRefreshListView(this, listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-down and pull-up both go to the adapter, and the handler below also calls
                // refreshDown after a successful submission.
                adapter.refreshDown(listView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                adapter.refreshUp(listView);
            }
        });
        setDataView();
    }

    private void setDataView() {
        if (news != null) {
            // The profile reuses News fields: the image as avatar, the title as name, the SEO
            // keywords, the summary as the certificate number, and the content as the body text.
            GlideUtils.loadImage(this, news.getImg_url(), avatar_iv);
            name_tv.setText(news.getTitle());
            keywords_tv.setText(news.getSeo_keywords());
            iccard_tv.setText("执业证号："+news.getZhaiyao());
            content_tv.setText(news.getContent());
        }
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first; this override then reacts only to the two consult views.
        super.onClick(v);
        if (v.getId() == R.id.zixun_il || v.getId() == R.id.zixun_tv) {
            if (NewAccountManagerUtils.getInstance().isLogin()) {
                //填写咨询内容
                Intent intent = new Intent(MyTouGuActivity.this, NickNameEditActivity.class);
                intent.putExtra("default_text", "请输入咨询内容");
                intent.putExtra("default_title", "咨询");
                // Request code 100 ties this launch to the matching case in onActivityResult, and
                // the two extras give the editor its hint text and title.
                startActivityForResult(intent, 100);
            } else {
                Intent intent = new Intent(MyTouGuActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK submits, so backing out of the editor sends nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The editor returns the entered question under extra_key.
                    String question = data.getStringExtra("extra_key");
                    setSubmit(question);
                    break;

                default:
                    break;
            }
        }
    }

    public void setSubmit(final String question) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // user text is escaped so it cannot alter the SOAP envelope
                    String content = question == null ? null : TextUtils.htmlEncode(question);
                    // SOAP 1.2 envelope for submit_comment, carrying the item id, the escaped
                    // question as content, and the user ID as user_name.
                    String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                            "  <soap12:Body>\n" +
                            "    <submit_comment xmlns=\"http://tempuri.org/\">\n" +
                            "      <id>" + news.getId() + "</id>\n" +
                            "      <content>" + content + "</content>\n" +
                            "      <user_name>" + NewAccountManagerUtils.getInstance().getUserID() + "</user_name>\n" +
                            "      <token>YOUR_SERVICE_TOKEN</token>\n" +
                            "    </submit_comment>\n" +
                            "  </soap12:Body>\n" +
                            "</soap12:Envelope>";
                    // Blocking network call, hence the worker thread; the reply is left in result
                    // for the handler.
                    result = NewWorks.ConnectNetWorksBaseObject(xml);
                    // Message 0 is posted after a response arrives, and after an exception too,
                    // with no result, so the UI tells of the failure.
                    myHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears any reply left by an earlier submission, so the handler reports this
                    // failure instead of showing the old result.
                    result = null;
                    myHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * On code "1" this shows the confirmation and reloads the list from the top so the new
     * question appears. Other codes are ignored; a failed request shows a toast.
     */
    private Handler myHandler = new Handler() {
        // The Handler is created with the activity on the main thread, so this runs on the main
        // looper, where dialogs and toasts may be shown.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (result != null) {
                        if (result.getCode().equals("1")) {
                            SubmitDialog2 submitDialog = new SubmitDialog2(MyTouGuActivity.this);
                            submitDialog.show();
                            submitDialog.setCanceledOnTouchOutside(true);
                            adapter.refreshDown(listView);
                        }
                    } else {
                        showShortToast("网络异常");
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
