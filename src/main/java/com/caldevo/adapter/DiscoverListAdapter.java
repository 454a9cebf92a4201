/*
 * Lists News items for one category, fetched ten per page from a SOAP service. request builds a
 * SOAP 1.2 envelope with category_id, page_size and page_index, then calls
 * NewWorks.ConnectNetWorksNews on a new thread. Message 0 then carries the result to a Handler,
 * which calls notifiData on the thread that created the adapter. setOptions switches the category
 * and reloads page 1. Tapping a row opens MyTouGuActivity with the News object.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldevo.R;
import com.caldevo.module.myant.News;
import com.caldevo.network.NewWorks;
import com.caldevo.ui.me.myinfo.MyTouGuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现列表adapter
 * <p>
 */
public class DiscoverListAdapter extends BaseListViewAdapter<News> {

	/**
	 * This holds the last page fetched; each request replaces it with the service's result before
	 * the Handler reads it.
	 */
	private List<News> news = new ArrayList<>();
	/**
	 * This is the category sent until setOptions is called.
	 */
	private String category_id = "14";
	/**
	 * The Handler is built without a Looper, so it is bound to the creating thread's looper. This
	 * brings notifiData and the view update back to that thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					notifiData(news);
					break;
				default:
					break;
			}
		}
	};

	/* 设置筛选条件 */
	public void setOptions(String category_id) {
		this.category_id = category_id;
		refreshDown(null);
	}


	public DiscoverListAdapter(Activity context) {
		// Passing false skips the base load, so category_id, news and the Handler are set before
		// refreshDown runs here.
		super(context, false);
		refreshDown(null);
	}

	@Override
	public void request(final int page) {
		new Thread() {
			public void run() {
				super.run();
				try {
					String soap = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
							+ "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n"
							+ "  <soap12:Body>\n"
							+ "    <get_tougu_list xmlns=\"http://tempuri.org/\">\n"
							+ "      <category_id>" + category_id + "</category_id>\n"
							+ "      <page_size>10</page_size>\n"
							+ "      <page_index>" + page + "</page_index>\n"
							+ "      <token>YOUR_API_TOKEN</token>\n"
							+ "    </get_tougu_list>\n" + "  </soap12:Body>\n"
							+ "</soap12:Envelope>";
					if (page == 1) {
						news.clear();
					}
					// This network call blocks, which is why it runs on a separate thread rather
					// than the caller's.
					news = NewWorks.ConnectNetWorksNews(soap);
					myHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public View getView(final int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.discover_list_item_layout, null);
			holder = new ViewHolder(mContext, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener is attached on every bind so that it captures the row's current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyTouGuActivity.class);
				intent.putExtra("OBJECT_EXTRA", getItem(position));
				mContext.startActivity(intent);
			}
		});
		holder.init(getItem(position));
		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {
		private Activity context;
		private ImageView avatarView;
		private TextView titleView,descriptionView;

		public ViewHolder(Activity context, View convertView) {
			this.context = context;
			avatarView = (ImageView) convertView.findViewById(R.id.me_avatar_iv);
			titleView = (TextView) convertView.findViewById(R.id.title_tv);
			descriptionView = (TextView) convertView.findViewById(R.id.discription_tv);
		}

		public void init(News newsItem) {

			// The image is loaded through the shared Universal Image Loader instance, keyed on the
			// item's img_url.
			ImageLoader.getInstance().displayImage(newsItem.getImg_url(), avatarView);
			titleView.setText(newsItem.getTitle());
			descriptionView.setText(newsItem.getContent());
		}

		@Override
		public void onClick(View v) {

		}
	}
}
