/*
 * Loads a paged product list from the network into a list view and binds each product to a
 * reusable row. setOptions stores the caller's filter map and calls refreshDown. request(page)
 * adds a fixed city id and the page number to that same map and enqueues the call. Only a reply
 * with api_code "0" and a non-null list reaches notifiData. getView keeps one ViewHolder per row
 * view in its tag, and each holder fills the row from one ProductScan and opens the detail screen
 * when the row is tapped.
 */
package com.caldevo.adapter.zone;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.adapter.BaseListViewAdapter;
import com.caldevo.module.product.ProductScan;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.ui.zone.sales.SalesProductDetailActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 分销专区列表适配器
 */

public class SalesZoneListAdapter extends BaseListViewAdapter<ProductScan> {
	/**
	 * Holds the reference passed to setOptions, so request writes its tradeCityId and pageNumber
	 * entries into the caller's own map.
	 */
	private HashMap<String, String> options;

	public SalesZoneListAdapter(Activity context) {
		super (context, false);
	}

	public void setOptions(HashMap<String, String> options) {
		this.options = options;
		// Runs only after the field is assigned, so anything it triggers already sees the new map.
		refreshDown(null);
	}

	@Override
	public void request(int page) {
		// A null map is replaced by an empty one, so request also works when setOptions was never
		// called.
		if (options == null)
			options = new HashMap<String, String>();

		// Both puts overwrite earlier values on every call; for example, page 3 stores "3", and
		// any tradeCityId the caller set becomes "1".
		options.put("tradeCityId", "1");
		options.put("pageNumber", page + "");

		Call<BaseSequenceType<ProductScan>> call = NetworkRequest.getInstance().salesProduct(options);
		call.enqueue(new ProgressRequestCallback<BaseSequenceType<ProductScan>>(mContext) {
			@Override
			public void onResponseCallback(Call<BaseSequenceType<ProductScan>> call,
											  Response<BaseSequenceType<ProductScan>> response) {
				// A null body, any api_code other than "0", or a null list leaves the adapter's
				// data untouched; a network failure also changes nothing, because
				// onFailureCallback is empty.
				if (response.body() != null) {
					BaseSequenceType<ProductScan> entity = response.body();
					if (entity != null) {
						if (TextUtils.equals(entity.api_code, "0")) {
							List<ProductScan> temp = entity.getList();
							if (temp != null) {
								notifiData(temp);
							}
						} else if (TextUtils.equals(entity.api_code, "1")) {
						}
					}
				}
			}

			@Override
			public void onFailureCallback(Call<BaseSequenceType<ProductScan>> call, Throwable t) {

			}
		});
	}

	@Override
	public View getView(int position, View convertView) {
		ViewHolder viewHolder;
		// Inflates and looks up child views only for a new row; a recycled row takes its holder
		// back from the tag set here.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.sales_zone_item_layout, null);
			viewHolder = new ViewHolder(mContext, convertView);
			convertView.setTag(viewHolder);
		} else viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.init(getItem(position));
		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {
		private Activity context;
		private ProductScan product;

		private ImageView avatarView;
		private TextView nameView;
		private TextView priceView;
		private TextView subPriceView;
		private RelativeLayout subpriceLayout;
		private TextView salesView;
		private TextView collectionView;
		private TextView scanView;

		public ViewHolder(Activity context, View convertView) {
			this.context = context;

			avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
			nameView = (TextView) convertView.findViewById(R.id.name_tv);
			priceView = (TextView) convertView.findViewById(R.id.price_tv);
			subPriceView = (TextView) convertView.findViewById(R.id.sub_price_tv);
			salesView = (TextView) convertView.findViewById(R.id.sales_tv);
			collectionView = (TextView) convertView.findViewById(R.id.collection_tv);
			scanView = (TextView) convertView.findViewById(R.id.scan_tv);
			subpriceLayout = (RelativeLayout) convertView.findViewById(R.id.sub_price_lt);
			// The listener reads the product field when the tap happens, so a recycled row opens
			// whichever product init bound last.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SalesProductDetailActivity.class);
					// The detail activity gets the promotion product id under the "STRING_EXTRA"
					// key.
					intent.putExtra("STRING_EXTRA", product.promotionProductId);
					context.startActivity(intent);
				}
			});
		}

		@Override
		public void onClick(View v) {

		}

		public void init(ProductScan product) {
			this.product = product;
			GlideUtils.loadImage(context, product.productImage, avatarView);
			nameView.setText(product.productName);
			double mobilePrice = product.productMobilePrice;
			// A non-zero mobile price becomes the main price and the regular price moves into the
			// sub-price layout. With a mobile price of 0, that layout is hidden and only
			// productPrice is shown.
			if (mobilePrice != 0) {
				priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
				subpriceLayout.setVisibility(View.VISIBLE);
				subPriceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
			} else {
				subpriceLayout.setVisibility(View.GONE);
				priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
			}

			if (mobilePrice != 0) {
				priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
			} else {
				priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
			}

			// Each count is passed as a format argument to its string resource through the
			// adapter's mContext.
			salesView.setText(mContext.getString(R.string.label_sales_text, product.productSaleCount));
			collectionView.setText(mContext.getString(R.string.label_product_scan_text, product.productFavoriteCount));
			scanView.setText(mContext.getString(R.string.tips_merchant_scan, product.productHits));
		}
	}
}
