/*
 * Shows one limited-sale product across three ViewPager pages (product, detail, comments), kept in
 * step with a RadioGroup title bar and an Indicator. onCreate builds the pages and requests the
 * product for the id in the intent. setData hands the response to all three fragments and to the
 * specification dialog once it exists. Checking a tab sets the page, and selecting a page checks
 * the tab. The product fragment's drag layout reports through dragPageChange, which swaps the tabs
 * for a caption. Choosing a specification in the dialog reloads the detail for that
 * specification's product id.
 */
package com.caldevo.ui.zone.limitesales;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.caldevo.R;
import com.caldevo.adapter.FragmentViewPagerAdapter;
import com.caldevo.dialog.MessagePopupDialog;
import com.caldevo.dialog.ProductShareDialog;
import com.caldevo.dialog.ProductShopingDialog;
import com.caldevo.listener.OnChildFragmentClickListener;
import com.caldevo.module.Constant;
import com.caldevo.module.MUser;
import com.caldevo.module.ShareSetting;
import com.caldevo.module.Specification;
import com.caldevo.module.product.ProductDetail;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.MApplication;
import com.caldevo.ui.cart.MerchantDetailActivity;
import com.caldevo.ui.home.product.ProductCommentFragment;
import com.caldevo.ui.home.product.ProductDetailFragment;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.view.Indicator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class LimiteSalesProductDetailActivity extends FragmentActivity implements LimiteSalesProductFragment.DragPageChangeListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, OnChildFragmentClickListener, ProductShopingDialog.OnSpecificationCallback {

    /**
     * The three fragments are both the pager's pages, in the order 0, 1, 2, and the targets of
     * each setData.
     */
    private LimiteSalesProductFragment productFragment;
    private ProductDetailFragment detailFragment;
    private ProductCommentFragment commentFragment;

    private ViewPager viewPager;
    //标题栏
    private RadioGroup titleBar;
    private RadioButton productButton, detailButton, commentButton;
    private Indicator indicator;

    private ProductDetail productDetail;
    /**
     * Read from the "STRING_EXTRA" intent extra and used for the first load, for the reload in
     * onActivityResult, and as the id given to the share dialog; onSpecification loads another id
     * without changing this field.
     */
    private String promotionProductId;

    /**
     * Built on the first specification click after the detail has loaded, reused afterwards, and
     * dismissed and cleared in onDestroy.
     */
    private ProductShopingDialog shoppingDialog;

    /**
     * Set when the inner drag layout shows its detail page. While it is true, checking the detail
     * tab moves the indicator but not the ViewPager. Dragging back or checking the product tab
     * clears it.
     */
    private boolean isDragChange;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limitesales_product_detail);
        MApplication.getInstance().addCurrentActivity(this);
        // initView must run first, because the check at the end of initTitleBar fires
        // onCheckedChanged, which moves viewPager, and viewPager is only assigned in initView.
        initView();
        initTitleBar();
    }

    private void initView() {
        promotionProductId = getIntent().getStringExtra("STRING_EXTRA");
        findViewById(R.id.product_shopping_tv).setOnClickListener(this);
        findViewById(R.id.merhcant_tv).setOnClickListener(this);
        findViewById(R.id.cart_tv).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.product_detail_viewpager);
        productFragment = LimiteSalesProductFragment.newInstance();
        productFragment.setOnChildFragmentClickListener(this);
        detailFragment = ProductDetailFragment.newInstance();
        commentFragment = ProductCommentFragment.newInstance();
        // Drag events from the product page's inner layout arrive in dragPageChange through this
        // listener.
        productFragment.setPageChangeListener(this);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(productFragment);
        fragments.add(detailFragment);
        fragments.add(commentFragment);
        // The list order fixes the page indexes that onCheckedChanged, onPageSelected and
        // fragmentClick use: 0 product, 1 detail, 2 comments.
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // With three pages, a limit of 3 keeps every page in the pager loaded instead of
        // destroying the ones off screen.
        viewPager.setOffscreenPageLimit(3);
        // The request is asynchronous, so its result can arrive before the product page has a
        // view; LimiteSalesProductFragment stores the data for that case.
        loadDetailData(promotionProductId);
    }

    private void initTitleBar() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.message_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        titleBar = (RadioGroup) findViewById(R.id.title_bar_rg);
        productButton = (RadioButton) findViewById(R.id.product_rb);
        detailButton = (RadioButton) findViewById(R.id.product_detail_rb);
        commentButton = (RadioButton) findViewById(R.id.product_comment_rb);
        indicator = (Indicator) findViewById(R.id.indicator);
        titleBar.setOnCheckedChangeListener(this);
        // This check runs onCheckedChanged, which sets the starting text sizes, the indicator and
        // page 0.
        titleBar.check(R.id.product_rb);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.product_rb) {
            indicator.scroll(0);
            viewPager.setCurrentItem(0);
            isDragChange = false;
            productButton.setTextSize(18);
            detailButton.setTextSize(15);
            commentButton.setTextSize(15);
        } else if (checkedId == R.id.product_detail_rb) {
            indicator.scroll(1);
            if (!isDragChange) {
                viewPager.setCurrentItem(1);
            }
            productButton.setTextSize(15);
            detailButton.setTextSize(18);
            commentButton.setTextSize(15);
        } else if (checkedId == R.id.product_comment_rb) {
            indicator.scroll(2);
            viewPager.setCurrentItem(2);
            productButton.setTextSize(15);
            detailButton.setTextSize(15);
            commentButton.setTextSize(18);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share_iv:
                shareProduct();
                break;
            case R.id.message_iv:
                MessagePopupDialog messageDialog = new MessagePopupDialog(this);
                messageDialog.showAsDropDown(findViewById(R.id.message_iv));
                messageDialog.setOnFilterChooseListener(new MessagePopupDialog.OnFilterChooseListener() {
                    @Override
                    public void filterChoose(int filterPosition) {
                        // Menu position 0 broadcasts position 3 and position 1 broadcasts position
                        // 0, both with the MESSAGE_BACK_HOME_EXTRA action and followed by
                        // backHome; any other position does nothing.
                        if (filterPosition == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("position", 3);
                            intent.setAction(Constant.MESSAGE_BACK_HOME_EXTRA);
                            sendBroadcast(intent);
                            MApplication.getInstance().backHome();
                        } else if (filterPosition == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("position", 0);
                            intent.setAction(Constant.MESSAGE_BACK_HOME_EXTRA);
                            sendBroadcast(intent);
                            MApplication.getInstance().backHome();
                        }
                    }
                });
                // The cart label is set only when AccountManagerUtils has a user.
                MUser user = AccountManagerUtils.getInstance().getUser();
                if (user != null) {
                    messageDialog.setCartLabel(user.quantity);
                }
                break;
            case R.id.merhcant_tv:
                // Ignored until the detail has loaded, because the merchant id comes from it.
                if (productDetail != null) {
                    Intent intent = new Intent(this, MerchantDetailActivity.class);
                    intent.putExtra("STRING_EXTRA", productDetail.merchantId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads with the intent's id, not with the id of a specification chosen since.
        if (resultCode == RESULT_OK && requestCode == 100) {
            loadDetailData(promotionProductId);
        }
    }

    /**
     * 加载限时特推商品详情
     */
    private void loadDetailData(String productId) {
        Call<BaseObjectType<ProductDetail>> call = NetworkRequest.getInstance().limiteSales(AccountManagerUtils.getInstance().getUserID(), productId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<ProductDetail>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<ProductDetail>> call, Response<BaseObjectType<ProductDetail>> response) {
                // Only api_code "0" with non-null api_data updates the screens; code "1", other
                // codes and failures leave the current data as it is.
                if (response.body() != null) {
                    BaseObjectType<ProductDetail> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            ProductDetail productDetail = entity.api_data;
                            if (productDetail != null) {
                                setData(productDetail);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                        }

                    }

                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<ProductDetail>> call, Throwable t) {
            }
        });
    }

    private void setData(ProductDetail productDetail) {
        // Stored first, so the merchant and specification clicks use the newest detail.
        this.productDetail = productDetail;
        if (productFragment != null) {
            productFragment.setData(productDetail);
        }
        if (detailFragment != null) {
            detailFragment.setData(productDetail);
        }
        if (commentFragment != null) {
            commentFragment.setData(productDetail);
        }
        // A dialog already built shows the product now loaded.
        if (shoppingDialog != null) {
            shoppingDialog.initView(productDetail);
        }
    }

    @Override
    public void fragmentClick(View view) {
        switch (view.getId()) {
            case R.id.standard_lt:
                // Ignored until the detail has loaded, because the dialog shows that product.
                if (productDetail == null) {
                    break;
                }
                if (shoppingDialog == null) {
                    // The dialog is built once; setData brings it the product of each reload.
                    shoppingDialog = new ProductShopingDialog(this, productDetail, this);
                }
                shoppingDialog.showDialog(titleBar);
                break;
            case R.id.product_all_comment_tv:
                // Checking the comment tab already scrolls the indicator and sets page 2 through
                // onCheckedChanged; the next two calls set the same state directly.
                titleBar.check(R.id.product_comment_rb);
                indicator.scroll(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shoppingDialog != null) {
            shoppingDialog.dismiss();
            shoppingDialog = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 to 2 map to the three tabs, and each check comes back through onCheckedChanged.
        indicator.scroll(position);
        if (position == 0) {
            titleBar.check(R.id.product_rb);
        } else if (position == 1) {
            titleBar.check(R.id.product_detail_rb);
        } else if (position == 2) {
            titleBar.check(R.id.product_comment_rb);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void dragPageChange(int position) {
        // Position 1 shows the title_detail_tv caption and hides the indicator and tabs; every
        // other position restores them and goes back to the product tab.
        if (position == 1) {
            isDragChange = true;
            indicator.scroll(1);
            findViewById(R.id.title_detail_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.indicator).setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
        } else {
            // Cleared here, since checking the product tab below fires nothing when it is still
            // checked.
            isDragChange = false;
            indicator.scroll(0);
            findViewById(R.id.title_detail_tv).setVisibility(View.GONE);
            findViewById(R.id.indicator).setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.check(R.id.product_rb);
        }
    }

    /**
     * 商品规格返回，重新加载商品详情
     */
    @Override
    public void onSpecification(Specification specification, int num) {
        // A null specification is ignored. Otherwise, choosing a specification with product id X
        // and count 2 reloads the detail for X and passes 2 to the product page.
        if (specification != null) {
            loadDetailData(specification.getProductId());
            productFragment.setNumber(num);
        }
    }


    private void shareProduct() {
        Call<BaseObjectType<ShareSetting>> call = NetworkRequest.getInstance().shareSetting();
        call.enqueue(new ProgressRequestCallback<BaseObjectType<ShareSetting>>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<ShareSetting>> call, Response<BaseObjectType<ShareSetting>> response) {
                if (response.body() != null) {
                    BaseObjectType<ShareSetting> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            ShareSetting shareSetting = entity.getObject();
                            // Sharing needs both the setting and a non-empty intent id, and the
                            // subtitle is formatted with shareSetting.shareProduct.
                            if (shareSetting != null && !TextUtils.isEmpty(promotionProductId)) {
                                ProductShareDialog dialog = new ProductShareDialog(LimiteSalesProductDetailActivity.this, promotionProductId);
                                dialog.showDialog(titleBar);
                                dialog.setSubTitle(getString(R.string.share_sub_title, shareSetting.shareProduct));
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            // Only api_code "1" shows the server message; other codes show
                            // nothing.
                            Toast.makeText(LimiteSalesProductDetailActivity.this, entity.api_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<ShareSetting>> call, Throwable t) {
            }
        });
    }
}
