/*
 * Swipeable image carousel built on a ViewPager it creates and adds itself. It shows either remote
 * image addresses, loaded through GlideUtils, or local drawable resources, one list at a time.
 * Each setter clears both lists, fills one and installs a fresh adapter. Tapping a page reports
 * that page's position to the listener.
 */
package com.caldevo.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldevo.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：左右滑动切换，点击回调位置
 */
public class FlyBanner extends RelativeLayout {
    private final ViewPager viewPager;
    /**
     * At most one of urls and images holds items after a setter runs; the adapter uses images when
     * it has items and urls otherwise.
     */
    private final List<String> urls = new ArrayList<>();
    private final List<Integer> images = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImagesUrl(List<String> imagesUrl) {
        images.clear();
        urls.clear();
        // The entries are copied, so later changes to the caller's list do not reach the banner.
        urls.addAll(imagesUrl);
        viewPager.setAdapter(new BannerAdapter());
    }

    /** Pictures of the app's own (R.mipmap ids) instead of addresses. */
    public void setImages(List<Integer> resIds) {
        urls.clear();
        images.clear();
        images.addAll(resIds);
        viewPager.setAdapter(new BannerAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An empty images list selects urls; getCount and instantiateItem follow the same
            // rule, so positions always index the same list.
            return images.isEmpty() ? urls.size() : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is built and loaded for each page each time the pager asks for it; a
            // page removed by destroyItem is rebuilt when it comes back into range.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (images.isEmpty()) {
                GlideUtils.loadImage(getContext(), urls.get(position), imageView);
            } else {
                imageView.setImageResource(images.get(position));
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // position is the page index captured when this page was built.
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // The view is both added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
