/*
 * Shows a paged product list filtered by one option map and sorted by another, and changing either
 * map reloads page 1. request merges both maps with the page number into a single query map, sends
 * productList through Retrofit, and passes the list to notifiData only when api_code is "0". Each
 * row is recycled through a ViewHolder that shows the image, price, name, review count and sales
 * count. Tapping a row opens the product detail screen with its productId.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldevo.R;
import com.caldevo.module.product.Product;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 分类商品列表adapter
 * <p>
 */
public class CategoryAdapter extends BaseListViewAdapter<Product> {

	/**
	 * These two maps can be null while the base constructor's load runs, and request guards
	 * against that.
	 */
	private HashMap<String, String> options = new HashMap<>();
	private HashMap<String, String> conditions = new HashMap<>();

	public CategoryAdapter(Activity context, boolean loadData) {
		super(context, loadData);
	}

	/* 设置筛选条件 */
	public void setFilterOptions(HashMap<String, String> options) {
		// The whole map is replaced, not merged, and a null map is allowed because request skips
		// it.
		this.options = options;
		refreshDown(null);
	}

	/* 设置排序条件 */
	public void setConditionOptions(HashMap<String, String> options) {
		this.conditions = options;
		refreshDown(null);
	}

	@Override
	public void request(final int page) {
		// conditions are added after options, so a key in both maps takes the conditions value.
		// pageNumber goes in last and overrides either map; for page 2 it is sent as "2".
		HashMap<String, String> maps = new HashMap<String, String>();
		// A load from the base constructor runs before the fields above are set.
		if (options != null)
			maps.putAll(options);
		if (conditions != null)
			maps.putAll(conditions);
		maps.put("pageNumber", page + "");
		Call<BaseSequenceType<Product>> call = NetworkRequest.getInstance().productList(maps);
		call.enqueue(new ProgressRequestCallback<BaseSequenceType<Product>>(mContext) {

			@Override
			public void onResponseCallback(Call<BaseSequenceType<Product>> call, Response<BaseSequenceType<Product>> response) {
				// Only api_code "0" with a non-null list reaches notifiData. Other codes, an empty
				// body and a failure leave the list untouched and do not close the refresh
				// indicator here.
				if (response.body() != null) {
					BaseSequenceType<Product> entity = response.body();
					if (entity != null) {
						// 请求成功关闭刷新
						if (TextUtils.equals(entity.api_code, "0")) {
							List<Product> temp = entity.getList();
							if (temp != null) {
								notifiData(temp);
							}
						} else if (TextUtils.equals(entity.api_code, "1")) {
						}
					}
				}
			}

			@Override
			public void onFailureCallback(Call<BaseSequenceType<Product>> call, Throwable t) {

			}
		});
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHolder holder = null;
		// A new row view is inflated only when none is recycled, and its holder rides on the
		// view's tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.category_item_layout, null);
			holder = new ViewHolder(mContext, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.init(getItem(position));
		return convertView;
	}

	private class ViewHolder {

		private Activity context;
		private Product product;
		private ImageView avatarView;
		private TextView nameView, priceView;
		private TextView commentView, salesView;

		public ViewHolder(Activity context, View convertView) {
			this.context = context;
			avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
			nameView = (TextView) convertView.findViewById(R.id.name_tv);
			priceView = (TextView) convertView.findViewById(R.id.price_tv);
			commentView = (TextView) convertView.findViewById(R.id.comment_tv);
			salesView = (TextView) convertView.findViewById(R.id.sales_tv);
			// The listener is set once per row view and reads the holder's product at click time,
			// so a recycled row opens whichever product it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetailActivity.class);
					intent.putExtra("STRING_EXTRA", product.productId);
					context.startActivity(intent);
				}
			});
		}

		public void init(Product product) {
			this.product = product;
			Glide.with(context).load(product.productImage).into(avatarView);
			double mobilePrice = product.productMobilePrice;
			// The mobile price wins unless it is exactly 0. For example, a mobile price of 0 with
			// a productPrice of 59.9 shows 59.9.
			if (mobilePrice != 0) {
				priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
			} else {
				priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
			}
			nameView.setText(product.productName);
			commentView.setText(context.getString(R.string.label_comment_text, product.productReviewCount));
			salesView.setText(context.getString(R.string.label_sales_text, product.productSaleCount));
		}
	}
}
