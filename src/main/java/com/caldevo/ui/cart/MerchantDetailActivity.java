/*
 * Shows one merchant, whose id arrives in the STRING_EXTRA intent extra, with a header, a two-tab
 * bar and a ViewPager whose adapter is built for the same id. loadMerchantData fills the header,
 * and only when the API answers with code 0. The tab bar and the pager follow each other: a
 * checked tab moves to page 0 or 1, and a selected page checks the matching tab. For a logged-in
 * user, tapping the follow area adds or removes the merchant as a favorite, and each success
 * reloads the header.
 */
package com.caldevo.ui.cart;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldevo.R;
import com.caldevo.adapter.home.MerchantFilterViewPagerAdapter;
import com.caldevo.module.Merchant;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;

import retrofit2.Call;
import retrofit2.Response;

public class MerchantDetailActivity extends TextHeaderActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Taken from the intent and used for the pager adapter and for every request.
     */
    private String merchantID;
    /**
     * Null until loadMerchantData succeeds, so the follow area does nothing before then.
     */
    private Merchant merchant;

    private ViewPager viewPager;
    private ImageView avatarView;
    private ImageView attentionLabelView;
    private TextView nameView;
    private TextView attentionView;
    private RadioButton productButton;
    private RadioButton couponButton;
    private RadioGroup tabBar;
    private TextView attentionButton;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_merchant_detail);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.merchant_title));

    }

    @Override
    public void initView() {
        merchantID=getIntent().getStringExtra("STRING_EXTRA");

        viewPager= (ViewPager) findViewById(R.id.view_pager);
        avatarView= (ImageView) findViewById(R.id.merchant_avatar_iv);
        attentionLabelView= (ImageView) findViewById(R.id.merchant_attention_label_iv);
        nameView= (TextView) findViewById(R.id.merchant_name_tv);
        attentionView= (TextView) findViewById(R.id.merchant_attention_tv);
        attentionButton= (TextView) findViewById(R.id.merchant_attention_label_tv);

        // Clicks on the follow area go to onClick below.
        findViewById(R.id.merchant_attention_label_lt).setOnClickListener(this);
        tabBar= (RadioGroup) findViewById(R.id.tabbar_rg);
        tabBar.setOnCheckedChangeListener(this);
        productButton= (RadioButton) findViewById(R.id.product_rb);
        couponButton= (RadioButton) findViewById(R.id.coupon_rb);
        // The product tab starts checked, matching page 0.
        tabBar.check(R.id.product_rb);

        MerchantFilterViewPagerAdapter adapter=new MerchantFilterViewPagerAdapter(this,merchantID);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        loadMerchantData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A login is needed. Without one, LoginActivity opens and no request is sent; with one,
        // the cached favorite flag picks the request: remove when already followed, add otherwise.
        switch (view.getId()){
            case R.id.merchant_attention_label_lt:
                if(isLogin()){
                    if(merchant!=null){
                        if(merchant.merchantisFavorite){
                            removeMerchant();
                        }else{
                            addMerchant();
                        }
                    }
                }else {
                    Intent intent=new Intent(MerchantDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // This listener and onPageSelected call each other without looping, because
        // RadioGroup.check on the already checked id and setCurrentItem on the current page do not
        // fire their listeners again.
        if(checkedId==R.id.product_rb){
            viewPager.setCurrentItem(0);
        }else if(checkedId==R.id.coupon_rb){
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages other than 0 and 1 leave the tab bar unchanged.
        if(position==0){
            tabBar.check(R.id.product_rb);
        }else if(position==1){
            tabBar.check(R.id.coupon_rb);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void loadMerchantData(){
        // Runs once from initView and again after each successful follow change, refreshing the
        // header from the server.
        Call<BaseObjectType<Merchant>> call= NetworkRequest.getInstance().merchantIndex(AccountManagerUtils.getInstance().getUserID(),merchantID);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<Merchant>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<Merchant>> call, Response<BaseObjectType<Merchant>> response) {
                if(response.body()!=null){
                    BaseObjectType<Merchant> data= response.body();
                    if(data!=null){
                        if(TextUtils.equals(data.api_code, "0")){
                            merchant=data.getObject();
                            if(merchant!=null){
                                ImageLoader.getInstance().displayImage(merchant.merchantImage,avatarView);
                                nameView.setText(merchant.merchantName);
                                attentionView.setText(getString(R.string.merchant_attention_label,merchant.merchantFavorite));
                                productButton.setText(getString(R.string.merchant_product_tips,merchant.merchantProductCount));
                                couponButton.setText(getString(R.string.merchant_coupon_tips,merchant.merchantCouponCount));

                                // The favorite flag sets the button's selected state, its text and
                                // the icon together; addMerchant and removeMerchant set the same
                                // three.
                                if(merchant.merchantisFavorite){
                                    attentionButton.setSelected(true);
                                    attentionButton.setText(getString(R.string.merchant_attention_tips));
                                    attentionLabelView.setImageResource(R.mipmap.attention_choosed_icon);
                                }else{
                                    attentionButton.setSelected(false);
                                    attentionButton.setText(getString(R.string.merchant_unattention_tips));
                                    attentionLabelView.setImageResource(R.mipmap.attention_unchoosed_icon);
                                }
                            }

                        }else if(TextUtils.equals(data.api_code, "1")){
                            showShortToast(data.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<Merchant>> call, Throwable t) {

            }
        });
    }

    private void addMerchant(){
        Call<BaseObjectType> call= NetworkRequest.getInstance().addMerchant(AccountManagerUtils.getInstance().getUserID(),merchantID);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this,getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if(response.body()!=null){
                    BaseObjectType data= response.body();
                    if(data!=null){
                        if(TextUtils.equals(data.api_code, "0")){
                            showShortToast(getString(R.string.merchant_attention_success_tips));
                            // merchant is non-null here, because onClick only sends this request
                            // after the merchant has loaded. The flag and button change at once,
                            // and the reload then brings the follower count and other header
                            // values from the server.
                            merchant.setMerchantisFavorite(true);

                            attentionButton.setSelected(true);
                            attentionButton.setText(getString(R.string.merchant_attention_tips));
                            attentionLabelView.setImageResource(R.mipmap.attention_choosed_icon);

                            loadMerchantData();
                        }else if(TextUtils.equals(data.api_code, "1")){
                            showShortToast(data.api_message);
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType> call, Throwable t) {

            }
        });
    }

    private void removeMerchant(){
        Call<BaseObjectType> call= NetworkRequest.getInstance().removeMerchant(AccountManagerUtils.getInstance().getUserID(),merchantID);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this,getString(R.string.tips_commit_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if(response.body()!=null){
                    BaseObjectType data= response.body();
                    if(data!=null){
                        if(TextUtils.equals(data.api_code, "0")){
                            showShortToast(getString(R.string.merchant_unattention_success_tips));
                            // Mirrors addMerchant: the local flag and button change first, then
                            // the header is reloaded.
                            merchant.setMerchantisFavorite(false);

                            attentionButton.setSelected(false);
                            attentionButton.setText(getString(R.string.merchant_unattention_tips));
                            attentionLabelView.setImageResource(R.mipmap.attention_unchoosed_icon);

                            loadMerchantData();
                        }else if(TextUtils.equals(data.api_code, "1")){
                            showShortToast(data.api_message);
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
