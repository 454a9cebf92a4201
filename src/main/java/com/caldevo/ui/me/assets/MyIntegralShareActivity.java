/*
 * Lets the user give part of their points to another phone number. It reads the current balance
 * from the "INT_EXTRA" extra. The commit button is enabled only while the point field is valid and
 * the phone passes StringUtils.isMobileNO. On commit the entry is checked again and shareIntegral
 * is sent, and on success the screen returns RESULT_OK so the caller reloads its balance.
 */
package com.caldevo.ui.me.assets;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.me.Integral;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.NumberInputFilter;
import com.caldevo.utils.StringUtils;
import com.caldevo.view.FilterEditText;

import retrofit2.Call;
import retrofit2.Response;

public class MyIntegralShareActivity extends TextHeaderActivity {

    /**
     * Balance passed in by the caller. It is 0 when the extra is missing, and then any positive
     * amount fails the limit check in onClick.
     */
    private int integralPoint;

    private FilterEditText pointView, phoneView;
    private TextView totalView, commitView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_integral_share);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_integral_share));
    }

    @Override
    public void initView() {
        integralPoint = getIntent().getIntExtra("INT_EXTRA", 0);
        pointView = (FilterEditText) findViewById(R.id.point_ev);
        phoneView = (FilterEditText) findViewById(R.id.phone_ev);
        totalView = (TextView) findViewById(R.id.total_point_tv);
        totalView.setText(getString(R.string.label_my_integral_total, integralPoint));
        commitView = (TextView) findViewById(R.id.commit_tv);
        commitView.setOnClickListener(this);
        // One listener per field drives the button. Each one checks its own field's new state
        // together with the other field's current state, so editing either field re-evaluates both
        // conditions.
        pointView.setOnValidListener(new FilterEditText.OnValidListener() {
            @Override
            public void isValid(boolean isValid) {
                if (isValid && StringUtils.isMobileNO(phoneView.getText().toString())) {
                    commitView.setEnabled(true);
                } else {
                    commitView.setEnabled(false);
                }

            }
        });
        NumberInputFilter filter = new NumberInputFilter();
        // Set to zero decimal digits. onClick later parses the text with Long.parseLong, which
        // accepts only whole numbers.
        filter.setDecimalDigits(0);
        pointView.setInputFilter(filter);
        phoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pointView.isValid() && StringUtils.isMobileNO(s.toString())) {
                    commitView.setEnabled(true);
                } else {
                    commitView.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit_tv://确定
                String point = pointView.getText().toString();
                // The checks run in order, and the first failure shows its toast and stops: empty
                // amount, then amount above the balance, then phone format. For example, with a
                // balance of 500, entering 600 shows the too-large toast and sends nothing.
                if (TextUtils.isEmpty(point)) {
                    showShortToast(getString(R.string.tips_my_integral_share_empty_account));
                    break;
                }
                if (Long.parseLong(point) > integralPoint) {
                    showShortToast(getString(R.string.tips_my_integral_share_lagre_account));
                    break;
                }
                String phone = phoneView.getText().toString();
                if (!StringUtils.isMobileNO(phone)) {
                    showShortToast(getString(R.string.hint_valid_telephone_text));
                    break;
                }
                shareIntegral(point, phone);
                break;
        }
    }


    /**
     * 积分分享
     */
    private void shareIntegral(String point, String mobile) {
        // Sends the user ID, the amount as typed and the phone number. The response is read only
        // for its code and message.
        Call<BaseObjectType> call = NetworkRequest.getInstance().shareIntegral(
                AccountManagerUtils.getInstance().getUserID(), point, mobile);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this) {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (null == response.body())
                    return;
                BaseObjectType<Integral> entity = response.body();
                if (null == entity)
                    return;
                // On "0" the screen shows a toast, sets RESULT_OK and closes, which makes
                // MyIntegralActivity reload its balance and list. On "1" the server message is
                // shown and the screen stays open for another try.
                if (TextUtils.equals(entity.api_code, "0")) {
                    showShortToast(getString(R.string.tips_my_integral_share_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (TextUtils.equals(entity.api_code, "1")) {
                    showShortToast(entity.api_message);
                }

            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {
            }
        });
    }

}
