/*
 * Builds a household-goods screen from two server calls started one after the other in initView:
 * one fills the banner carousel, the other returns first-level categories. For each category that
 * has child categories, initCategoryView inflates a section with its own tab strip and product
 * area. It adds the section to contentLayout and the category name to the top tab strip. Each
 * section loads products for its first child at once and reloads for whichever child tab is
 * tapped, drawing rows through initProductView into that section's own layout. A more label opens
 * ProductZoneListActivity with the whole category.
 */
package com.caldevo.ui.zone;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldevo.R;
import com.caldevo.module.Banner;
import com.caldevo.module.Category;
import com.caldevo.module.Constant;
import com.caldevo.module.SubCategory;
import com.caldevo.module.product.Product;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.ui.WebActivity;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.utils.AccountManagerUtils;
import com.caldevo.utils.StringUtils;
import com.caldevo.view.CategoryTabStrip;
import com.caldevo.view.FlyBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 家居用品館
 */
public class HouseholdZoneActivity extends TextHeaderActivity implements CategoryTabStrip
        .OnTabItemClickListener {

    /**
     * Holds one inflated section per shown category, in the order the server returned them.
     */
    private LinearLayout         contentLayout;
    private ScrollView           scrollView;
    /**
     * Top strip listing section names; this activity is its click listener.
     */
    private CategoryTabStrip     tabStrip;
    private FlyBanner viewPager;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_household_zone);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.zone_household_title));
    }

    @Override
    public void initView() {
        scrollView = (ScrollView) findViewById(R.id.scroll_View);
        tabStrip = (CategoryTabStrip) findViewById(R.id.household_tabstrip);
        tabStrip.setOnTabItemClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.content_lt);

        viewPager = (FlyBanner) findViewById(R.id.view_pager);
        loadBanner();
        // Both requests are enqueued back to back and may finish in either order; each writes only
        // to its own views.
        householdCategory();
    }

    /**
     * 加载广告列表
     */
    private void loadBanner() {
        // The banner set is picked by the account's trade city and the HOUSEHOLD ordinal.
        Call<BaseSequenceType<Banner>> call = NetworkRequest.getInstance().bannerList(AccountManagerUtils
                .getInstance()
                .getTradeCityID
                        (), Constant.Banner.HOUSEHOLD.ordinal());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Banner>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Banner>> call, Response<BaseSequenceType<Banner>>
                    response) {
                // Any missing body or null or empty list leaves the carousel untouched.
                if (response.body() == null) return;
                BaseSequenceType<Banner> entity = response.body();
                if (entity == null) return;
                final List<Banner> banners = entity.getList();
                if (banners == null || banners.isEmpty()) return;

                // URLs keep the order of banners, so the click position indexes banners directly
                // for the link URL.
                List<String> images = new ArrayList<>();
                for (Banner banner : banners) {
                    images.add(banner.bannerImage);
                }

                viewPager.setImagesUrl(images);
                viewPager.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(HouseholdZoneActivity.this, WebActivity.class);
                        intent.putExtra("TYPE", Constant.WebType.BANNER.ordinal());
                        intent.putExtra("STRING_EXTRA", banners.get(position).bannerUrl);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Banner>> call, Throwable t) {

            }
        });
    }

    /**
     * 家居用品一级分类列表
     */
    private void householdCategory() {
        Call<BaseSequenceType<SubCategory>> call = NetworkRequest.getInstance().householdCategory();
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<SubCategory>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<SubCategory>> call, Response<BaseSequenceType<SubCategory>> response) {
                // No sections are built unless the server returns at least one category.
                if (response.body() == null) return;
                BaseSequenceType<SubCategory> entity = response.body();
                if (entity == null) return;
                List<SubCategory> subCategories = entity.getList();
                if (subCategories == null || subCategories.isEmpty()) return;
                initCategoryView(subCategories);
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<SubCategory>> call, Throwable t) {

            }
        });
    }

    private void initCategoryView(List<SubCategory> subCategories) {
        int size = subCategories.size();
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final SubCategory subCategory = subCategories.get(i);
            // Null categories and ones without children are skipped entirely, so they get neither
            // a section nor a top tab, and the titles stay aligned with the sections. Example:
            // three categories where the second has no children give tab titles for the first and
            // third and two sections.
            if (subCategory == null) continue;
            final List<Category> categories = subCategory.categoryChildren;
            if (categories == null || categories.isEmpty()) continue;

            tabTitles.add(subCategory.categoryName);
            // Each section is its own inflated view with a separate productLayout. The listeners
            // below capture that layout so product loads land in the right section.
            View parentView = LayoutInflater.from(this).inflate(R.layout.hometown_zone_item_layout, null);
            final LinearLayout productLayout = (LinearLayout) parentView.findViewById(R.id.product_lt);

            TextView titleView = (TextView) parentView.findViewById(R.id.category_name_tv);
            CategoryTabStrip tabStrip = (CategoryTabStrip) parentView.findViewById(R.id.category_tab);
            // Tab positions match indexes in categories because one title is added per child, in
            // list order.
            tabStrip.setOnTabItemClickListener(new CategoryTabStrip.OnTabItemClickListener() {
                @Override
                public void onTabItemClickListener(int position) {
                    Category category = categories.get(position);
                    if (category != null) {
                        loadProductList(productLayout, category.categoryId);
                    }
                }
            });
            parentView.findViewById(R.id.more_label_lt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HouseholdZoneActivity.this, ProductZoneListActivity.class);
                    // The subCategory is passed whole, children included, so the list screen can
                    // rebuild the same child tabs.
                    intent.putExtra("OBJECT_EXTRA", subCategory);
                    startActivity(intent);
                }
            });
            titleView.setText(subCategory.categoryName);
            List<String> titles = new ArrayList<>();
            if (categories != null) {
                for (Category category : categories) {
                    titles.add(category.categoryName);
                }
                tabStrip.setTabs(titles);
                // The first child's products are requested right away, so each section gets rows
                // before any tab is tapped.
                Category category = categories.get(0);
                if (category != null) {
                    loadProductList(productLayout, category.categoryId);
                }
            }
            contentLayout.addView(parentView);
        }
        // Titles are set after the loop so the top strip lists only sections that were actually
        // added.
        this.tabStrip.setTabs(tabTitles);
    }

    private void loadProductList(final LinearLayout productLayout, String categoryID) {
        HashMap<String, String> options = new HashMap<>();
        // Requests one category with a pageSize of 3; both values are sent as strings in the
        // options map.
        options.put("categoryIds", categoryID);
        options.put("pageSize", "3");
        Call<BaseSequenceType<Product>> call = NetworkRequest.getInstance().productList(options);
        // This callback is built with a loading message string, unlike the banner and category
        // calls.
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Product>>(this, getString(R.string
                .tips_loading_message)) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Product>> call, Response<BaseSequenceType<Product>> response) {
                if (response.body() == null) return;
                BaseSequenceType<Product> entity = response.body();
                List<Product> temp;
                if (entity != null) {
                    // Rows are drawn only when api_code is 0; any other code leaves the section's
                    // current rows in place.
                    if (TextUtils.equals(entity.api_code, "0")) {
                        temp = entity.getList();
                        initProductView(temp, productLayout);
                    } else if (TextUtils.equals(entity.api_code, "1")) {
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Product>> call, Throwable t) {
            }
        });
    }

    private void initProductView(List<Product> products, LinearLayout productLayout) {
        // Clearing first makes a tab change replace the section's rows rather than append to them,
        // and a null or empty list leaves the section blank.
        productLayout.removeAllViews();
        if (products == null || products.isEmpty()) return;

        int size = products.size();
        for (int i = 0; i < size; i++) {
            final Product product = products.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.hometown_item_layout, null);
            ImageView avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
            TextView nameView = (TextView) view.findViewById(R.id.name_tv);
            TextView priceView = (TextView) view.findViewById(R.id.price_tv);
            TextView salesView = (TextView) view.findViewById(R.id.sales_tv);
            TextView commentView = (TextView) view.findViewById(R.id.comment_tv);

            // The divider is hidden on the last row; with three products only the row at i equal
            // to 2 loses it.
            if (i == size - 1) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }
            Glide.with(this).load(product.productImage).into(avatarView);
            nameView.setText(product.productName);
            // A non-zero mobile price wins; otherwise the regular price is shown. Example: a
            // mobile price of 0 and a price of 59.0 shows 59.0.
            double mobilePrice = product.productMobilePrice;
            if (mobilePrice != 0) {
                priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
            } else {
                priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
            }
            salesView.setText(getString(R.string.label_sales_text, product.productSaleCount));
            commentView.setText(getString(R.string.label_comment_text, product.productReviewCount));
            // Tapping a row opens ProductDetailActivity with that product's id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HouseholdZoneActivity.this, ProductDetailActivity.class);
                    intent.putExtra("STRING_EXTRA", product.productId);
                    startActivity(intent);
                }
            });
            productLayout.addView(view);
        }
    }

    @Override
    public void onTabItemClickListener(int position) {

    }
}
