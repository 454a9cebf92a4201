/*
 * Creates, edits or deletes a receiver address, the mode chosen by the TYPE extra: ADD by default,
 * ADD_USE or EDIT. In EDIT mode the address passed as OBJECT_EXTRA fills the form and supplies the
 * receiverId used for editing and deleting. The area is picked in ProvincePickerActivity, whose
 * result sets both the visible area text and the areaID sent to the server. saveAddress validates
 * the form and builds one option map for addAddress or editAddress; those requests and
 * deleteAddress show the server's message on api_code "1", and on "0" show a toast, return
 * RESULT_OK and close.
 */
package com.caldevo.ui.me;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.dialog.ConfirmDialog;
import com.caldevo.module.Constant;
import com.caldevo.module.me.ReceiverAddress;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.citypicker.ProvincePickerActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.StringUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class MyAddressEditActivity extends TextHeaderActivity {

    private EditText nameView;
    private EditText phoneView;
    private EditText addressView;

    private CheckBox defaultCheckBox;

    private TextView areaView;
    private TextView commitView;

    /**
     * Ordinal of Constant.AddressType from the TYPE extra; compared against ADD, ADD_USE and EDIT
     * to pick the title, the commit label and the request saveAddress sends.
     */
    private int type;

    /**
     * Set only in EDIT mode, from the OBJECT_EXTRA serializable; it stays null in ADD and ADD_USE,
     * where the delete section is not made visible.
     */
    private ReceiverAddress address;
    /**
     * Server id of the chosen area, kept apart from the area name shown in areaView; it comes from
     * the edited address or from the picker result, and saveAddress sends it as areaId.
     */
    private String areaID;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_address_edit);
    }

    @Override
    public void initTitleBar() {
        type = getIntent().getIntExtra("TYPE", Constant.AddressType.ADD.ordinal());
        initHeaderStyle(HeaderStyle.LEFT, getString(type == Constant.AddressType.EDIT.ordinal() ? R.string.title_address_edit : R.string.title_address_create));
    }

    @Override
    public void initView() {
        nameView = (EditText) findViewById(R.id.name_tv);
        phoneView = (EditText) findViewById(R.id.phone_tv);
        addressView = (EditText) findViewById(R.id.address_tv);

        defaultCheckBox = (CheckBox) findViewById(R.id.default_cb);

        areaView = (TextView) findViewById(R.id.area_tv);

        commitView = (TextView) findViewById(R.id.commit_tv);
        commitView.setOnClickListener(this);

        areaView.setOnClickListener(this);

        // ADD and ADD_USE differ here only in the commit label; both later go through addAddress.
        if (type == Constant.AddressType.ADD.ordinal()) {
            commitView.setText("保存");

        } else if (type == Constant.AddressType.ADD_USE.ordinal()) {
            commitView.setText("保存并使用");

        } else if (type == Constant.AddressType.EDIT.ordinal()) {
            commitView.setText("保存");

            findViewById(R.id.delete_lt).setVisibility(View.VISIBLE);
            findViewById(R.id.delete_tv).setOnClickListener(this);

            // The delete section is made visible before the extra is read, so if the extra is
            // missing the form stays empty and a delete tap does nothing, because onClick checks
            // address for null.
            address = (ReceiverAddress) getIntent().getSerializableExtra("OBJECT_EXTRA");
            if (null != address) {
                areaID = address.areaId;
                nameView.setText(address.receiverConsignee);
                phoneView.setText(address.receiverPhone);
                areaView.setText(address.areaFullName);
                addressView.setText(address.receiverAddress);
                defaultCheckBox.setChecked(address.receiverisDefault);
                // Places the cursor at the end of the prefilled name.
                nameView.setSelection(nameView.length());
            }
        }
    }

    /**
     * Checks run in this order: name, phone present, phone format, area text, detail address; the
     * first one that fails shows its toast and nothing is sent. The area check reads the displayed
     * text, not areaID.
     */
    private void saveAddress() {
        final String name = nameView.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showShortToast(getString(R.string.tips_address_empty_name));
        } else {
            String phone = phoneView.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showShortToast(getString(R.string.tips_address_empty_phone));
            } else if (!StringUtils.isMobileNO(phone)) {
                showShortToast(getString(R.string.hint_valid_telephone_text));
            } else {
                String area = areaView.getText().toString();
                if (TextUtils.isEmpty(area)) {
                    showShortToast(getString(R.string.tips_address_empty_area_name));
                } else {
                    String addressDetail = addressView.getText().toString();
                    if (TextUtils.isEmpty(addressDetail)) {
                        showShortToast(getString(R.string.tips_address_empty_address_name));
                    } else {
                        HashMap<String, Object> options = new HashMap<>();
                        options.put("memberId", AccountManagerUtils.getInstance().getUserID());
                        options.put("consignee", name);
                        options.put("areaId", areaID);
                        options.put("address", addressDetail);
                        options.put("phone", phone);
                        // The default flag is sent as an integer, 1 when the box is checked and 0
                        // when it is not.
                        options.put("isDefault", defaultCheckBox.isChecked() ? 1 : 0);
                        // Every type other than EDIT creates a new address; EDIT adds the loaded
                        // address's receiverId so the server updates that record.
                        if (type != Constant.AddressType.EDIT.ordinal()) {
                            addAddress(options);
                        } else {
                            options.put("receiverId", address.receiverId);
                            editAddress(options);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv:
                saveAddress();
                break;

            case R.id.area_tv:
                Intent intent = new Intent(this, ProvincePickerActivity.class);
                // Request code 100 is matched in onActivityResult to read back the picked area.
                startActivityForResult(intent, 100);
                break;
            case R.id.delete_tv:
                // The listener handed to ConfirmDialog calls deleteAddress with this address's
                // receiverId.
                if (null != address) {
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteAddress(address.receiverId);
                        }
                    });
                    dialog.show(getString(R.string.title_address_delete_success));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                String area = data.getStringExtra("area");
                String areaID = data.getStringExtra("areaID");
                // Both extras must be non-empty, so a result with, say, an area name but an empty
                // areaID leaves the previous area text and areaID unchanged.
                if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(areaID)) {
                    areaView.setText(area);
                    this.areaID = areaID;
                }
            }
        }
    }

    /**
     * Sends the option map to addAddress; RESULT_OK on success lets MyAddressListActivity, which
     * starts this screen with request code 100, reload its list.
     */
    private void addAddress(HashMap<String, Object> options) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().addAddress(options);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (null != response.body()) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            showShortToast(getString(R.string.tips_address_add_success));
                            setResult(RESULT_OK);
                            finish();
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
     * Handles the reply the same way as addAddress, but the map carries receiverId and is sent to
     * editAddress.
     */
    private void editAddress(HashMap<String, Object> options) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().editAddress(options);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (null != response.body()) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            showShortToast(getString(R.string.tips_address_edit_success));
                            setResult(RESULT_OK);
                            finish();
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
     * Deletes by receiverId alone and, on success, also returns RESULT_OK so the launching list
     * reloads.
     */
    private void deleteAddress(String receiverId) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().deleteAddress(receiverId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (null != response.body()) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            showShortToast(getString(R.string.tips_address_delete_success));
                            setResult(RESULT_OK);
                            finish();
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
