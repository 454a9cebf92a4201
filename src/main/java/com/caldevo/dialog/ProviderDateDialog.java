/*
 * Full-screen popup that lists the delivery dates offered for the user's trade city and hands the
 * chosen day to a listener. Each time showDialog opens it, loadProviderDate requests the dates,
 * replaces providerDates and refreshes DateAdapter, which builds one clickable row per date.
 * Tapping a row closes the popup and passes that date's day to OnItemChoosedListener; tapping
 * above the list only closes it.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevo.R;
import com.caldevo.module.cart.ProviderDate;
import com.caldevo.network.BaseSequenceType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.AccountManagerUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProviderDateDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the day field of the tapped ProviderDate; the week part shown in the row is not
     * passed on.
     */
    public interface OnItemChoosedListener {
        void onItemChoosed(String pValue);
    }

    protected Activity context;
    protected View contentView;

    private ListView listView;

    private DateAdapter dateAdapter;

    /**
     * Shared by the adapter and the loader; the loader swaps its contents in place, so the adapter
     * keeps reading the same list instance.
     */
    private List<ProviderDate> providerDates;

    private OnItemChoosedListener onItemChoosedListener;

    public ProviderDateDialog(Activity context) {
        this.context = context;
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.provider_date_layout, null);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        dateAdapter = new DateAdapter();
        providerDates = new ArrayList<>();
        listView.setAdapter(dateAdapter);

        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setAnimationStyle(R.style.MyAnimation);
        setBackgroundDrawable(dw);
        setContentView(contentView);
        setTouchable(true);
        setFocusable(true);
        update();

        //布局事件，当点击到布局内部时，不关闭弹窗，点击其他区域关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /**退出dialog*/
                int height = contentView.findViewById(R.id.list_view).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void showDialog(View parentView) {
        // Every opening reloads the dates, so the list reflects the server's latest answer; a call
        // while the popup is showing closes it instead.
        if (!isShowing()) {
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            loadProviderDate();
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private class DateAdapter extends BaseAdapter {

        /**
         * getItem returns null and getItemId returns 0 for every position; rows read providerDates
         * directly by position.
         */
        @Override
        public int getCount() {
            return providerDates == null ? 0 : providerDates.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, and each row gets its own listener bound to its
            // date; day "D" and week "W" display as "D W".
            TextView titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.text_item_layout, null);
            final ProviderDate date = providerDates.get(position);
            titleView.setText(date.day + " " + date.week);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the popup first, then reports the day.
                    dismiss();
                    //回调选中的日期
                    if (onItemChoosedListener != null) {
                        onItemChoosedListener.onItemChoosed(date.day);
                    }
                }
            });
            return titleView;
        }
    }

    //加载可配送日期信息
    private void loadProviderDate() {
        Call<BaseSequenceType<ProviderDate>> call =
                NetworkRequest.getInstance().deliveryCenterDatesList(AccountManagerUtils.getInstance().getTradeCityID());
        call.enqueue(new ProgressRequestCallback<BaseSequenceType<ProviderDate>>(context) {
            @Override
            public void onResponseCallback(Call<BaseSequenceType<ProviderDate>> call, Response<BaseSequenceType<ProviderDate>> response) {
                if (response.body() != null) {
                    BaseSequenceType<ProviderDate> entity = response.body();
                    if (entity != null) {
                        // On "0" with a list, the old dates are replaced, while a null list keeps
                        // the previous ones; "1" shows the server's message, and other codes
                        // change nothing.
                        if (TextUtils.equals(entity.api_code, "0")) {
                            List<ProviderDate> temp = entity.getList();
                            if (temp != null) {
                                providerDates.clear();
                                providerDates.addAll(temp);
                                dateAdapter.notifyDataSetChanged();
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")){
                            Toast.makeText(context, entity.api_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseSequenceType<ProviderDate>> call, Throwable t) {

            }
        });
    }

    /**
     * Can be set before or after showDialog, because each row reads this field when it is tapped.
     */
    public void setOnItemChoosedListener(OnItemChoosedListener onItemChoosedListener) {
        this.onItemChoosedListener = onItemChoosedListener;
    }
}
