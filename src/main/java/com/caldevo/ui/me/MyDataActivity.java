/*
 * Shows the member's nickname, username (in the mobile field) and rank. It fills them first from
 * the user cached in AccountManagerUtils, then from a profileIndex request. A good reply replaces
 * the cached user and refreshes the three fields, so other screens that read AccountManagerUtils
 * also see the new data.
 */
package com.caldevo.ui.me;

import android.text.TextUtils;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.MUser;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的资料：昵称、手机号、会员等级；打开时从服务器取最新资料并记入当前会员
 */
public class MyDataActivity extends TextHeaderActivity {

    private TextView nicknameView;
    private TextView mobileView;
    private TextView rankView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_data);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_my_data));
    }

    @Override
    public void initView() {
        nicknameView = (TextView) findViewById(R.id.nickname_tv);
        mobileView = (TextView) findViewById(R.id.mobile_tv);
        rankView = (TextView) findViewById(R.id.rank_tv);
        // Cached data shows at once, so the screen is filled while the request runs. With no
        // cached user, the fields keep their layout text.
        setUserView(AccountManagerUtils.getInstance().getUser());
        profileIndex();
    }

    private void setUserView(MUser user) {
        if (user != null) {
            nicknameView.setText(user.nickname);
            mobileView.setText(user.username);
            rankView.setText(user.rank);
        }
    }

    private void profileIndex() {
        Call<BaseObjectType<MUser>> call = NetworkRequest.getInstance().profileIndex(AccountManagerUtils.getInstance().getUserID());
        call.enqueue(new ProgressRequestCallback<BaseObjectType<MUser>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<MUser>> call, Response<BaseObjectType<MUser>> response) {
                BaseObjectType<MUser> entity = response.body();
                if (entity != null) {
                    // Code "0" with an object counts as success, and code "1" shows the server's
                    // message. Any other code, a missing body or a network failure changes
                    // nothing.
                    if (TextUtils.equals(entity.api_code, "0") && entity.getObject() != null) {
                        AccountManagerUtils.getInstance().setUser(entity.getObject());
                        setUserView(entity.getObject());
                    } else if (TextUtils.equals(entity.api_code, "1")) {
                        showShortToast(entity.api_message);
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<MUser>> call, Throwable t) {
            }
        });
    }
}
