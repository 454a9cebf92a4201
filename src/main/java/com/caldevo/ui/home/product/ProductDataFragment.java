/*
 * Renders the data tab of a product page from one ProductDetail: banner, prices, chosen
 * specification and count, stock, sales, favourites, shipping methods, merchant card and a list of
 * review rows. The host may call setData before or after onCreateView; a detail that arrives early
 * is stored and replayed once the views exist. Each setData call clears the dynamically added
 * shipping and review rows, then fills everything again. Clicks on the specification row and the
 * all-comments link are handed to the host through the inherited child-click listener, while the
 * merchant and phone clicks are handled here.
 */
package com.caldevo.ui.home.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldevo.R;
import com.caldevo.adapter.NineGridViewAdapter;
import com.caldevo.dialog.PhoneDialog;
import com.caldevo.module.SpecificationItem;
import com.caldevo.module.product.ProductDetail;
import com.caldevo.module.product.Review;
import com.caldevo.module.product.ShippingMethod;
import com.caldevo.ui.BaseSupportFragment;
import com.caldevo.ui.cart.MerchantDetailActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;
import com.caldevo.view.AutoLinearLayout;
import com.caldevo.view.FlyBanner;
import com.caldevo.view.MGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductDataFragment extends BaseSupportFragment implements View.OnClickListener {
    private View convertView;
    private FlyBanner bannerView;
    private TextView specification;
    private TextView nameView, priceView, subPriceView, stockView, salesView, collectionView;
    private TextView commentTitleView, merchantNameView, merchantScanView, merchantAddressView, merchantPhoneView;
    private LinearLayout commentLayout;
    private AutoLinearLayout shippingLayout;
    private ImageView merchantAvatarView;
    private ProductDetail productDetail;
    /**
     * Only read in setData: when it is 1 and a mobile price exists, the regular price is also
     * shown in subPriceView.
     */
    private int type;
    /**
     * Quantity appended to the specification text. It starts at 1 and is changed through
     * setNumber.
     */
    private int number = 1;

    public static ProductDataFragment newInstance() {
        ProductDataFragment fragment = new ProductDataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as a field because setData uses it both to find the review block and as the sign
        // that the views exist.
        convertView = inflater.inflate(R.layout.fragment_product_data, container, false);
        specification = (TextView) convertView.findViewById(R.id.specification);
        bannerView = (FlyBanner) convertView.findViewById(R.id.view_pager);
        nameView = (TextView) convertView.findViewById(R.id.name_tv);
        priceView = (TextView) convertView.findViewById(R.id.price_tv);
        subPriceView = (TextView) convertView.findViewById(R.id.sub_price_tv);
        stockView = (TextView) convertView.findViewById(R.id.stock_tv);
        salesView = (TextView) convertView.findViewById(R.id.sales_tv);
        collectionView = (TextView) convertView.findViewById(R.id.collection_tv);
        commentTitleView = (TextView) convertView.findViewById(R.id.comment_title_tv);
        commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_lt);
        shippingLayout = (AutoLinearLayout) convertView.findViewById(R.id.shipping_data_lt);
        merchantAvatarView = (ImageView) convertView.findViewById(R.id.merhcant_avatar_iv);
        merchantNameView = (TextView) convertView.findViewById(R.id.merchant_name_tv);
        merchantScanView = (TextView) convertView.findViewById(R.id.merchant_scan_tv);
        merchantAddressView = (TextView) convertView.findViewById(R.id.merchant_address_tv);
        merchantPhoneView = (TextView) convertView.findViewById(R.id.merchant_phone_tv);
        merchantPhoneView.setOnClickListener(this);
        convertView.findViewById(R.id.product_all_comment_tv).setOnClickListener(this);
        convertView.findViewById(R.id.standard_lt).setOnClickListener(this);
        convertView.findViewById(R.id.merchant_tv).setOnClickListener(this);
        // A detail that came before the view was made is applied now.
        if (productDetail != null) {
            setData(productDetail);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.standard_lt:
                // The specification row and the all-comments link are not handled here. The host
                // decides what they do through the listener, and nothing happens when no listener
                // is set.
                if (onChildFragmentClickListener != null) {
                    onChildFragmentClickListener.fragmentClick(v);
                }
                break;
            case R.id.product_all_comment_tv:
                if (onChildFragmentClickListener != null) {
                    onChildFragmentClickListener.fragmentClick(v);
                }
                break;
            case R.id.merchant_tv:
                // Opens the merchant page with merchantId under the "STRING_EXTRA" key, but only
                // after a detail has been received.
                if (productDetail != null) {
                    Intent intent = new Intent(getActivity(), MerchantDetailActivity.class);
                    intent.putExtra("STRING_EXTRA", productDetail.merchantId);
                    startActivity(intent);
                }
                break;
            case R.id.merchant_phone_tv:
                if (productDetail != null) {
                    String phone = productDetail.merchantPhone;
                    // The dial dialog only opens for a non-empty phone number.
                    if (!TextUtils.isEmpty(phone)) {
                        PhoneDialog dialog = new PhoneDialog(getActivity());
                        dialog.show(getActivity(), phone);
                    }
                }
                break;
        }
    }

    /**
     * Only the rows this fragment adds are removed, so repeated setData calls do not stack
     * duplicate shipping or review rows. The static views are overwritten instead.
     */
    private void resetData() {
        shippingLayout.removeAllViews();
        commentLayout.removeAllViews();
    }

    /**
     * Joins the value names with "  ,  " and appends the count, e.g. two values plus number 2
     * give "A  ,  B  2件". With no items the text is left unchanged.
     */
    private void initSpecificationText() {
        // Needs productDetail set and the views created, since it reads the detail and writes to
        // specification without checks.
        List<SpecificationItem> items = productDetail.getItems();
        if (items != null && !items.isEmpty()) {
            String str = "";
            for (SpecificationItem item : items) {
                // The separator is added only once str is non-empty, so the first name gets no
                // leading comma.
                if (!TextUtils.isEmpty(str)) {
                    str += "  ,  ";
                }
                str += item.getSpecificationValueName();
            }
            str += "  " + number + "件";
            specification.setText(str);
        }
    }

    public void setData(int type, ProductDetail productDetail) {
        // type is stored before delegating, so the price branch in setData already sees the new
        // value.
        this.type = type;
        setData(productDetail);
    }

    /**
     * Rebuilds the whole tab. A null detail only clears the dynamic rows and leaves other views as
     * they were. Before onCreateView the detail is only kept.
     */
    public void setData(ProductDetail productDetail) {
        this.productDetail = productDetail;
        // Without a view there is nothing to fill; onCreateView calls setData again with the
        // stored detail.
        if (convertView == null) {
            return;
        }
        resetData();
        if (productDetail != null) {
            // The banner always shows the same four bundled images, whatever the product.
            List<Integer> images = new ArrayList<>();
            images.add(R.mipmap.test);
            images.add(R.mipmap.default_home_banner2);
            images.add(R.mipmap.default_home_banner3);
            images.add(R.mipmap.default_home_banner4);
            bannerView.setImages(images);
            nameView.setText(productDetail.productName);
            double mobilePrice = productDetail.productMobilePrice;
            // A non-zero mobile price becomes the main price, formatted and scaled 1.5 times. With
            // type 1, the regular productPrice appears beside it as the sub price. A zero mobile
            // price shows productPrice unformatted, and subPriceView keeps whatever text it had.
            if (mobilePrice != 0) {
                priceView.setText(StringUtils.getText(getString(R.string.label_price_text, StringUtils.formatPrice(mobilePrice)), 1.5f));
                if (type == 1) {
                    subPriceView.setText(StringUtils.getPriceSpannableString(productDetail.productPrice));
                }
            } else {
                priceView.setText(StringUtils.getText(getString(R.string.label_price_text, productDetail.productPrice), 1.5f));
            }
            initSpecificationText();
            stockView.setText(getString(R.string.label_product_stock_text, productDetail.productStock));
            salesView.setText(getString(R.string.label_product_sales_text, productDetail.productSaleCount));
            collectionView.setText(getString(R.string.label_product_collection_text, productDetail.productFavoriteCount));
            List<ShippingMethod> shippingMethods = productDetail.shippingMethods;
            // The specification_margin dimension is converted to whole pixels and handed to the
            // shipping layout before its rows are added.
            int margin = (int) getResources().getDimension(R.dimen.specification_margin);
            shippingLayout.setMargin(margin);
            // Each shipping method becomes one inflated wrap_content label, added in list order.
            for (ShippingMethod shippingMethod : shippingMethods) {
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.shipping_method_item_layout, null);
                textView.setText(shippingMethod.shippingMethodName);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                shippingLayout.addView(textView, params);
            }
            commentTitleView.setText(getString(R.string.label_comment_count_text, productDetail.reviewAllCount));
            GlideUtils.loadImage(getActivity(), productDetail.merchantImage, merchantAvatarView);
            ImageLoader.getInstance().displayImage(productDetail.merchantImage, merchantAvatarView);
            merchantNameView.setText(productDetail.merchantName);
            merchantScanView.setText(getString(R.string.tips_merchant_scan, productDetail.merchantHits));
            merchantAddressView.setText(getString(R.string.tips_merchant_address, productDetail.merchantAddress));
            merchantPhoneView.setText(getString(R.string.tips_merchant_phone, productDetail.merchantPhone));
            List<Review> reviews = productDetail.reviews;
            if (reviews != null && !reviews.isEmpty()) {
                // The review block is shown again here because an earlier product without reviews
                // may have hidden it.
                convertView.findViewById(R.id.product_comment_lt).setVisibility(View.VISIBLE);
                int size = reviews.size();
                for (int i = 0; i < size; i++) {
                    Review review = reviews.get(i);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.product_comment_layout, null);
                    // The first row hides its divider, so dividers appear only between reviews.
                    if (i == 0) {
                        view.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                    ImageView headerView = (ImageView) view.findViewById(R.id.comment_avatar_iv);
                    ImageLoader.getInstance().displayImage(review.avatar, headerView);
                    RatingBar ratingBar = (RatingBar) view.findViewById(R.id.comment_rating_bar);
                    TextView nicknameView = (TextView) view.findViewById(R.id.comment_nickname_tv);
                    TextView commentView = (TextView) view.findViewById(R.id.comment_comment_tv);
                    TextView dateView = (TextView) view.findViewById(R.id.comment_date_tv);
                    TextView rankView = (TextView) view.findViewById(R.id.comment_rank_tv);
                    MGridView nineGridView = (MGridView) view.findViewById(R.id.grid_view);
                    nicknameView.setText(review.nickname);
                    commentView.setText(review.reviewContent);
                    nicknameView.setText(review.nickname);
                    ratingBar.setProgress(review.reviewScore);
                    dateView.setText(review.createDate);
                    rankView.setText(getString(R.string.label_rank_text, review.rank));
                    String[] reviewImages = review.reviewImages;
                    // The grid's adapter starts from the image strings and then gets one Review
                    // per image, each carrying that image plus the parent review's content and
                    // score. For example, a review with three images yields three such objects
                    // that share one text and score.
                    if (reviewImages != null && reviewImages.length > 0) {
                        NineGridViewAdapter nineGridViewAdapter = new NineGridViewAdapter(getActivity(), Arrays.asList(reviewImages));
                        nineGridView.setAdapter(nineGridViewAdapter);
                        nineGridView.setVisibility(View.VISIBLE);
                        ArrayList<Review> imageReviews = new ArrayList<>();
                        for (int m = 0; m < reviewImages.length; m++) {
                            Review imageReview = new Review();
                            imageReview.setReviewImage(reviewImages[m]);
                            imageReview.setReviewContent(review.reviewContent);
                            imageReview.setReviewScore(review.reviewScore);
                            imageReviews.add(imageReview);
                        }
                        nineGridViewAdapter.setData(imageReviews);
                    } else {
                        // Rows without images hide the grid entirely instead of leaving an empty
                        // area.
                        nineGridView.setVisibility(View.GONE);
                    }
                    commentLayout.addView(view);
                }
            } else {
                // The comment block is hidden when there are no reviews; a later product with
                // reviews shows it again.
                convertView.findViewById(R.id.product_comment_lt).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Redraws the specification text with the new count, for example 3 gives "...  3件". Like
     * initSpecificationText, it needs the detail and views in place.
     */
    public void setNumber(int number) {
        this.number = number;
        initSpecificationText();
    }

}
