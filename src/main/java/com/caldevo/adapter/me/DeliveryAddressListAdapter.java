/*
 * Shows the member's delivery addresses as a picker. Tapping a row makes that address the active
 * receiver on the server and, on success, finishes the hosting activity with RESULT_OK. request
 * loads a page for the current user ID into notifiData. getView binds recycled rows through a
 * ViewHolder kept in each view's tag, and the address stored in that holder is read by both the
 * row tap and the edit button. Editing hands the address to MyAddressEditActivity and expects a
 * result.
 */
package com.caldevo.adapter.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.Constant;
import com.caldevo.module.me.ReceiverAddress;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.me.MyAddressEditActivity;
import com.caldevo.utils.AccountManagerUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DeliveryAddressListAdapter extends BaseListViewAdapter<ReceiverAddress> {

    public DeliveryAddressListAdapter(Activity context) {
        super(context);
    }

    @Override
    public void request(final int page) {
        // The member ID is taken from AccountManagerUtils for every page. The result arrives later
        // on the enqueued callback, and only api_code "0" with a non-null list reaches notifiData.
        Call<BaseSequenceType<ReceiverAddress>> call = NetworkRequest.getInstance().listAddress(AccountManagerUtils.getInstance().getUserID(), page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<ReceiverAddress>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<ReceiverAddress>> call, Response<BaseSequenceType<ReceiverAddress>> response) {
                if (response.body() != null) {
                    BaseSequenceType<ReceiverAddress> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            List<ReceiverAddress> temp = entity.getList();
                            if (temp != null) {
                                notifiData(temp);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {

                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<ReceiverAddress>> call, Throwable t) {

            }
        });
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // The holder rides in the view's tag, so lookups run once per view and init rebinds it for
        // each position.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.delivery_address_list_item_layout, null);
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

        private ImageView labelView;

        private TextView nameView;

        private TextView phoneView;

        private TextView addressView;

        private ReceiverAddress address;

        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            convertView.findViewById(R.id.edit_tv).setOnClickListener(this);
            labelView = (ImageView) convertView.findViewById(R.id.label_iv);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            phoneView = (TextView) convertView.findViewById(R.id.phone_tv);
            addressView = (TextView) convertView.findViewById(R.id.address_tv);
            // A tap on the row body switches to this row's receiver. address is read at tap time,
            // so it is whichever item init bound last.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cutReceiver(address.receiverId);
                }
            });
        }

        public void init(ReceiverAddress address) {
            this.address = address;
            nameView.setText(address.receiverConsignee);
            phoneView.setText(address.receiverPhone);
            // The default address gets red name and phone text, the label image, and an icon drawn
            // before the address text. Other rows get black text and the label removed with GONE.
            if (address.receiverisDefault) {
                labelView.setVisibility(View.VISIBLE);
                nameView.setTextColor(mContext.getResources().getColor(R.color.color_red));
                phoneView.setTextColor(mContext.getResources().getColor(R.color.color_red));
                Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.delivery_default_icon);
                ImageSpan imgSpan = new ImageSpan(mContext, b);
                // The four-character placeholder only carries the span. The ImageSpan over offsets
                // 0 to 4 replaces all of it with the bitmap, and the space and full address are
                // appended after it.
                SpannableString spanString = new SpannableString("icon");
                spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressView.setText(spanString);
                addressView.append(" " + address.areaFullName + address.receiverAddress);
            } else {
                labelView.setVisibility(View.GONE);
                nameView.setTextColor(mContext.getResources().getColor(R.color.color_black));
                phoneView.setTextColor(mContext.getResources().getColor(R.color.color_black));
                // setText replaces the whole text, which also clears any icon span left behind by
                // a recycled default row.
                addressView.setText(address.areaFullName + address.receiverAddress);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_tv:
                    Intent intent = new Intent(context, MyAddressEditActivity.class);
                    // The editor gets the EDIT mode as its enum ordinal plus the address object
                    // itself; putExtra accepts the object only because ReceiverAddress is
                    // Parcelable or Serializable. The result returns to the host activity with
                    // request code 200.
                    intent.putExtra("TYPE", Constant.AddressType.EDIT.ordinal());
                    intent.putExtra("OBJECT_EXTRA", address);
                    context.startActivityForResult(intent, 200);
                    break;
            }
        }
    }

    /**
     * Makes the given receiver the current one. On api_code "0" it toasts, sets RESULT_OK and
     * finishes mContext, so the caller that started the screen sees a successful pick. Code "1"
     * only shows api_message and keeps the screen open.
     */
    private void cutReceiver(String receiverId) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().cutReceiver(receiverId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            Toast.makeText(mContext, "收货地址切换成功", Toast.LENGTH_SHORT).show();
                            mContext.setResult(Activity.RESULT_OK);
                            mContext.finish();
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            Toast.makeText(mContext, entity.api_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }
}
