/*
 * Feeds a sticky-header grid of categories grouped by parent. getHeaderId returns categoryParent,
 * so rows with equal ids fall under one header, and that header shows categoryParentName. Rows
 * show each category's image and name through a recycled holder. Tapping a row opens
 * CategoryActivity with the row's categoryId.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.Category;
import com.caldevo.ui.home.CategoryActivity;
import com.caldevo.utils.GlideUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * 首页分类adapter
 * <p>
 */
public class HomeCategoryAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
	private Activity context;
	private LayoutInflater mInflater;
	private List<Category> categories;

	public HomeCategoryAdapter(Activity context, List<Category> categories) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.categories = categories;
	}

	public void setData(List<Category> categories) {
		// The list is swapped without calling notifyDataSetChanged, so the caller must trigger the
		// redraw.
		this.categories = categories;
	}

	public int getCount() {
		// A null list counts as empty.
		return categories == null ? 0 : categories.size();
	}

	public Category getItem(int position) {
		return categories == null ? null : categories.get(position);
	}

	public long getItemId(int position) {
		// Every row reports an id of 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_category_item_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This reads the list directly, unlike getItem, so it assumes a non-null list.
		Category category = categories.get(position);
		holder.init(category);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		Category category = getItem(position);
		// For example, rows with categoryParent 5, 5 and 8 form two groups under two headers.
		return category.categoryParent;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A fresh header view is inflated on every call and convertView is not reused.
		View view = mInflater.inflate(R.layout.home_categry_item_header_layout, null);
		final TextView headerView = (TextView) view.findViewById(R.id.categry_item_header_tv);
		Category category = getItem(position);
		headerView.setText(category.categoryParentName);
		return view;
	}

	private class ViewHolder implements View.OnClickListener {

		private Category category;
		private ImageView headerView;
		private TextView nameView;

		public ViewHolder(View convertView) {
			headerView = (ImageView) convertView.findViewById(R.id.category_item_iv);
			nameView = (TextView) convertView.findViewById(R.id.category_item_tv);
			// The holder is the row's click listener, and init updates its category, so a recycled
			// row opens the category currently bound to it.
			convertView.setOnClickListener(this);
		}

		public void init(Category category) {
			this.category = category;
			GlideUtils.loadImage(context, category.categoryImage, headerView);
			nameView.setText(category.categoryName);
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, CategoryActivity.class);
			intent.putExtra("CATEGORYID_EXTRA", category.categoryId);
			context.startActivity(intent);
		}
	}
}
