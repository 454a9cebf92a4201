/*
 * Shares a product to a third-party platform through ShareSdk and, once the platform reports
 * success, records the share with the server. handlePlatform stores the chosen platform in
 * mPlatform and starts the share with this dialog as the listener. onThirdShareCallback then reads
 * mPlatform back, so it has to follow handlePlatform for the same platform.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.caldevo.R;
import com.caldevo.module.MUser;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.ShareObject;
import com.caldevo.utils.ShareSdk;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description 商品分享dialog
 */

public class ProductShareDialog extends AbstractShareDialog {

    private String productId;

    /**
     * Holds NONE until handlePlatform runs; its ordinal is what commitShare sends as the share
     * method.
     */
    private ShareSdk.SharePlatform mPlatform = ShareSdk.SharePlatform.NONE;

    public ProductShareDialog(Activity pContext, String pProductId) {
        super(pContext);
        this.productId = pProductId;
    }

    @Override
    protected void handlePlatform(ShareSdk.SharePlatform pPlatform) {
        mPlatform = pPlatform;
        ShareSdk.getInstance().initSDK(context);

        // The shared content is fixed here and does not depend on productId; the id is used only
        // when recording the share.
        ShareObject shareObject = new ShareObject("测试标题", "测试内容", "http://www.baidu.com");
        ShareSdk.getInstance().thirdShare(context, pPlatform, shareObject, this);

    }

    /**
     * Only logs and returns when no user is signed in, since the request needs the member id.
     */
    private void commitShare(String pProductId, ShareSdk.SharePlatform pMethod) {
        MUser user = AccountManagerUtils.getInstance().getUser();
        if (user == null) {
            Log.d("Share", "未登录");
            return;
        }
        Call<BaseObjectType> call = NetworkRequest.getInstance()
                .shareProduct(user.memberId, pProductId, pMethod.ordinal());
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(context, context.getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        // An api_code of "0" means success and "1" carries a message to show; any
                        // other code shows nothing.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            Toast.makeText(context, entity.api_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

    @Override
    public void onThirdShareCallback(String pPlatform, ShareSdk.ShareResult result) {
        if (result == ShareSdk.ShareResult.SUCCESS) {
            commitShare(productId, mPlatform);
        } else {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
