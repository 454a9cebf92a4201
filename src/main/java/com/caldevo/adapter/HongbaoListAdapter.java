/*
 * Shows the records of one red-paper id as a paged list. request(page) asks
 * NetworkRequest.redPaperRecords for that id and page, and the list from a successful reply goes
 * to notifiData from BaseListViewAdapter. getView reuses row views through a ViewHolder kept in
 * each view's tag, so each bind only fills in one RedPagerRecorder's avatar, user name and
 * content. The id is fixed when the adapter is built and is read by every request.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldevo.R;
import com.caldevo.module.RedPagerRecorder;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HongbaoListAdapter extends BaseListViewAdapter<RedPagerRecorder> {


    /**
     * Sent with every page request; only the constructor sets it, and no setter changes it later.
     */
    private String redPaperId;


    public HongbaoListAdapter(Activity context, String redPaperId) {
        super(context, false);
        this.redPaperId = redPaperId;
        // The first page is requested right away, so redPaperId must be set before this call.
        refreshDown(null);
    }


    @Override
    public void request(int page) {
        // enqueue runs the call asynchronously, so request returns before any data arrives, and
        // rows appear only when the callback calls notifiData.
        Call<BaseSequenceType<RedPagerRecorder>> call = NetworkRequest.getInstance().redPaperRecords(redPaperId, page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<RedPagerRecorder>>(mContext) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<RedPagerRecorder>> call, Response<BaseSequenceType<RedPagerRecorder>> response) {
                if (response.body() != null) {
                    BaseSequenceType<RedPagerRecorder> entity = response.body();
                    if (entity != null) {
                        // Only api_code "0" with a non-null list adds rows; "1", any other code
                        // and a null list all leave the current data as it was.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            // 调用成功
                            List<RedPagerRecorder> temp = entity.getList();
                            if (temp != null) {
                                notifiData(temp);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            // 调用内容为空
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<RedPagerRecorder>> call, Throwable t) {
            }
        });
    }


    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse, and its holder is stored as the
        // tag so that recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.hongbao_list_item_layout, null);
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
        // 头像
        private ImageView avatarView;
        // 用户名
        private TextView nameView;
        // 内容
        private TextView contentView;
        // 时间
        private TextView dateView;


        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            contentView = (TextView) convertView.findViewById(R.id.content_tv);
            dateView = (TextView) convertView.findViewById(R.id.date_tv);
        }


        public void init(RedPagerRecorder redPagerRecorder) {
            // The Universal Image Loader singleton must be initialised before the first row binds;
            // the avatar then loads asynchronously into avatarView.
            ImageLoader.getInstance().displayImage(redPagerRecorder.avatar, avatarView);
            nameView.setText(redPagerRecorder.username);
            contentView.setText(redPagerRecorder.redPaperContent);
        }


        @Override
        public void onClick(View v) {

        }
    }
}
