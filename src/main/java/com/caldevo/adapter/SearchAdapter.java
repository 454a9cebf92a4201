package com.caldevo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldevo.R;

import java.util.List;

/**
 * 历史搜索记录 adapter: one row per saved keyword; a tap hands the keyword to the listener.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

	private Context context;
	private List<String> datas;
	private OnItemClickListener onItemClickListener;

	/**
	 * datas may be null, which shows no rows.
	 */
	public SearchAdapter(Context context, List<String> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// Bind is only asked for positions below getItemCount, so a null datas list is never
		// indexed here.
		final String key = datas.get(position);
		holder.keyView.setText(key);
		// The listener captures this position's keyword, so it is set again on every bind.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClickListener(position, key);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		TextView keyView;

		public MyViewHolder(View view) {
			super(view);
			// The row layout must contain search_history_tv, or keyView is null and binding
			// throws.
			keyView = (TextView) view.findViewById(R.id.search_history_tv);
		}
	}

	/**
	 * Gets the tapped row's position and keyword; it is called only while a listener is set.
	 */
	public interface OnItemClickListener {
		void onItemClickListener(int position, String key);
	}
}
