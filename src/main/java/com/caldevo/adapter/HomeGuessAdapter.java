/*
 * Binds recommended products into a RecyclerView. Each card shows the image, name and price, using
 * the mobile price unless it is 0. Tapping a card's content layout opens ProductDetailActivity
 * with that productId. setDatas swaps the list and redraws everything.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.product.ProductScan;
import com.caldevo.ui.home.product.ProductDetailActivity;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;

import java.util.List;

/**
 * 首页猜你喜欢 adapter
 * <p>
 */
public class HomeGuessAdapter extends RecyclerView.Adapter<HomeGuessAdapter.MyViewHolder> {

	private Activity context;
	/**
	 * A null list is allowed and counts as empty.
	 */
	private List<ProductScan> datas;

	public HomeGuessAdapter(Activity context, List<ProductScan> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void setDatas(List<ProductScan> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Inflating against the parent without attaching it gives the card the RecyclerView's
		// layout params while leaving attachment to the RecyclerView.
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_guess_item_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		// The click listener captures this product and is replaced on each bind, so a reused
		// holder opens the right item.
		final ProductScan product = datas.get(position);
		GlideUtils.loadImage(context, product.productImage, holder.avatarView);
		holder.nameView.setText(product.productName);
		double mobilePrice = product.productMobilePrice;
		// For example, a mobile price of 0 falls back to productPrice.
		if (mobilePrice != 0) {
			holder.priceView.setText(StringUtils.getPriceSpannableString(mobilePrice));
		} else {
			holder.priceView.setText(StringUtils.getPriceSpannableString(product.productPrice));
		}
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("STRING_EXTRA", product.productId);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * These views are looked up once per holder and reused on every bind.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder  {

		LinearLayout contentLayout;
		ImageView avatarView;
		TextView nameView, priceView;

		public MyViewHolder(View view) {
			super(view);
			contentLayout = (LinearLayout) view.findViewById(R.id.content_lt);
			avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
			nameView = (TextView) view.findViewById(R.id.name_tv);
			priceView = (TextView) view.findViewById(R.id.price_tv);
		}
	}
}
