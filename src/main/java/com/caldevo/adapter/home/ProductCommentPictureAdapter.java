/*
 * Shows a product's review pictures in a pull-to-refresh grid. request fetches one page through
 * NetworkRequest.reviewImages for the stored product id and passes a non-null list from an
 * api_code "0" reply to notifiData. Each cell loads its Review's reviewImage with GlideUtils, and
 * tapping a cell opens ReviewImagePagerActivity at that cell's position.
 */
package com.caldevo.adapter.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.caldevo.R;
import com.caldevo.adapter.BaseGridViewAdapter;
import com.caldevo.module.product.Review;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.ReviewImagePagerActivity;
import com.caldevo.utils.GlideUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProductCommentPictureAdapter extends BaseGridViewAdapter<Review> {

    private String productId;

    /**
     * productId is assigned before refreshDown(null) because request reads it when building the
     * call.
     */
    public ProductCommentPictureAdapter(Activity context, String productId) {
        super(context, false);

        this.productId = productId;
        refreshDown(null);
    }

    @Override
    public void request(final int page) {

        Call<BaseSequenceType<Review>> call = NetworkRequest.getInstance().reviewImages(productId, page);
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Review>>(mContext) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<Review>> call, Response<BaseSequenceType<Review>> response) {


                if (response.body() != null) {

                    BaseSequenceType<Review> entity = response.body();

                    if (entity != null) {

                        // Any other api_code, a null body or a null list leaves the grid data
                        // unchanged.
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
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.product_comment_item_picture_layout, null);
            holder = new ViewHolder(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.init(position);
        return convertView;
    }

    private class ViewHolder {

        private ImageView pictureView;

        private Review review;

        private Activity context;

        /**
         * Updated on each bind, so the click listener, attached once per cell view, opens the
         * position the recycled cell currently shows.
         */
        private int position;

        public ViewHolder(final Activity context, View convertView) {

            this.context = context;

            pictureView = (ImageView) convertView.findViewById(R.id.picture_iv);
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tapped cell's measured size goes into the static imageSize first. The
                    // pager is then started with the adapter's entities and the bound position;
                    // for example, tapping the fourth cell passes position 3.
                    ReviewImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ReviewImagePagerActivity.startImagePagerActivity(context, entities, position);

                }
            });
        }

        public void init(int position) {

            // The item is read by position here rather than passed in, so the holder also gets the
            // index the click handler needs.
            review = getItem(position);
            this.position = position;

            GlideUtils.loadImage(context, review.reviewImage, pictureView);

        }

    }

}
