/*
 * Builds the hometown zone screen: a banner carousel, then one section per hometown subcategory,
 * each with its own tabs of child categories and a short product list. initView fires the banner
 * and category requests independently. The category response inflates the sections into
 * contentLayout, and each section immediately loads products for its first category. Tapping a
 * section tab reloads only that section, replacing its rows. Banner taps open a web screen, rows
 * open the product detail screen, and the more link opens the zone list for the subcategory.
 */
package com.caldevo.ui.zone;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Unlike the car zone, there is no top tab strip or scroll-to-section here; sections are only
 * stacked.
 */
public class HometownZoneActivity extends TextHeaderActivity{

    /**
     * Filled with one inflated section per usable subcategory, in response order.
     */
    private LinearLayout contentLayout;
    /**
     * Carousel filled by loadBanner once banner data arrives.
     */
    private FlyBanner viewPager;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_hometown_zone);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.zone_hometown_title));
    }

    @Override
    public void initView() {

        // Both fields are assigned before the requests start, because their callbacks write into
        // them.
        contentLayout = (LinearLayout) findViewById(R.id.content_lt);
        viewPager = (FlyBanner) findViewById(R.id.view_pager);
        loadBanner();
        hometownCategory();

    }

    /**
     * 广告图
     */
    private void loadBanner() {
        // Banner request for the account's trade city, filtered by the hometown banner type's
        // ordinal.
        Call<BaseSequenceType<Banner>> call = NetworkRequest.getInstance().bannerList(AccountManagerUtils.getInstance().getTradeCityID(), Constant.Banner.HOMETOWN.ordinal());

        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Banner>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Banner>> call, Response<BaseSequenceType<Banner>> response) {
                if (response.body() == null) {
                    return;
                }

                BaseSequenceType<Banner> entity = response.body();
                if (entity != null){
                    // Final so the click listener can look up the tapped banner; images are added
                    // in the same order, so carousel position i is banners.get(i).
                    final List<Banner> banners = entity.getList();
                    if (banners == null || banners.isEmpty()){
                        return;
                    }

                    List<String> images = new ArrayList<String>();
                    for (Banner banner : banners){
                        images.add(banner.bannerImage);
                    }
                    viewPager.setImagesUrl(images);
                    viewPager.setOnItemClickListener(new FlyBanner.OnItemClickListener(){

                        @Override
                        public void onItemClick(int position) {

                            // The web screen is told through TYPE that it is showing a banner
                            // link.
                            Intent intent = new Intent(HometownZoneActivity.this, WebActivity.class);
                            intent.putExtra("TYPE", Constant.WebType.BANNER.ordinal());
                            intent.putExtra("STRING_EXTRA", banners.get(position).bannerUrl);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Banner>> call, Throwable t) {

            }
        });
    }


    private void hometownCategory(){

        // Hometown subcategories arrive with their child categories already attached and drive the
        // section layout.
        Call<BaseSequenceType<SubCategory>> call = NetworkRequest.getInstance().hometownCategory();

        call.enqueue(new ProgressRequestCallback<BaseSequenceType<SubCategory>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<SubCategory>> call, Response<BaseSequenceType<SubCategory>> response) {
                if (response.body() == null) {
                    return;
                }

                BaseSequenceType<SubCategory> entity = response.body();
                if (entity != null) {
                    List<SubCategory> subCategories = entity.getList();
                    if (subCategories == null || subCategories.isEmpty()) {
                        return;
                    }
                    initCategoryView(subCategories);
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<SubCategory>> call, Throwable t) {

            }
        });
    }

    /**
     * Adds a section for each non-null subcategory that has at least one child category. For
     * example, four subcategories where one is null and one has no children yield two sections.
     */
    private void initCategoryView(List<SubCategory> subCategories){


        int size = subCategories.size();
        for (int i = 0; i < size; i++){

            final SubCategory subCategory = subCategories.get(i);
            if (subCategory == null){
                continue;
            }

            final List<Category> categories = subCategory.categoryChildren;
            if (categories == null || categories.isEmpty()){
                continue;
            }

            // Each section is a fresh inflation, so every section has its own product layout,
            // title and tab strip.
            View parentView = LayoutInflater.from(this).inflate(R.layout.hometown_zone_item_layout, null);

            final LinearLayout productLayout = (LinearLayout) parentView.findViewById(R.id.product_lt);

            TextView titleView = (TextView) parentView.findViewById(R.id.category_name_tv);

            // The section's own strip; its tab positions match the categories list it is built
            // from below.
            CategoryTabStrip tabStrip = (CategoryTabStrip) parentView.findViewById(R.id.category_tab);
            tabStrip.setOnTabItemClickListener(new CategoryTabStrip.OnTabItemClickListener()
            {
                @Override
                public void onTabItemClickListener(int position)
                {
                    // The tapped tab reloads only this section, because the listener captured this
                    // section's productLayout.
                    Category category = categories.get(position);
                    if (category != null)
                    {
                        loadProductList(productLayout, category.categoryId);
                    }
                }
            });
            parentView.findViewById(R.id.more_label_lt).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(HometownZoneActivity.this, ProductZoneListActivity.class);
                    // Passes the subcategory object to the zone list screen as OBJECT_EXTRA.
                    intent.putExtra("OBJECT_EXTRA", subCategory);
                    startActivity(intent);
                }
            });
            titleView.setText(subCategory.categoryName);
            List<String> titles = new ArrayList<String>();
            if (categories != null)
            {
                for(Category category : categories)
                {
                    titles.add(category.categoryName);
                }
                tabStrip.setTabs(titles);

                // Reading index 0 is safe because empty child lists were skipped above. This
                // starts one product request per section while the loop runs.
                Category category = categories.get(0);
                if (category != null)
                {
                    loadProductList(productLayout, category.categoryId);
                }
            }

            contentLayout.addView(parentView);
        }

    }

    /**
     * Loads up to three products for a category into the section layout passed in; several of
     * these calls can be in flight at once, one per section.
     */
    private void loadProductList(final LinearLayout productLayout, String categoryID){

        HashMap<String, String> options = new HashMap<String, String>();
        options.put("categoryIds", categoryID);
        // The value is a string because the options map is String to String.
        options.put("pageSize", "3");

        Call<BaseSequenceType<Product>> call = NetworkRequest.getInstance().productList(options);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Product>>(this, getString(R.string.tips_loading_message))
        {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Product>> call, Response<BaseSequenceType<Product>> response)
            {
                if (response.body() == null)
                {
                    return;
                }

                BaseSequenceType<Product> entity = response.body();
                if (entity != null)
                {
                    // Rows are rendered only for api_code "0"; other codes leave the section
                    // unchanged.
                    if (TextUtils.equals(entity.api_code, "0"))
                    {
                        List<Product> temp = entity.getList();
                        initProductView(temp, productLayout);
                    }
                    else if (TextUtils.equals(entity.api_code, "1"))
                    {

                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Product>> call, Throwable t){}
        });
    }

    /**
     * Clears the section first, so a tab switch replaces the old rows; a null or empty list leaves
     * the section empty.
     */
    private void initProductView(List<Product> products, LinearLayout productLayout){

        productLayout.removeAllViews();
        if (products == null || products.isEmpty()){
            return;
        }
        int size = products.size();
        for (int i = 0; i < size; i++) {

            final Product product = products.get(i);

            View view = LayoutInflater.from(this).inflate(R.layout.hometown_item_layout, null);
            ImageView avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
            TextView nameView = (TextView) view.findViewById(R.id.name_tv);
            TextView priceView = (TextView) view.findViewById(R.id.price_tv);
            TextView salesView = (TextView) view.findViewById(R.id.sales_tv);
            TextView commentView = (TextView) view.findViewById(R.id.comment_tv);

            // The last row drops its divider line.
            if(i == size - 1){
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }

            Glide.with(this).load(product.productImage).into(avatarView);

            nameView.setText(product.productName);
            double mobilePrice = product.productMobilePrice;
            // A nonzero mobile price wins; zero falls back to the regular price. For example,
            // mobile 12.5 and price 15 shows 12.5.
            if (mobilePrice != 0){
                priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
            }else {
                priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
            }
            salesView.setText(getString(R.string.label_sales_text, product.productSaleCount));
            commentView.setText(getString(R.string.label_comment_text, product.productReviewCount));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(HometownZoneActivity.this, ProductDetailActivity.class);
                    // Only the product id is sent to the detail screen.
                    intent.putExtra("STRING_EXTRA", product.productId);
                    startActivity(intent);
                }
            });

            productLayout.addView(view);
        }

    }
}
