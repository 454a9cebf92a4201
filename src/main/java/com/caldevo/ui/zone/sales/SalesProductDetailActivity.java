/*
 * Shows one sales-zone product in a three-page pager (product, detail, comments), kept in step
 * with a radio-button title bar and an indicator, and loads it by the id passed as the
 * "STRING_EXTRA" extra. Each successful load goes through setData, which hands the same
 * ProductDetail to all three fragments and to the spec dialog if one exists, and sets the
 * favourite icon. A tab check sets the page and a page change checks the tab; since re-checking a
 * checked RadioButton or reselecting the current page fires nothing, the two handlers do not loop.
 * Favourite and cart clicks send a logged-out user to login first, and the detail is reloaded when
 * login returns RESULT_OK. Picking a spec in the dialog replaces productId and reloads, so later
 * favourite, share and login reloads use the new id.
 */
package com.caldevo.ui.zone.sales;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.MApplication;
import com.caldevo.ui.cart.MerchantDetailActivity;
import com.caldevo.ui.home.product.ProductCommentFragment;
import com.caldevo.ui.home.product.ProductDetailFragment;
import com.caldevo.ui.home.product.ProductFragment;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.view.Indicator;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 商超商品详情
 */
public class SalesProductDetailActivity extends FragmentActivity implements ProductFragment.DragPageChangeListener,
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        OnChildFragmentClickListener, ProductShopingDialog.OnSpecificationCallback {
    private ViewPager viewPager;
    private RadioGroup titleBar;
    private RadioButton productButton;
    private RadioButton detailButton;
    private RadioButton commentButton;
    private TextView collectionView;
    /**
     * Moved with indicator.scroll(index), where 0, 1 and 2 match the pager pages.
     */
    private Indicator indicator;
    /**
     * Set by dragPageChange when the embedded detail shows, and cleared when it is dragged back or
     * the product tab is checked; while true, checking the detail tab moves the indicator but
     * leaves the pager where it is.
     */
    private boolean isDragChange;
    /**
     * Created lazily on the first spec click after the detail has loaded and reused, so the chosen
     * quantity carries over into addCart; setData brings it each reload's product. It is dismissed
     * and cleared in onDestroy.
     */
    private ProductShopingDialog shoppingDialog;

    /**
     * The three page fragments are created once in initView; setData pushes every loaded product
     * into each of them.
     */
    private ProductFragment productFragment;
    private ProductDetailFragment detailFragment;
    private ProductCommentFragment commentFragment;

    /**
     * Null until the first load succeeds; the merchant, favourite, spec and cart clicks do nothing
     * while it is null.
     */
    private ProductDetail productDetail;
    /**
     * Starts as the intent extra (null if the extra is absent) and is replaced by onSpecification;
     * favourite calls, share and the post-login reload read it.
     */
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initTitleBar, because initTitleBar checks the product tab, and
        // onCheckedChanged then needs viewPager to be set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        MApplication.getInstance().addCurrentActivity(this);
        initView();
        initTitleBar();

    }

    private void initView() {
        // Read before the pager is built so the load at the end of initView can use it.
        this.productId = getIntent().getStringExtra("STRING_EXTRA");
        this.collectionView = (TextView) findViewById(R.id.collection_tv);

        collectionView.setOnClickListener(this);
        findViewById(R.id.product_shopping_tv).setOnClickListener(this);
        findViewById(R.id.merhcant_tv).setOnClickListener(this);
        findViewById(R.id.cart_tv).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.product_detail_viewpager);
        this.productFragment = ProductFragment.newInstance();
        this.productFragment.setOnChildFragmentClickListener(this);
        this.detailFragment = ProductDetailFragment.newInstance();
        this.commentFragment = ProductCommentFragment.newInstance();

        // Lets the product page report drags into its embedded detail to dragPageChange.
        this.productFragment.setPageChangeListener(this);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(this.productFragment);
        fragments.add(this.detailFragment);
        fragments.add(this.commentFragment);
        // The list order fixes the page indices that onCheckedChanged and onPageSelected
        // hard-code: 0 product, 1 detail, 2 comments.
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(this.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // With three pages, a limit of 3 keeps every fragment alive when another page is shown, so
        // none is torn down while setData feeds it.
        viewPager.setOffscreenPageLimit(3);

        // The request is asynchronous, so its answer arrives after initTitleBar has bound the
        // title bar.
        loadDetailData(productId);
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
        // The listener is set before the check below, so that check runs onCheckedChanged at once,
        // selecting page 0 and sizing the tab text.
        titleBar.setOnCheckedChangeListener(this);
        titleBar.check(R.id.product_rb);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked tab gets text size 18 and the other two get 15.
        if (checkedId == R.id.product_rb) {
            indicator.scroll(0);
            viewPager.setCurrentItem(0);
            this.isDragChange = false;
            this.productButton.setTextSize(18);
            this.detailButton.setTextSize(15);
            this.commentButton.setTextSize(15);
        } else if (checkedId == R.id.product_detail_rb) {
            indicator.scroll(1);
            // While the embedded detail is showing on page 0, this moves only the indicator and
            // does not jump the pager to page 1.
            if (!this.isDragChange) {
                viewPager.setCurrentItem(1);
            }
            this.productButton.setTextSize(15);
            this.detailButton.setTextSize(18);
            this.commentButton.setTextSize(15);
        } else if (checkedId == R.id.product_comment_rb) {
            indicator.scroll(2);
            viewPager.setCurrentItem(2);
            this.productButton.setTextSize(15);
            this.detailButton.setTextSize(15);
            this.commentButton.setTextSize(18);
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
                // Position 0 broadcasts "position" 3 and position 1 broadcasts "position" 0, each
                // followed by backHome; other positions do nothing.
                messageDialog.setOnFilterChooseListener(new MessagePopupDialog.OnFilterChooseListener() {
                    @Override
                    public void filterChoose(int filterPosition) {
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
                // The cart badge is set from the stored user's quantity, and only when a user is
                // stored.
                MUser user = AccountManagerUtils.getInstance().getUser();
                if (user != null) {
                    messageDialog.setCartLabel(user.quantity);
                }
                break;
            case R.id.merhcant_tv:
                if (this.productDetail != null) {
                    Intent intent = new Intent(this, MerchantDetailActivity.class);
                    intent.putExtra("STRING_EXTRA", productDetail.merchantId);
                    this.startActivity(intent);
                }
                break;
            case R.id.collection_tv:
                // Request code 100 is the one onActivityResult checks to reload after login.
                if (!AccountManagerUtils.getInstance().isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    this.startActivityForResult(intent, 100);
                } else {
                    if (this.productDetail != null) {
                        // The toggle follows the cached favourite flag, which addFavorite and
                        // removeFavorite update only when the server answers "0".
                        if (this.productDetail.productisFavorite) {
                            this.removeFavorite(AccountManagerUtils.getInstance().getUserID());
                        } else {
                            this.addFavorite(AccountManagerUtils.getInstance().getUserID());
                        }
                    }
                }
                break;
            case R.id.cart_tv:
                if (!AccountManagerUtils.getInstance().isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    this.startActivityForResult(intent, 100);
                } else {
                    // addCart returns without a request if the detail has not loaded.
                    this.addCart();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login, or any other request code, leaves the page as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // The reload uses productId: the intent's id, or the one chosen later in the
                // spec dialog.
                loadDetailData(productId);
            }
        }
    }

    /**
     * This is also called when a spec is picked, with that spec's product id, which then becomes
     * the productId field too.
     */
    private void loadDetailData(String productId) {
        Call<BaseObjectType<ProductDetail>> call = NetworkRequest.getInstance().discountDetail(AccountManagerUtils.getInstance().getUserID(), productId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<ProductDetail>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<ProductDetail>> call, Response<BaseObjectType<ProductDetail>> response) {
                if (response.body() != null) {
                    BaseObjectType<ProductDetail> entity = response.body();
                    if (entity != null) {
                        // Only api_code "0" with non-null data reaches setData; code "1", other
                        // codes and network failures leave the current product shown.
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

    /**
     * 加入收藏
     */
    private void addFavorite(String memberId) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().addFavorite(memberId, productId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        // On success the icon and the cached flag switch together, so the next
                        // click on the favourite view removes the favourite.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collection_choosed_icon, 0, 0);
                            productDetail.setProductisFavorite(true);
                            Toast.makeText(SalesProductDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(entity.api_code, "1")) {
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
     * 移除收藏
     */
    private void removeFavorite(String memberId) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().removeFavorite(memberId, productId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        // Mirrors addFavorite: the normal icon and a false flag, so the next click
                        // adds the favourite again.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collection_normal_icon, 0, 0);
                            productDetail.setProductisFavorite(false);
                            Toast.makeText(SalesProductDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(entity.api_code, "1")) {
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
     * 加入购物车
     */
    private void addCart() {
        // Nothing is sent before the detail has loaded.
        if (productDetail == null) {
            return;
        }
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("memberId", AccountManagerUtils.getInstance().getUserID());
        // The id comes from the loaded product, not from the productId field.
        options.put("productId", productDetail.productId);
        // The quantity is the dialog's number once the dialog has been created, for example 3
        // gives "3"; before that it is "1".
        if (this.shoppingDialog != null) {
            options.put("quantity", "" + this.shoppingDialog.getNumber());
        } else {
            options.put("quantity", "1");
        }
        Call<BaseObjectType> call = NetworkRequest.getInstance().addCart(options);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        // Code "0" shows the success text, and code "1" shows the server's
                        // api_message; other codes show nothing.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            Toast.makeText(SalesProductDetailActivity.this, getString(R.string.cart_add_success_tips), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            Toast.makeText(SalesProductDetailActivity.this, entity.api_message, Toast.LENGTH_SHORT).show();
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
     * Receives the product of every successful load, including reloads after login or a spec
     * change.
     */
    private void setData(ProductDetail productDetail) {
        this.productDetail = productDetail;
        if (this.productFragment != null) {
            this.productFragment.setData(productDetail);
        }
        if (this.detailFragment != null) {
            this.detailFragment.setData(productDetail);
        }
        if (this.commentFragment != null) {
            this.commentFragment.setData(productDetail);
        }
        // A dialog created earlier is refilled with the new product; one not yet created gets this
        // product when fragmentClick builds it.
        if (this.shoppingDialog != null) {
            this.shoppingDialog.initView(productDetail);
        }
        // The icon follows the server's flag, so it stays correct after a reload for another spec
        // or another user.
        if (productDetail.productisFavorite) {
            collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collection_choosed_icon, 0, 0);
        } else {
            collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collection_normal_icon, 0, 0);
        }
    }

    @Override
    public void fragmentClick(View view) {
        switch (view.getId()) {
            case R.id.standard_lt:
                // Nothing happens until the detail has loaded, because the dialog shows it.
                if (this.productDetail == null) {
                    break;
                }
                if (this.shoppingDialog == null) {
                    this.shoppingDialog = new ProductShopingDialog(this, this.productDetail,this);
                }
                shoppingDialog.showDialog(titleBar);
                break;
            // The product page's all-comments link moves the title bar, the indicator and the
            // pager to the comments page.
            case R.id.product_all_comment_tv:
                titleBar.check(R.id.product_comment_rb);
                indicator.scroll(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the reference is dropped, so it does not outlive the
        // activity's window.
        if (this.shoppingDialog != null) {
            this.shoppingDialog.dismiss();
            this.shoppingDialog = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe checks the matching tab; onCheckedChanged then calls setCurrentItem for the page
        // already shown, which selects nothing new.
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
        // Position 1 swaps the tab bar and indicator for a single title; any other position brings
        // the tabs back with the product tab checked.
        if (position == 1) {
            this.isDragChange = true;
            indicator.scroll(1);
            findViewById(R.id.title_detail_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.indicator).setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
        } else {
            // Cleared here, since checking the product tab below fires nothing when it is
            // still checked.
            this.isDragChange = false;
            indicator.scroll(0);
            findViewById(R.id.title_detail_tv).setVisibility(View.GONE);
            findViewById(R.id.indicator).setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.check(R.id.product_rb);
        }
    }

    @Override
    public void onSpecification(Specification specification, int num) {
        // The page becomes the chosen spec's product: favourite, reload and share use it. The
        // reload is asynchronous, so the fragment gets the chosen quantity before its data arrives.
        if (specification != null) {
            this.productId = specification.getProductId();
            loadDetailData(this.productId);
            this.productFragment.setNumber(num);
        }
    }

    private void shareProduct() {
        // Share settings are fetched again on each tap; the dialog opens only for code "0",
        // non-null settings and a non-empty productId.
        Call<BaseObjectType<ShareSetting>> call = NetworkRequest.getInstance().shareSetting();
        call.enqueue(new ProgressRequestCallback<BaseObjectType<ShareSetting>>(this, getString(R.string.tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<ShareSetting>> call, Response<BaseObjectType<ShareSetting>> response) {
                if (response.body() != null) {
                    BaseObjectType<ShareSetting> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            ShareSetting shareSetting = entity.getObject();
                            if (shareSetting != null) {
                                if (!TextUtils.isEmpty(productId)) {
                                    ProductShareDialog dialog = new ProductShareDialog(SalesProductDetailActivity.this, productId);
                                    dialog.showDialog(titleBar);
                                    // The subtitle is filled from shareSetting.shareProduct
                                    // through the share_sub_title format string.
                                    dialog.setSubTitle(getString(R.string.share_sub_title, shareSetting.shareProduct));
                                }
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            // Code "1" shows the server's message, and other codes show nothing.
                            Toast.makeText(SalesProductDetailActivity.this, entity.api_message, Toast.LENGTH_SHORT).show();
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
