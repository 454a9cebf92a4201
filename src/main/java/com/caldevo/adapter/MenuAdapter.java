/*
 * Shows the category menu as a list in which one row is marked as selected, and reports each
 * selection to an OnChangeListener. request ignores the page number, fetches the whole list with
 * categoryMenu and hands a successful list to notifiData. currentPosition holds the selected row.
 * A tap updates it, redraws every row and notifies the listener, and the first time row 0 is bound
 * the listener is told about that category once.
 */
package com.caldevo.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.Category;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MenuAdapter extends BaseListViewAdapter<Category> {

    /**
     * Defaults to 0, so the first row is drawn as selected before any tap.
     */
    private int currentPosition;

    public OnChangeListener onChangeListener;

    /**
     * Cleared the first time row 0 is bound, even if no listener is set at that moment, so a
     * listener added later gets no initial call.
     */
    private boolean isFirstLoading = true;


    public MenuAdapter(Activity context) {
        super(context);
    }


    @Override
    public void request(int page) {
        Call<BaseSequenceType<Category>> call = NetworkRequest.getInstance().categoryMenu();
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<Category>>(mContext) {

            @Override
            public void onResponseCallback(Call<BaseSequenceType<Category>> call, Response<BaseSequenceType<Category>> response) {
                if (response.body() != null) {
                    BaseSequenceType<Category> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            // 调用成功
                            List<Category> temp = entity.getList();
                            if (temp != null) {
                                notifiData(temp);
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            // 调用内容为空
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<Category>> call, Throwable t) {
            }
        });
    }


    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }


    @Override
    public View getView(int position, View convertView) {
        final Category category = getItem(position);
        // A new view is inflated on every call and convertView is not reused, so each row gets a
        // fresh click listener bound to its own position and category.
        View view = layoutInflater.inflate(R.layout.home_category_menu_item_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.title_tv);
        titleView.setText(category.categoryName);

        // Example: with three categories and currentPosition 2, row 2 gets color_bg with
        // right_line hidden, while rows 0 and 1 get white with the line shown.
        if (currentPosition == position) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.color_bg));
            view.findViewById(R.id.right_line).setVisibility(View.GONE);
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
            view.findViewById(R.id.right_line).setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = position;
                // notifyDataSetChanged makes the visible rows call getView again, so the highlight
                // moves before the listener hears about the change.
                notifyDataSetChanged();

                if (onChangeListener != null) {
                    onChangeListener.onChanged(category);
                }
            }
        });
        // 首次加载时默认选中第一项
        if (position == 0 && isFirstLoading) {
            isFirstLoading = false;
            if (onChangeListener != null) {
                onChangeListener.onChanged(category);
            }
        }
        return view;
    }

    public interface OnChangeListener {
        void onChanged(Category category);
    }
}
