/*
 * Loads one product by the id in the STRING_EXTRA extra, passing the current user id to the
 * productDetail request. It fills the image, name, points, price and introduction from the reply.
 * A progress dialog with the loading message shows while the call runs.
 */
package com.caldevo.ui.zone.integral;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.product.ProductDetail;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 积分商品详情：积分商城列表里的一件商品（STRING_EXTRA = productId），显示图片、名称、所需积分、价格和介绍
 */
public class IntegralDetailZoneActivity extends TextHeaderActivity {

    private ImageView avatarView;
    private TextView nameView, pointView, priceView, introductionView;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_integral_detail_zone);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.title_integral_detail));
    }

    @Override
    public void initView() {
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        nameView = (TextView) findViewById(R.id.name_tv);
        pointView = (TextView) findViewById(R.id.point_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        introductionView = (TextView) findViewById(R.id.introduction_tv);
        loadProduct(getIntent().getStringExtra("STRING_EXTRA"));
    }

    private void loadProduct(String productId) {
        Call<BaseObjectType<ProductDetail>> call = NetworkRequest.getInstance().productDetail(AccountManagerUtils.getInstance().getUserID(), productId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<ProductDetail>>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<ProductDetail>> call, Response<BaseObjectType<ProductDetail>> response) {
                BaseObjectType<ProductDetail> entity = response.body();
                if (entity == null) {
                    return;
                }
                // Code "0" with an object fills the page; any other code, or "0" without an
                // object, shows the server's message. A missing body or a network failure leaves
                // the views as the layout set them.
                if (TextUtils.equals(entity.api_code, "0") && entity.getObject() != null) {
                    setData(entity.getObject());
                } else {
                    showShortToast(entity.api_message);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<ProductDetail>> call, Throwable t) {
            }
        });
    }

    private void setData(ProductDetail product) {
        // The default icon shows while the image loads and if it fails.
        GlideUtils.loadImage(this, product.productImage, avatarView);
        nameView.setText(product.productName);
        // The points value goes into the tips_point format string.
        pointView.setText(getString(R.string.tips_point, product.productusePoint));
        // getPrice on the product gives the amount that StringUtils turns into styled price text.
        priceView.setText(StringUtils.getPriceSpannableString(product.getPrice()));
        // Without an introduction the view keeps its layout text; a non-null introduction is
        // rendered as HTML.
        if (product.productIntroduction != null) {
            introductionView.setText(Html.fromHtml(product.productIntroduction));
        }
    }
}
