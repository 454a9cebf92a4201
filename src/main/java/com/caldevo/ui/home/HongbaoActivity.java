/*
 * Red-packet screen. On open it fetches the current user's red packet, sets the envelope's icon,
 * date and count from the packet's grabbed and empty flags, then loads the packet's records into a
 * list. Tapping the edit image grabs a packet that is neither grabbed nor empty. It then shows the
 * two result texts, switches to the opened background and fetches the records again. Tapping
 * more_tv opens HongbaoListActivity with the packet id. The redPaper field is set only by
 * loadCurrentData and gates both taps, so they do nothing until a first response with api_code "0"
 * arrives.
 */
package com.caldevo.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldevo.R;
import com.caldevo.module.RedPagerRecorder;
import com.caldevo.module.RedPaper;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HongbaoActivity extends TextHeaderActivity {

    private ImageView editView;
    private TextView dateView;
    private TextView labelView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView numberView;
    private HongbaoAdapter adapter;
    private RelativeLayout contentView;
    /**
     * Packet from loadCurrentData; null until a successful response, and not replaced by the grab
     * response.
     */
    private RedPaper redPaper;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_home_hongbao);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, "红包");
    }

    @Override
    public void initView() {
        // The activity itself handles clicks; onClick below passes each event to super first.
        findViewById(R.id.more_tv).setOnClickListener(this);
        editView = (ImageView) findViewById(R.id.edit_iv);
        editView.setOnClickListener(this);
        dateView = (TextView) findViewById(R.id.date_tv);
        labelView = (TextView) findViewById(R.id.label_tv);
        titleView = (TextView) findViewById(R.id.title_tv);
        subTitleView = (TextView) findViewById(R.id.sub_title_tv);
        numberView = (TextView) findViewById(R.id.num_tv);

        contentView = (RelativeLayout) findViewById(R.id.repaper_lt);

        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new HongbaoAdapter();
        listView.setAdapter(adapter);

        // Called at the end of initView, after every view that the response fills has been looked
        // up.
        loadCurrentData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_tv:
                // Before the first successful load there is no packet id to pass.
                if (redPaper != null) {
                    Intent intent = new Intent(HongbaoActivity.this, HongbaoListActivity.class);
                    intent.putExtra("STRING_EXTRA", redPaper.redPaperId);
                    startActivity(intent);
                }
                break;

            case R.id.edit_iv:
                // Grabbing is offered only for a packet still open: with isGrab false and isEmpty
                // false the request is sent, and if either flag is true the tap does nothing.
                if (redPaper != null && !redPaper.redPaperisGrab && !redPaper.redPaperisEmpty) {
                    redPaperGrab(redPaper.redPaperId);
                }
                break;
        }
    }

    private void loadCurrentData() {
        Call<BaseObjectType<RedPaper>> call = NetworkRequest.getInstance().redPaperList(AccountManagerUtils.getInstance().getUserID());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<RedPaper>>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<RedPaper>> call, Response<BaseObjectType<RedPaper>> response) {
                // Code "0" fills the screen, code "1" shows the server's message, and any other
                // code or a null body leaves the screen unchanged.
                if (response.body() != null) {
                    BaseObjectType<RedPaper> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            redPaper = entity.getObject();
                            if (redPaper != null) {
                                // A packet that is both grabbed and empty ends with icon2, because
                                // the empty check runs second and overwrites the image.
                                if (redPaper.redPaperisGrab) {
                                    editView.setImageResource(R.mipmap.hongbao_icon1);
                                }

                                if (redPaper.redPaperisEmpty) {
                                    editView.setImageResource(R.mipmap.hongbao_icon2);
                                    numberView.setVisibility(View.GONE);
                                } else {
                                    // Date and count are used only for a non-empty packet. An
                                    // empty date hides the whole date row rather than showing a
                                    // blank label.
                                    String date = redPaper.redPaperNextDate;
                                    if (!TextUtils.isEmpty(date)) {
                                        dateView.setText(getString(R.string.label_hongbao_date, date));
                                    } else {
                                        findViewById(R.id.date_lt).setVisibility(View.GONE);
                                    }
                                    int num = redPaper.redPaperNextSum;
                                    // A count of 0 leaves whatever text the number view already
                                    // has.
                                    if (num != 0) {
                                        numberView.setText(getString(R.string.label_hongbao_count, num));
                                    }
                                }

                                // Records are requested for empty and non-empty packets alike,
                                // after the envelope has been updated.
                                loadData(redPaper.redPaperId);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            showShortToast(entity.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<RedPaper>> call, Throwable t) {

            }
        });
    }

    private void redPaperGrab(final String redPaperId) {
        Call<BaseObjectType<RedPaper>> call = NetworkRequest.getInstance().redPaperGrab(AccountManagerUtils.getInstance().getUserID(), redPaperId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<RedPaper>>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<RedPaper>> call, Response<BaseObjectType<RedPaper>> response) {
                if (response.body() != null) {
                    BaseObjectType<RedPaper> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            // This local shadows the field: the grab result fills only the views,
                            // and the field keeps the state from loadCurrentData.
                            RedPaper redPaper = entity.getObject();
                            if (redPaper != null) {
                                labelView.setText("恭喜");
                                editView.setVisibility(View.INVISIBLE);
                                // Gives the envelope its opened look: the grab button and date row
                                // are hidden, and the two result lines are shown on the opened
                                // background.
                                findViewById(R.id.date_lt).setVisibility(View.GONE);
                                contentView.setBackgroundResource(R.mipmap.home_hongbao_opened_bg);
                                titleView.setText(redPaper.redPaperResult1);
                                subTitleView.setText(redPaper.redPaperResult2);
                                // Uses the id captured as the final parameter, so the records are
                                // fetched again after each successful grab.
                                loadData(redPaperId);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            showShortToast(entity.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<RedPaper>> call, Throwable t) {

            }
        });
    }

    private void loadData(String redPaperId) {
        // Always asks for page 1; this screen never requests later pages.
        Call<BaseSequenceType<RedPagerRecorder>> call = NetworkRequest.getInstance().redPaperRecords(redPaperId,1);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<RedPagerRecorder>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<RedPagerRecorder>> call, Response<BaseSequenceType<RedPagerRecorder>> response) {
                if (response.body() != null) {
                    BaseSequenceType<RedPagerRecorder> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            List<RedPagerRecorder> temp = entity.getList();
                            // A null list keeps the previous rows, while a non-null empty list
                            // clears them.
                            if (temp != null) {

                                adapter.setDatas(temp);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {

                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<RedPagerRecorder>> call, Throwable t) {

            }
        });
    }

    /**
     * Adapts the record list to the ListView; getItem and getItemId return fixed values, so only
     * getCount and getView depend on the data.
     */
    private class HongbaoAdapter extends BaseAdapter {

        public List<RedPagerRecorder> datas;

        public void setDatas(List<RedPagerRecorder> datas) {
            // Keeps the given list reference and redraws the rows through notifyDataSetChanged.
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The list is null before the first load, so the view shows zero rows.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row for every call instead of reusing convertView, and passes no
            // parent to the inflater.
            View view = LayoutInflater.from(HongbaoActivity.this).inflate(R.layout.hongbao_item_layout, null);

            ImageView avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
            TextView nameView = (TextView) view.findViewById(R.id.name_tv);
            TextView contentView = (TextView) view.findViewById(R.id.content_tv);

            RedPagerRecorder redPagerRecorder = datas.get(position);
            // Universal Image Loader fetches and sets the avatar image asynchronously.
            ImageLoader.getInstance().displayImage(redPagerRecorder.avatar,avatarView);
            nameView.setText(redPagerRecorder.username);
            contentView.setText(redPagerRecorder.redPaperContent);
            return view;
        }
    }
}
