/*
 * Shows one product in a three-page pager (product, detail, comments) and keeps its tab bar,
 * sliding indicator and pager in step through the radio-group and page-change callbacks. The
 * product detail is fetched from the server at start, after a successful login, and when a
 * specification is chosen; setData then passes it to the three fragments and the favourite icon.
 * Bottom-bar clicks open the merchant, place an order or send favourite and cart requests, and
 * favourite and cart send a logged-out user to the login screen first. The product fragment
 * reports its inner drag between upper and lower pages, which swaps the tab bar for a single
 * title.
 */
package com.caldevo.ui.home.product;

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
import com.caldevo.ui.cart.OrderEditActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.view.Indicator;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class ProductDetailActivity extends FragmentActivity implements ProductFragment.DragPageChangeListener,
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, OnChildFragmentClickListener, ProductShopingDialog.OnSpecificationCallback {

    /**
     * Set while the inner drag layout shows its lower page; it stops the detail tab from moving the
     * pager, and dragging back up or selecting the product tab clears it.
     */
    private boolean isDragChange;
    private Indicator indicator;
    private ViewPager viewPager;
    private RadioGroup titleBar;
    private RadioButton productButton, detailButton, commentButton;
    private ProductFragment productFragment;
    private ProductDetailFragment detailFragment;
    private ProductCommentFragment commentFragment;
    /**
     * Created on the first tap of the specification row and reused after that; while it is null,
     * cart and order requests use a quantity of 1.
     */
    private ProductShopingDialog shoppingDialog;

    /**
     * Product whose detail is loaded, ordered, favourited and shared; it starts as the intent's
     * "STRING_EXTRA" string and onSpecification replaces it.
     */
    private String productId;
    /**
     * Null until the first successful detail load, so the merchant, favourite and cart clicks do
     * nothing before then.
     */
    private ProductDetail productDetail;
    /**
     * Its top drawable shows the favourite state, which setData and successful add or remove
     * requests switch.
     */
    private TextView collectionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        MApplication.getInstance().addCurrentActivity(this);
        // initView must run first, because the check at the end of initTitleBar fires
        // onCheckedChanged, which moves the pager that initView sets up.
        initView();
        initTitleBar();
    }

    private void initView() {
        productId = getIntent().getStringExtra("STRING_EXTRA");
        collectionView = (TextView) findViewById(R.id.collection_tv);
        collectionView.setOnClickListener(this);
        findViewById(R.id.product_shopping_tv).setOnClickListener(this);
        findViewById(R.id.merhcant_tv).setOnClickListener(this);
        findViewById(R.id.cart_tv).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.product_detail_viewpager);
        productFragment = ProductFragment.newInstance();
        productFragment.setOnChildFragmentClickListener(this);
        detailFragment = ProductDetailFragment.newInstance();
        commentFragment = ProductCommentFragment.newInstance();
        productFragment.setPageChangeListener(this);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(productFragment);
        fragments.add(detailFragment);
        fragments.add(commentFragment);
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // A limit of 3 is more than the two neighbours any of the three pages has, so every page
        // is kept in place once created instead of being rebuilt on a swipe.
        viewPager.setOffscreenPageLimit(3);
        // The request starts before the tab bar is set up, and its result arrives later through
        // setData.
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
        titleBar.setOnCheckedChangeListener(this);
        // Checking the product tab here calls onCheckedChanged, which scrolls the indicator to 0,
        // selects page 0 and enlarges the product title.
        titleBar.check(R.id.product_rb);
    }

    /**
     * The chosen tab's text is drawn at size 18 and the other two at 15, while the indicator and
     * pager move to the matching index 0, 1 or 2.
     */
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
            // While the product page is dragged to its lower page, the detail tab only updates the
            // title bar and the pager stays on page 0.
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

    /**
     * Favourite and cart open the login screen with request code 100 when no user is logged in,
     * and onActivityResult answers that code with a reload.
     */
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
                        // Menu choice 0 broadcasts position 3 and choice 1 broadcasts position 0
                        // with the back-home action before returning home; any other choice does
                        // nothing.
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
                // The menu's cart badge is set only for a logged-in user, from that user's
                // quantity.
                MUser user = AccountManagerUtils.getInstance().getUser();
                if (user != null) {
                    messageDialog.setCartLabel(user.quantity);
                }
                break;
            case R.id.merhcant_tv:
                if (productDetail != null) {
                    Intent intent = new Intent(this, MerchantDetailActivity.class);
                    intent.putExtra("STRING_EXTRA", productDetail.merchantId);
                    startActivity(intent);
                }
                break;
            case R.id.collection_tv:// 收藏
                if (!AccountManagerUtils.getInstance().isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    if (productDetail != null) {
                        // The choice follows the flag from the last detail load, which the add and
                        // remove callbacks flip on success, so repeated taps alternate.
                        if (productDetail.productisFavorite) {
                            removeFavorite(AccountManagerUtils.getInstance().getUserID());
                        } else {
                            addFavorite(AccountManagerUtils.getInstance().getUserID());
                        }
                    }
                }
                break;
            case R.id.cart_tv:
                if (!AccountManagerUtils.getInstance().isLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 100);
                } else if (productDetail != null) {
                    addCart();
                }
                break;
            case R.id.product_shopping_tv:
                // Ordering has no login check here; the quantity is the dialog's number, or 1
                // before the dialog exists, and productId may be the one set by a chosen
                // specification.
                Intent orderIntent = new Intent(this, OrderEditActivity.class);
                orderIntent.putExtra("STRING_EXTRA", productId);
                orderIntent.putExtra("INT_EXTRA", shoppingDialog == null ? 1 : shoppingDialog.getNumber());
                startActivity(orderIntent);
                break;
        }
    }

    /**
     * Only a successful return from the login screen reloads the detail, so it is fetched again
     * with the new user ID and its favourite state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            loadDetailData(productId);
        }
    }

    /**
     * Requests the detail for the given ID together with the current user ID; only api_code "0"
     * with non-null data reaches setData, while other codes and failures leave the page as it was.
     */
    private void loadDetailData(String productId) {
        Call<BaseObjectType<ProductDetail>> call = NetworkRequest.getInstance().productDetail(AccountManagerUtils.getInstance().getUserID(), productId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType<ProductDetail>>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<ProductDetail>> call, Response<BaseObjectType<ProductDetail>> response) {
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

    /**
     * Marks productId as a favourite for the member; on api_code "0" it switches the icon and sets
     * the model flag so the next tap removes it, and other codes and failures change nothing.
     */
    private void addFavorite(String memberId) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().addFavorite(memberId, productId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collection_choosed_icon, 0, 0);
                            // productDetail is set here, because the collection click only calls
                            // this method once a detail has loaded.
                            productDetail.setProductisFavorite(true);
                            Toast.makeText(ProductDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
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
     * Works like addFavorite in reverse: on api_code "0" it restores the normal icon and clears
     * the flag.
     */
    private void removeFavorite(String memberId) {
        Call<BaseObjectType> call = NetworkRequest.getInstance().removeFavorite(memberId, productId);
        call.enqueue(new ProgressRequestCallback<BaseObjectType>(this) {
            @Override
            public void onResponseCallback(Call<BaseObjectType> call, Response<BaseObjectType> response) {
                if (response.body() != null) {
                    BaseObjectType entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.collection_normal_icon, 0, 0);
                            productDetail.setProductisFavorite(false);
                            Toast.makeText(ProductDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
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
     * Sends the cart request as a string map with memberId, productId and quantity; the product ID
     * comes from the loaded detail, not from the productId field.
     */
    private void addCart() {
        HashMap<String, String> options = new HashMap<>();
        options.put("memberId", AccountManagerUtils.getInstance().getUserID());
        options.put("productId", productDetail.productId);
        if (shoppingDialog != null) {
            // The number is sent as text, so a dialog number of 3 becomes "3".
            options.put("quantity", "" + shoppingDialog.getNumber());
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
                        if (TextUtils.equals(entity.api_code, "0")) {
                            Toast.makeText(ProductDetailActivity.this, getString(R.string.cart_add_success_tips), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            // For api_code "1" the server's own api_message is shown.
                            Toast.makeText(ProductDetailActivity.this, entity.api_message, Toast.LENGTH_SHORT).show();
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
     * This is the single place where a loaded detail reaches the fragments and the favourite icon.
     */
    private void setData(ProductDetail productDetail) {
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
                // The dialog is built once from whatever productDetail holds at that first tap and
                // is shown again on later taps; the chosen specification comes back through
                // onSpecification.
                if (shoppingDialog == null) {
                    shoppingDialog = new ProductShopingDialog(this, productDetail, this);
                }
                shoppingDialog.showDialog(titleBar);
                break;
            case R.id.product_all_comment_tv:
                // The all-comments link moves the tab bar, indicator and pager to the comment
                // page, index 2.
                titleBar.check(R.id.product_comment_rb);
                indicator.scroll(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses and drops the shopping dialog when the activity ends, since it is kept across
        // taps.
        if (shoppingDialog != null) {
            shoppingDialog.dismiss();
            shoppingDialog = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Mirrors a swipe into the tab bar; the check then runs onCheckedChanged, which asks for the
     * page already shown.
     */
    @Override
    public void onPageSelected(int position) {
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
        // Position 1 moves the indicator to 1 and replaces the tab bar and indicator with the
        // single detail title; any other position restores them and checks the product tab.
        if (position == 1) {
            isDragChange = true;
            indicator.scroll(1);
            findViewById(R.id.title_detail_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.indicator).setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
        } else {
            isDragChange = false;
            indicator.scroll(0);
            findViewById(R.id.title_detail_tv).setVisibility(View.GONE);
            findViewById(R.id.indicator).setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.check(R.id.product_rb);
        }
    }

    @Override
    public void onSpecification(Specification specification, int num) {
        // The page becomes the chosen specification's product: favourite, order and share use it.
        if (specification != null) {
            productId = specification.getProductId();
            loadDetailData(productId);
            productFragment.setNumber(num);
        }
    }

    /**
     * Fetches the share settings first; a share dialog for productId opens only on api_code "0"
     * with non-null settings and a non-empty productId, and its subtitle is formatted from the
     * settings' shareProduct value.
     */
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
                            if (shareSetting != null && !TextUtils.isEmpty(productId)) {
                                ProductShareDialog dialog = new ProductShareDialog(ProductDetailActivity.this, productId);
                                dialog.showDialog(titleBar);
                                dialog.setSubTitle(getString(R.string.share_sub_title, shareSetting.shareProduct));
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            // For api_code "1" the server's message is shown instead of a dialog.
                            Toast.makeText(ProductDetailActivity.this, entity.api_message, Toast.LENGTH_SHORT).show();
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
