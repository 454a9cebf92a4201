/*
 * Shows one product's reviews in a pull-to-refresh list. request asks NetworkRequest for one page
 * of reviews for the stored product id. When the reply carries api_code "0" and a non-null list,
 * request hands that list to notifiData from the base adapter. getView recycles row views through
 * a ViewHolder, which binds each Review to its avatar, text, score, date, rank and an optional
 * grid of review images.
 */
package com.caldevo.adapter.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.adapter.NineGridViewAdapter;
import com.caldevo.module.product.Review;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.view.MGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProductCommentAdapter extends BaseListViewAdapter<Review> {

    private String productId;

    /**
     * Loading starts from the constructor. The id is stored before refreshDown(null) runs because
     * request reads productId when it builds its call.
     */
    public ProductCommentAdapter(Activity context, String productId) {
        super(context, false);
        this.productId = productId;
        refreshDown(null);
    }

    @Override
    public void request(final int page) {

        Call<BaseSequenceType<Review>> call = NetworkRequest.getInstance().reviewList(productId, page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Review>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Review>> call, Response<BaseSequenceType<Review>> response) {


                // Only a body whose api_code is "0" changes the data. Any other code, a null body
                // or a null list leaves the current rows untouched.
                if (response.body() != null) {

                    BaseSequenceType<Review> entity = response.body();

                    if (entity != null) {

                        if (TextUtils.equals(entity.api_code, "0")) {

                            List<Review> temp = entity.getList();

                            if (temp != null)
                                notifiData(temp);

                        } else if (TextUtils.equals(entity.api_code, "1")) {

                        }

                    }

                }

            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Review>> call, Throwable t) {

            }

        });

    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        // A fresh row is inflated only when there is no view to recycle. Its ViewHolder is kept as
        // the view's tag, so findViewById runs once per row view rather than once per bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.product_comment_item_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, since a recycled view may still show the review of another
        // position.
        holder.init(getItem(position));
        return convertView;
    }

    private class ViewHolder {

        private ImageView avatarView;

        private TextView nicknameView;

        private TextView commentView;

        private TextView dateView;

        private TextView rankView;

        private RatingBar ratingBar;

        private MGridView nineGridView;

        private Review review;

        private Activity context;

        public ViewHolder(Activity context, View convertView) {

            this.context = context;

            avatarView = (ImageView) convertView.findViewById(R.id.comment_avatar_iv);

            ratingBar = (RatingBar) convertView.findViewById(R.id.comment_rating_bar);

            nicknameView = (TextView) convertView.findViewById(R.id.comment_nickname_tv);

            commentView = (TextView) convertView.findViewById(R.id.comment_comment_tv);

            dateView = (TextView) convertView.findViewById(R.id.comment_date_tv);

            rankView = (TextView) convertView.findViewById(R.id.comment_rank_tv);

            nineGridView = (MGridView) convertView.findViewById(R.id.grid_view);
        }

        /**
         * Every view in the row is set again on each bind, so no text or image from a previous
         * review stays in a recycled row.
         */
        public void init(final Review review) {

            this.review = review;

            ImageLoader.getInstance().displayImage(review.avatar, avatarView);
            nicknameView.setText(review.nickname);
            commentView.setText(review.reviewContent);
            nicknameView.setText(review.nickname);
            // setProgress takes raw progress units, so the number of filled stars depends on the
            // bar's max and star count from the layout.
            ratingBar.setProgress(review.reviewScore);
            dateView.setText(review.createDate);
            rankView.setText(context.getString(R.string.label_rank_text, review.rank));

            String[] images = review.reviewImages;

            // The grid is shown only for a non-empty image array. Otherwise it is set to GONE, so
            // a recycled row does not keep the previous review's pictures.
            if (images != null && images.length > 0) {

                NineGridViewAdapter nineGridViewAdapter = new NineGridViewAdapter(mContext, Arrays.asList(images));

                nineGridView.setAdapter(nineGridViewAdapter);

                nineGridView.setVisibility(View.VISIBLE);

                // Each image becomes its own Review carrying that image plus the parent's text and
                // score. A review with three images yields three entries, all sharing the same
                // content and score.
                ArrayList<Review> imageReviews = new ArrayList<Review>();

                for (int i = 0; i < images.length; i++) {

                    Review imageReview = new Review();

                    imageReview.setReviewImage(images[i]);
                    imageReview.setReviewContent(review.reviewContent);
                    imageReview.setReviewScore(review.reviewScore);

                    imageReviews.add(imageReview);

                }

                nineGridViewAdapter.setData(imageReviews);

            } else {
                nineGridView.setVisibility(View.GONE);
            }

        }

    }

}
