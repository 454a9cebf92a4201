/*
 * Shows one news item passed as the serialized News extra OBJECT_EXTRA. The item is read in
 * initTitleBar and written to the views by setData from initView. Title and source are plain text,
 * the body and summary are rendered from HTML, and the update time goes through
 * StringUtils.StringValue. Each field is set only when it is non-empty, so empty fields leave the
 * layout's own text in place; with no item the screen closes.
 */
package com.caldevo.ui.me.myinfo;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.myant.News;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.StringUtils;

public class MyNewsDetailsActivity extends TextHeaderActivity {
    /**
     * Despite its id, huodong_details_date shows the summary; the update time goes to data_tv and
     * the source to sres_tv.
     */
    private TextView huodong_details_titles,huodong_details_date,huodong_details_desc,data_tv,sres_tv;
    private News news;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_news_details);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.BOTH, "新闻详情");
        setLeftImg(R.mipmap.back_white_icon);
        news = (News) getIntent().getSerializableExtra("OBJECT_EXTRA");
    }

    @Override
    public void initView() {
        huodong_details_titles = findViewById(R.id.huodong_details_titles);
        huodong_details_desc = findViewById(R.id.huodong_details_desc);
        huodong_details_date = findViewById(R.id.huodong_details_date);
        sres_tv = findViewById(R.id.sres_tv);
        data_tv = findViewById(R.id.data_tv);

        setData();
    }

    public void setData() {
        if (news != null) {
            //设置标题
            if (!TextUtils.isEmpty(news.getTitle())) {
                huodong_details_titles.setText(news.getTitle());
            }
            //设置正文
            if (!TextUtils.isEmpty(news.getContent())) {
                // The body is HTML, so fromHtml turns its tags into styled spans instead of
                // showing them as raw text.
                Spanned html = Html.fromHtml(news.getContent());
                huodong_details_desc.setText(html);
            }

            if (!TextUtils.isEmpty(news.getUpdate_time())) {
                data_tv.setText(StringUtils.StringValue(news.getUpdate_time()));
            }

            if (!TextUtils.isEmpty(news.getSource())) {
                sres_tv.setText(news.getSource());
            }
            //设置摘要
            if (!TextUtils.isEmpty(news.getZhaiyao())) {
                // Strips the double-escaped em-space entity first. Otherwise fromHtml would leave
                // a literal "&emsp;" in the text.
                Spanned contentSpanned = Html.fromHtml(news.getZhaiyao().replace("&amp;emsp;",""));
                huodong_details_date.setText(contentSpanned);
            }


        } else {
            finish();
        }
    }
}
