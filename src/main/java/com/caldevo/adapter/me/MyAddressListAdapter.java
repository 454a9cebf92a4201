/*
 * Manages the member's address book: each row can be made the default, edited, or deleted after
 * confirmation. request loads a page of addresses for the current user ID and hands it to
 * notifiData. getView binds recycled rows through a ViewHolder kept in each view's tag, and the
 * holder's click handler routes each button to setDefaultAddress, the editor or deleteAddress.
 * Both server calls run asynchronously and call refreshDown(null) only after a success code.
 */
package com.caldevo.adapter.me;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.dialog.ConfirmDialog;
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

public class MyAddressListAdapter extends BaseListViewAdapter<ReceiverAddress> {

    public MyAddressListAdapter(Activity context) {
        super(context);
    }

    @Override
    public void request(final int page) {
        // Only api_code "0" with a non-null list updates the data. Other codes, a null list and
        // transport failures leave the rows unchanged.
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
        // The ViewHolder is created with a new view and kept in its tag, so listener setup runs
        // once per view while init rebinds each position.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_address_list_item_layout, null);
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

        private TextView nameView;

        private TextView phoneView;

        private TextView addressView;

        private TextView settingView;

        private ReceiverAddress address;

        /**
         * One listener, the holder itself, serves all three buttons and branches on the view ID.
         * settingView is also kept as a field because init restyles it for every row.
         */
        public ViewHolder(Activity context, View convertView) {
            this.context = context;
            convertView.findViewById(R.id.setting_tv).setOnClickListener(this);
            convertView.findViewById(R.id.edit_tv).setOnClickListener(this);
            convertView.findViewById(R.id.delete_tv).setOnClickListener(this);
            nameView = (TextView) convertView.findViewById(R.id.name_tv);
            phoneView = (TextView) convertView.findViewById(R.id.phone_tv);
            addressView = (TextView) convertView.findViewById(R.id.address_tv);
            settingView = (TextView) convertView.findViewById(R.id.setting_tv);
        }

        public void init(ReceiverAddress address) {
            this.address = address;
            nameView.setText(address.receiverConsignee);
            phoneView.setText(address.receiverPhone);
            // Area name and street address are joined directly, with no separator added.
            addressView.setText(address.areaFullName + address.receiverAddress);
            // The setting button also shows status: the default row has a checked icon in blue,
            // and every other row a normal icon in black. Tapping it on any row still calls
            // setDefaultAddress.
            if (address.receiverisDefault) {
                settingView.setText("默认地址");
                settingView.setTextColor(mContext.getResources().getColor(R.color.color_blue));
                settingView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.cart_checked_icon, 0, 0, 0);
            } else {
                settingView.setText("设为默认");
                settingView.setTextColor(mContext.getResources().getColor(R.color.color_black));
                settingView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.cart_normal_icon, 0, 0, 0);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_tv:
                    // address is null only before the first init. Tapping the current default
                    // still sends the request, since receiverisDefault is not checked here.
                    if (address != null) {
                        // 设置为默认地址
                        setDefaultAddress(address.receiverId);
                    }
                    break;
                case R.id.edit_tv:
                    Intent intent = new Intent(context, MyAddressEditActivity.class);
                    intent.putExtra("TYPE", Constant.AddressType.EDIT.ordinal());
                    intent.putExtra("OBJECT_EXTRA", address);
                    // Request code 100 comes back to the host activity's onActivityResult. The
                    // address goes along as an extra together with the EDIT ordinal.
                    context.startActivityForResult(intent, 100);
                    break;
                case R.id.delete_tv:
                    if (address != null) {
                        // 删除收货地址
                        final String receiverId = address.receiverId;
                        // Nothing is deleted at this point; deleteAddress runs only from the
                        // listener handed to ConfirmDialog.
                        ConfirmDialog dialog = new ConfirmDialog(mContext);
                        dialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The receiverId is the one of the row tapped, kept when the
                                // dialog opened, even if the row is bound again meanwhile.
                                deleteAddress(receiverId);
                            }
                        });
                        dialog.show(mContext.getString(R.string.title_address_delete_success));
                    }
                    break;
            }
        }
    }

    /**
     * Marks the receiver as default for the current user ID, passing tips_loading_message to the
     * progress callback. On "0" it toasts and then calls refreshDown(null); on "1" it only shows
     * api_message, and onFailureCallback does nothing.
     */
    private void setDefaultAddress(String receiverId) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().setDefaultAddress(AccountManagerUtils.getInstance().getUserID(), receiverId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext, mContext.getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            showShortToast(mContext.getString(R.string.tips_address_set_default_success));
                            refreshDown(null);
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            showShortToast(entity.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

    /**
     * Deletes by receiver ID alone, without the member ID. On success it toasts and then calls
     * refreshDown(null), in the same order as setDefaultAddress, and onFailureCallback does
     * nothing.
     */
    private void deleteAddress(String receiverId) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().deleteAddress(receiverId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(mContext, mContext.getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            showShortToast(mContext.getString(R.string.tips_address_delete_success));
                            refreshDown(null);
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            showShortToast(entity.api_message);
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
