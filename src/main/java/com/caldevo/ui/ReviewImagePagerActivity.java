/*
 * Full-screen pager of review pictures. The caller passes the review list as a serializable extra
 * along with the start index, and each page loads one review's reviewImage. Moving to a page, or
 * opening at the start index, fills the index label, content text and rating from that review
 * through showReview. Tapping any picture closes the screen.
 */
package com.caldevo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.product.Review;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

/**
 * 晒图大图：一张评价图一页，从点的那张开始左右翻；每页下面是"第几张/共几张"和那条评价的内容、评分。
 * 点图片关闭。
 */
public class ReviewImagePagerActivity extends Activity {

    /** The size of the thumbnail that was tapped, set by the caller before the start. */
    public static ImageSize imageSize;

    private ArrayList<Review> reviews;
    private TextView indexView;
    private TextView contentView;
    private RatingBar ratingBar;

    /**
     * Review is Serializable, so the whole list travels in the intent; the index is checked
     * against the list in onCreate.
     */
    public static void startImagePagerActivity(Activity context, ArrayList<Review> reviews, int position) {
        Intent intent = new Intent(context, ReviewImagePagerActivity.class);
        intent.putExtra("OBJECT_EXTRA", reviews);
        intent.putExtra("INT_EXTRA", position);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_image_pager);
        reviews = (ArrayList<Review>) getIntent().getSerializableExtra("OBJECT_EXTRA");
        // A missing extra gives an empty list, so the pager shows no pages.
        if (reviews == null) {
            reviews = new ArrayList<>();
        }
        indexView = (TextView) findViewById(R.id.index_tv);
        contentView = (TextView) findViewById(R.id.content_tv);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImageAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showReview(position);
            }
        });
        int position = getIntent().getIntExtra("INT_EXTRA", 0);
        // showReview is called directly because opening at page 0 raises no page-selected event.
        // An index outside the list leaves the pager on its first page, with the labels unset
        // until the page changes.
        if (position >= 0 && position < reviews.size()) {
            viewPager.setCurrentItem(position);
            showReview(position);
        }
    }

    private void showReview(int position) {
        Review review = reviews.get(position);
        // The index label is one-based: position 2 of five reviews shows 3/5.
        indexView.setText((position + 1) + "/" + reviews.size());
        contentView.setText(review.reviewContent);
        // The score goes in as raw progress units of the rating bar.
        ratingBar.setProgress(review.reviewScore);
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return reviews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made per page. The pager keeps only pages near the current one and
            // removes the rest through destroyItem.
            ImageView imageView = new ImageView(ReviewImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageLoader.getInstance().displayImage(reviews.get(position).reviewImage, imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity matches a key to its view.
            return view == object;
        }
    }
}
