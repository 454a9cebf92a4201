/*
 * Builds the car zone screen: a banner carousel at the top, then one section per car subcategory.
 * Each section has its own row of child-category tabs and a short product list for the selected
 * tab. initView starts two independent requests. The category response inflates the sections into
 * contentLayout and also fills the top tab strip with one title per section added, so tapping top
 * tab i scrolls the page to the i-th section. Tapping a section's own tab reloads only that
 * section's products, which are cleared and re-inflated each time. Banners open a web screen,
 * product rows open a detail screen, and a section's more link opens the full zone list for its
 * subcategory.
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
 * Registers itself as the top strip's listener, so a top tab tap only scrolls the page and never
 * fetches data.
 */
public class CarZoneActivity extends TextHeaderActivity implements CategoryTabStrip.OnTabItemClickListener{

    /**
     * Scrolled by onTabItemClickListener to bring a chosen section into view.
     */
    private ScrollView scrollView;
    /**
     * Receives one inflated section per usable subcategory, in response order; the top tab strip's
     * positions are used directly as indexes into these children.
     */
    private LinearLayout contentLayout;
    private FlyBanner viewPager;
    /**
     * Top strip of subcategory names, separate from the per-section strips created in
     * initCategoryView.
     */
    private CategoryTabStrip tabStrip;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_household_zone);
    }

    @Override
    public void initTitleBar() {
        initHeaderStyle(HeaderStyle.LEFT, getString(R.string.zone_car_title));
    }

    @Override
    public void initView() {
        // Views are looked up before the requests below start, because both callbacks write into
        // viewPager and contentLayout.
        scrollView = (ScrollView) findViewById(R.id.scroll_View);
        tabStrip = (CategoryTabStrip) findViewById(R.id.household_tabstrip);
        tabStrip.setOnTabItemClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.content_lt);
        viewPager = (FlyBanner) findViewById(R.id.view_pager);
        // The two requests run independently, so the banner and the sections may appear in either
        // order.
        loadBanner();
        carCategory();

    }

    /**
     * 广告图
     */
    private void loadBanner() {
        // Asks for banners for the account's trade city, using the car banner type's ordinal as
        // the type filter.
        Call<BaseSequenceType<Banner>> call = NetworkRequest.getInstance().bannerList(AccountManagerUtils.getInstance().getTradeCityID(), Constant.Banner.CAR.ordinal());

        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Banner>>(this) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Banner>> call, Response<BaseSequenceType<Banner>> response) {
                if (response.body() == null) {
                    return;
                }

                BaseSequenceType<Banner> entity = response.body();
                if (entity != null){
                    // Kept final so the click listener reads this same list; image i and banner i
                    // share a position, so the clicked position picks that banner's URL.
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

                            // Opens the banner link in the web screen and marks it as a banner
                            // page through the TYPE extra.
                            Intent intent = new Intent(CarZoneActivity.this, WebActivity.class);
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

    private void carCategory(){

        // Fetches the car subcategories, each with its child categories; the sections are built
        // from these.
        Call<BaseSequenceType<SubCategory>> call = NetworkRequest.getInstance().carCategory();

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
     * Builds one section per subcategory, skipping null entries and entries without children, so
     * such a subcategory gets neither a section nor a top tab. For example, with A (2 children), B
     * (none) and C (1 child), the sections and tabs are A then C, and top tab 1 scrolls to C.
     */
    private void initCategoryView(List<SubCategory> subCategories){


        int size = subCategories.size();
        List<String> tabTitles = new ArrayList<String>();
        for (int i = 0; i < size; i++){

            final SubCategory subCategory = subCategories.get(i);
            if (subCategory == null){
                continue;
            }

            final List<Category> categories = subCategory.categoryChildren;
            if (categories == null || categories.isEmpty()){
                continue;
            }

            // The title is added in the same pass that adds the section view below, which keeps
            // the top tab index and the contentLayout child index aligned.
            tabTitles.add(subCategory.categoryName);

            View parentView = LayoutInflater.from(this).inflate(R.layout.hometown_zone_item_layout, null);

            final LinearLayout productLayout = (LinearLayout) parentView.findViewById(R.id.product_lt);

            TextView titleView = (TextView) parentView.findViewById(R.id.category_name_tv);

            // This local strip shadows the field of the same name and lists only this section's
            // child categories.
            CategoryTabStrip tabStrip = (CategoryTabStrip) parentView.findViewById(R.id.category_tab);
            tabStrip.setOnTabItemClickListener(new CategoryTabStrip.OnTabItemClickListener()
            {
                @Override
                public void onTabItemClickListener(int position)
                {
                    // position indexes the same categories list that produced this strip's titles.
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

                    Intent intent = new Intent(CarZoneActivity.this, ProductZoneListActivity.class);
                    // Hands the whole subcategory object to the zone list screen as OBJECT_EXTRA.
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

                // Index 0 exists because empty child lists were skipped above. The first
                // category's products load as soon as the section is built, so each section starts
                // its own request.
                Category category = categories.get(0);
                if (category != null)
                {
                    loadProductList(productLayout, category.categoryId);
                }
            }

            contentLayout.addView(parentView);
        }

        // This is the field, the top strip, because the loop's local strip is scoped to each
        // iteration.
        tabStrip.setTabs(tabTitles);
    }

    /**
     * Asks for up to three products in one category and renders them into the given section's
     * product layout when the response arrives; the layout is captured by the callback.
     */
    private void loadProductList(final LinearLayout productLayout, String categoryID){

        HashMap<String, String> options = new HashMap<String, String>();
        options.put("categoryIds", categoryID);
        // The page size is passed as a string because the options map holds only strings.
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
                    // Only api_code "0" renders products; any other code leaves the section's
                    // existing rows in place.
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
     * Replaces a section's rows. The layout is cleared first, so switching tabs doesn't stack
     * rows, and a null or empty list leaves the section blank.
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

            // Hides the divider under the last row only.
            if(i == size - 1){
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }

            Glide.with(this).load(product.productImage).into(avatarView);

            nameView.setText(product.productName);
            double mobilePrice = product.productMobilePrice;
            // Shows the mobile price unless it is zero, then falls back to the regular price. For
            // example, a mobile price of 0 and a price of 59.9 shows 59.9.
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

                    Intent intent = new Intent(CarZoneActivity.this, ProductDetailActivity.class);
                    // The detail screen receives only the product id.
                    intent.putExtra("STRING_EXTRA", product.productId);
                    startActivity(intent);
                }
            });

            productLayout.addView(view);
        }

    }

    /**
     * Scrolls so that the tapped top tab's section reaches the top of the scroll view, using
     * position directly as the contentLayout child index.
     */
    @Override
    public void onTabItemClickListener(int position) {
        if (contentLayout.getChildCount() >= position){
            View view = contentLayout.getChildAt(position);
            // getChildAt returns null for a position with no child, so the scroll is skipped in
            // that case.
            if (view != null){
                int[] location = new int[2];
                int[] top = new int[2];
                // The section's on-screen Y less the ScrollView's own is how far the section sits
                // below the top of the visible area, so scrolling by that brings it to that top.
                view.getLocationOnScreen(location);
                scrollView.getLocationOnScreen(top);
                // For a section at screen Y 900 and a scroll view at 200, this scrolls down by
                // 700; a section above the visible area gives a negative amount and scrolls up.
                scrollView.smoothScrollBy(0 ,location[1] - top[1]);
            }
        }

    }
}
