/*
 * Shares through ShareSdk and then reports the share to the server. handlePlatform remembers the
 * platform, initialises the SDK and starts a share of a fixed ShareObject, with this dialog as the
 * result callback. On a SUCCESS result, commitShare sends the remembered platform to the server
 * for the logged-in member. Other results send nothing.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.text.TextUtils;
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

public class InviteCodeShareDialog extends AbstractShareDialog {

	/**
	 * NONE until handlePlatform runs; it carries the platform from the share request to the
	 * asynchronous result, since the platform string passed to the callback is not used.
	 */
	private ShareSdk.SharePlatform mPlatform = ShareSdk.SharePlatform.NONE;

	public InviteCodeShareDialog(Activity context) {
        super(context);
    }

	@Override
	protected void handlePlatform(ShareSdk.SharePlatform platform) {
        mPlatform = platform;
		// Initialised on every share, before thirdShare is called.
		ShareSdk.getInstance().initSDK(context);
		ShareObject object = new ShareObject("测试标题", "测试内容", "http://www.baidu.com");
		ShareSdk.getInstance().thirdShare(context, platform, object, this);
	}

	/**
	 * Does nothing when no user is logged in. ordinal() sends the enum's position, so reordering
	 * the SharePlatform constants changes the number the server receives.
	 */
	private void commitShare(ShareSdk.SharePlatform method){
        MUser user = AccountManagerUtils.getInstance().getUser();
        if(user != null){
            Call<BaseObjectType> call = NetworkRequest.getInstance().shareInviteCode(user.memberId , method.ordinal());
            call.enqueue(new ProgressRequestCallback<BaseObjectType>(context , context.getString(R.string.tips_loading_message)) {
                @Override
                public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                    if(response.body() != null){
                        BaseObjectType entity = response.body();
                        if(entity != null){
                            // "0" shows a fixed success toast and "1" shows the server's message.
                            // Other codes, an empty body and failures stay silent.
                            if(TextUtils.equals(entity.api_code,"0")){
                                Toast.makeText(context , "分享成功" , Toast.LENGTH_SHORT).show();
                            }else if(TextUtils.equals(entity.api_code , "1")){
                                Toast.makeText(context , entity.api_message , Toast.LENGTH_SHORT).show();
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

    @Override
    public void onThirdShareCallback(String platform, ShareSdk.ShareResult result) {
        // Failed or cancelled results leave the server uninformed.
        if(ShareSdk.ShareResult.SUCCESS == result){
            commitShare(mPlatform);
        }
    }
}
