/*
 * Shows a grid of images from a list of URLs. When an image is tapped, it opens
 * ReviewImagePagerActivity with the review list and the tapped position. The URLs come in through
 * the constructor and the reviews separately through setData. The click handler reads the reviews
 * field at the moment of the tap, so whatever setData last stored is what gets passed. Each cell
 * view keeps a ViewHolder whose position field init updates on every bind.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.caldevo.R;
import com.caldevo.module.product.Review;
import com.caldevo.ui.ReviewImagePagerActivity;
import com.caldevo.view.MImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridViewAdapter extends BaseAdapter {


    private List<String> paths;
    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<Review> reviews;


    public NineGridViewAdapter(Activity context, List<String> paths) {
        this.paths = paths;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<Review> reviews) {
        this.reviews = reviews;
    }


    @Override
    public int getCount() {
        // A null path list counts as empty, so the grid shows no cells.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths == null ? 0 : paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.mimage_view_layout, null);
            // The holder is created once per inflated cell and stored as its tag, so it and its
            // click listener are reused when the cell is recycled.
            holder = new ViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.init(position);
        return convertView;
    }



    private class ViewHolder {
        //图片view
        private MImageView imageView;

        private int position;

        public ViewHolder(final Activity context, View view) {
            imageView = (MImageView) view.findViewById(R.id.image_iv);
            // The listener is attached once per holder and reads the holder's position field,
            // which init refreshes on every bind, so a recycled cell opens the image it shows now.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped view's measured size is stored in the static imageSize before the
                    // activity is started, so it is already set when the activity opens.
                    ReviewImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ReviewImagePagerActivity.startImagePagerActivity(context, reviews,  position);
                }
            });
        }


        public void init(int position) {
            this.position = position;
            if (paths != null && !paths.isEmpty()) {
                String url = paths.get(position);
                // An empty URL skips loading and clears the image a recycled view showed.
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.getInstance().displayImage(url, imageView);
                } else {
                    imageView.setImageDrawable(null);
                }
            }
        }
    }
}
