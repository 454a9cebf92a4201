/*
 * Fills a limited-time-sale product page with a countdown, banner, prices, the chosen
 * specifications and quantity, stock and sales counts, shipping tags, merchant details and review
 * cards. A ProductDetail can arrive before or after the view exists. setData always stores it, but
 * only fills the widgets once convertView is set, and onCreateView applies any stored detail. Each
 * fill first removes the shipping and review views added by the previous one, so calling setData
 * again does not stack them. Clicks on the specification or all-comments areas go to
 * onChildFragmentClickListener, while merchant clicks open the merchant page or a phone dialog.
 * setNumber rebuilds only the specification line.
 */
package com.caldevo.ui.zone.limitesales;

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
import com.caldevo.view.CountTimerView;
import com.caldevo.view.FlyBanner;
import com.caldevo.view.MGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LimiteSalesProductDataFragment extends BaseSupportFragment implements View.OnClickListener {

    /**
     * Null until onCreateView runs; setData treats a non-null value as the sign that every view
     * field below has been looked up.
     */
    private View convertView;

    private FlyBanner viewPager;
    private CountTimerView timerView;
    private TextView nameView;
    private TextView priceView;
    private TextView specificationView;
    private TextView subPriceView;
    private TextView stockView;
    private TextView salesView;
    private LinearLayout commentLayout;
    private TextView commentTitleView;
    private AutoLinearLayout shippingLayout;
    private ImageView merchantAvatarView;
    private TextView merchantNameView;
    private TextView merchantScanView;
    private TextView merchantAddressView;
    private TextView merchantPhoneView;

    private ProductDetail productDetail;
    /**
     * The quantity shown at the end of the specification text; it starts at 1 and is changed only
     * by setNumber.
     */
    private int mNumber = 1;


    /**
     * The arguments bundle is empty; the product is supplied later through setData.
     */
    public static LimiteSalesProductDataFragment newInstance() {
        LimiteSalesProductDataFragment fragment = new LimiteSalesProductDataFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_limitesales_product_detail, container, false);

        specificationView = (TextView) convertView.findViewById(R.id.specification);

        viewPager = (FlyBanner) convertView.findViewById(R.id.view_pager);

        nameView = (TextView) convertView.findViewById(R.id.name_tv);
        priceView = (TextView) convertView.findViewById(R.id.price_tv);
        subPriceView = (TextView) convertView.findViewById(R.id.sub_price_tv);
        stockView = (TextView) convertView.findViewById(R.id.stock_tv);
        salesView = (TextView) convertView.findViewById(R.id.sales_tv);
        commentTitleView = (TextView) convertView.findViewById(R.id.comment_title_tv);
        timerView = (CountTimerView) convertView.findViewById(R.id.timer_view);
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
    public void onClick(View view) {
        switch (view.getId()) {
            // Both this case and the comments case pass the clicked view to the same listener,
            // which can tell them apart by view id.
            case R.id.standard_lt:
                if (onChildFragmentClickListener != null) {
                    onChildFragmentClickListener.fragmentClick(view);
                }
                break;
            case R.id.product_all_comment_tv:
                if (onChildFragmentClickListener != null) {
                    onChildFragmentClickListener.fragmentClick(view);
                }
                break;
            // Clicks before setData has supplied a product do nothing, as in the phone case.
            case R.id.merchant_tv:
                if (productDetail != null) {
                    Intent intent = new Intent(getActivity(), MerchantDetailActivity.class);
                    intent.putExtra("STRING_EXTRA", productDetail.merchantId);
                    startActivity(intent);
                }
                break;
            case R.id.merchant_phone_tv:
                if (productDetail != null) {
                    String phone = productDetail.merchantPhone;
                    if (!TextUtils.isEmpty(phone)) {
                        PhoneDialog dialog = new PhoneDialog(getActivity());
                        dialog.show(getActivity(), phone);
                    }
                }
                break;
        }
    }

    /**
     * Only dynamically added children are cleared; text views are overwritten on the next fill
     * instead.
     */
    private void resetData() {
        shippingLayout.removeAllViews();
        commentLayout.removeAllViews();
    }

    /**
     * Joins each item's value name with "  ,  " and appends the quantity. For example, values Red
     * and XL with mNumber 2 give "Red  ,  XL  2件". When the list is null or empty the text is left
     * unchanged.
     */
    private void initSpecificationText() {
        List<SpecificationItem> specifications = productDetail.getItems();
        if (specifications != null && !specifications.isEmpty()) {
            String specificationText = "";
            for (SpecificationItem specification : specifications) {
                // The separator is added only after something is already in the text, so no
                // separator comes before the first value.
                if (!TextUtils.isEmpty(specificationText)) {
                    specificationText += "  ,  ";
                }
                specificationText += specification.getSpecificationValueName();
            }
            specificationText += "  " + mNumber + "件";

            specificationView.setText(specificationText);
        }
    }

    public void setData(ProductDetail productDetail) {
        this.productDetail = productDetail;
        // Before onCreateView the detail is only kept.
        if (convertView == null) {
            return;
        }
        this.resetData();
        if (productDetail != null) {
            if (!TextUtils.isEmpty(productDetail.promotionEnd)) {
                timerView.setTime(productDetail.promotionEnd);
            }

            // The carousel always shows these four bundled images, whatever the product.
            List<Integer> images = new ArrayList<>();
            images.add(R.mipmap.default_home_banner1);
            images.add(R.mipmap.default_home_banner2);
            images.add(R.mipmap.default_home_banner3);
            images.add(R.mipmap.default_home_banner4);
            viewPager.setImages(images);

            nameView.setText(productDetail.productName);
            double mobilePrice = productDetail.productMobilePrice;
            // A mobile price of exactly 0 means there is no mobile price. In that case the regular
            // price is the main price and the secondary price is cleared.
            if (mobilePrice != 0) {
                // The mobile price is formatted with formatPrice and drawn at 1.5 scale, and the
                // regular price moves to the secondary price line.
                priceView.setText(StringUtils.getText(getString(R.string.label_price_text, StringUtils.formatPrice(mobilePrice)), 1.5f));
                subPriceView.setText(StringUtils.getPriceSpannableString(productDetail.productPrice));
            } else {
                // Here productPrice is passed to the format string as it is, without formatPrice.
                priceView.setText(StringUtils.getText(getString(R.string.label_price_text, productDetail.productPrice), 1.5f));
                subPriceView.setText("");
            }

            this.initSpecificationText();

            stockView.setText(getString(R.string.limite_sales_tips4, productDetail.productStock));
            salesView.setText(getString(R.string.limite_sales_tips5, productDetail.productSaleCount));

            List<ShippingMethod> shippingMethods = productDetail.shippingMethods;

            // The spacing dimension is converted to whole pixels and given to the AutoLinearLayout
            // as its margin between tags.
            int padding = (int)getResources().getDimension(R.dimen.specification_margin);
            shippingLayout.setMargin(padding);

            for (ShippingMethod method : shippingMethods) {

                // Each tag is inflated with no parent, so its layout comes from the wrap-content
                // params supplied when it is added.
                TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.shipping_method_item_layout, null);
                textView.setText(method.shippingMethodName);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                shippingLayout.addView(textView, params);
            }

            commentTitleView.setText(getString(R.string.label_comment_count_text, productDetail.reviewAllCount));

            //映射商家
            GlideUtils.loadImage(getActivity(), productDetail.merchantImage, merchantAvatarView);
            ImageLoader.getInstance().displayImage(productDetail.merchantImage, merchantAvatarView);
            merchantNameView.setText(productDetail.merchantName);
            merchantScanView.setText(getString(R.string.tips_merchant_scan, productDetail.merchantHits));
            merchantAddressView.setText(getString(R.string.tips_merchant_address, productDetail.merchantAddress));
            merchantPhoneView.setText(getString(R.string.tips_merchant_phone, productDetail.merchantPhone));

            List<Review> reviews = productDetail.reviews;
            if (reviews != null && !reviews.isEmpty()) {
                // The review section is shown only when there is at least one review, and hidden
                // otherwise.
                convertView.findViewById(R.id.product_comment_lt).setVisibility(View.VISIBLE);
                int size = reviews.size();
                for (int i = 0; i < size; i++) {
                    Review review = reviews.get(i);

                    View reviewView = LayoutInflater.from(getActivity()).inflate(R.layout.product_comment_layout, null);
                    // The first card hides its divider so the section does not start with a
                    // separator line.
                    if (i == 0) {
                        reviewView.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                    ImageView avatarView = (ImageView) reviewView.findViewById(R.id.comment_avatar_iv);
                    ImageLoader.getInstance().displayImage(review.avatar, avatarView);
                    RatingBar ratingBar = (RatingBar) reviewView.findViewById(R.id.comment_rating_bar);
                    TextView nicknameView = (TextView) reviewView.findViewById(R.id.comment_nickname_tv);
                    TextView commentView = (TextView) reviewView.findViewById(R.id.comment_comment_tv);
                    TextView dateView = (TextView) reviewView.findViewById(R.id.comment_date_tv);
                    TextView rankView = (TextView) reviewView.findViewById(R.id.comment_rank_tv);
                    MGridView gridView = (MGridView) reviewView.findViewById(R.id.grid_view);
                    nicknameView.setText(review.nickname);
                    commentView.setText(review.reviewContent);
                    nicknameView.setText(review.nickname);
                    // The review score is given to the rating bar directly as its progress value.
                    ratingBar.setProgress(review.reviewScore);
                    dateView.setText(review.createDate);
                    rankView.setText(getString(R.string.label_rank_text, review.rank));

                    String[] imgUrl = review.reviewImages;
                    if (imgUrl != null && imgUrl.length > 0) {
                        // The grid adapter is built from the image URLs and is then given Review
                        // items through setData.
                        NineGridViewAdapter adapter = new NineGridViewAdapter(getActivity(), Arrays.asList(imgUrl));
                        gridView.setAdapter(adapter);
                        gridView.setVisibility(View.VISIBLE);

                        // One Review is made for each image, carrying that image plus the parent
                        // review's text and score. For example, three URLs give three items.
                        ArrayList<Review> list = new ArrayList<>();
                        for (int j=0; j<imgUrl.length; ++j) {
                            Review item = new Review();
                            item.setReviewImage(imgUrl[j]);
                            item.setReviewContent(review.reviewContent);
                            item.setReviewScore(review.reviewScore);

                            list.add(item);
                        }

                        adapter.setData(list);
                    } else {
                        gridView.setVisibility(View.GONE);
                    }

                    commentLayout.addView(reviewView);
                }
            } else {
                convertView.findViewById(R.id.product_comment_lt).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads productDetail and specificationView, so it expects setData to have run after the view
     * was created.
     */
    public void setNumber(int number) {
        mNumber = number;
        this.initSpecificationText();
    }
}
