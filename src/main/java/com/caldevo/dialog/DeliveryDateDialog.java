/*
 * Two-step delivery-time picker shown from the bottom of the screen. Each opening resets the list
 * to days and requests the ship dates again, and the response fills days and times. Tapping a day
 * stores it in date and switches the same list to times. Tapping a time closes the picker and
 * reports the chosen day and time as one string. A day must therefore be picked before any time,
 * because the time tap reads date.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevo.R;
import com.caldevo.module.cart.DeliveryDate;
import com.caldevo.module.cart.ProviderDate;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DeliveryDateDialog extends PopupWindow implements View.OnClickListener {

    protected Activity context;
    protected View contentView;

    /**
     * Null until the first successful response; getCount then returns 0 and the list is empty.
     */
    private List<ProviderDate> days;
    /**
     * One list shared by every day: the same times appear whatever day was picked.
     */
    private String[] times;
    /**
     * Set by a tap on a day row and read when a time row is tapped.
     */
    private ProviderDate date;

    private ListView listView;
    private DateAdapter dateAdapter;

    public interface OnItemChoosedListener{
        void onItemChoosed(String item);
    }

    private OnItemChoosedListener onItemChoosedListener;

    public DeliveryDateDialog(Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.provider_date_layout, null);

        listView = (ListView) contentView.findViewById(R.id.list_view);

        // Attached before any data exists, so the list starts empty and fills when the response
        // calls notifyDataSetChanged.
        dateAdapter = new DateAdapter();
        listView.setAdapter(dateAdapter);

        setOutsideTouchable(true);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setAnimationStyle(R.style.MyAnimation);
        this.setBackgroundDrawable(dw);
        setContentView(contentView);
        setTouchable(true);
        setFocusable(true);
        update();

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release above the top of list_view, inside contentView, closes the picker.
                // getTop is relative to list_view's own parent, which only matches contentView's
                // coordinates if the list sits directly in it.
                int height = contentView.findViewById(R.id.list_view).getTop();
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y < height){
                        dismiss();
                    }
                }
                // Consuming the down as well is needed to receive the later ACTION_UP here.
                return true;
            }
        });
    }

    public void showDialog(View parent) {
        if (!isShowing()) {
            // Opens on the day list, also when this picker was left on the times.
            dateAdapter.setType(0);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // Runs on every opening, so each show makes a fresh request rather than reusing the
            // earlier data.
            loadShippingDate();
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Only api_code "0" with a non-null days list replaces the data. "1" shows the server message.
     * Any other code, an empty body or a network failure leaves the previous days and times in
     * place.
     */
    private void loadShippingDate() {
        Call<BaseObjectType<DeliveryDate>> call = NetworkRequest.getInstance().deliveryCenterShipDates();
        call.enqueue(new ProgressRequestCallback<BaseObjectType<DeliveryDate>>(context) {
            @Override
            public void onResponseCallback(Call<BaseObjectType<DeliveryDate>> call, Response<BaseObjectType<DeliveryDate>> response) {
                if (response.body() != null) {
                    BaseObjectType<DeliveryDate> entity = response.body();
                    if (entity != null) {
                        if (TextUtils.equals(entity.api_code, "0")) {
                            DeliveryDate deliveryDate = entity.getObject();
                            List<ProviderDate> temp = deliveryDate.days;
                            // times is not checked here and may arrive null; getCount treats null
                            // times as zero rows.
                            if(temp != null){
                                days = deliveryDate.days;
                                times = deliveryDate.times;
                                // Called after both fields are assigned, so the list redraws with
                                // a matching pair.
                                dateAdapter.notifyDataSetChanged();
                            }
                        } else if (TextUtils.equals(entity.api_code, "1")) {
                            Toast.makeText(context, entity.api_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallback(Call<BaseObjectType<DeliveryDate>> call, Throwable t) {

            }
        });
    }

    /**
     * One adapter serves both steps: type 0 lists days, and any other value lists times.
     */
    private class DateAdapter extends BaseAdapter{

        /**
         * Starts at 0 and is set back to 0 each time the picker opens.
         */
        private int type;
        /**
         * Notifies right away, so the same ListView redraws in the new mode without a new adapter.
         */
        public void setType(int type){
            this.type = type;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // For example, type 0 with three days gives 3. Type 1 with times still null gives 0.
            int count = 0;
            if(type == 0){
                if(days != null){
                    count = days.size();
                }
            }else{
                if(times != null){
                    count = times.length;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from days and times in getView, so no item object or id is
            // offered.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            TextView titleView = (TextView)LayoutInflater.from(context).inflate(R.layout.text_item_layout,null);
            if(type == 0){
                final ProviderDate providerDate = days.get(position);
                // The row text is day and week joined by a single space.
                titleView.setText(providerDate.day + " " + providerDate.week);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the day before switching mode, because the time rows read it when
                        // tapped.
                        date = providerDate;
                        dateAdapter.setType(1);
                    }
                });
            }else{
                final String time = times[position];
                titleView.setText(time);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker closes before the listener runs, whether or not a listener is
                        // set.
                        dismiss();
                        if(onItemChoosedListener != null){
                            // The reported string is the stored day, a space, then the tapped
                            // time.
                            onItemChoosedListener.onItemChoosed(date.day + " " + time);
                        }
                    }
                });
            }
            return titleView;
        }
    }

    public void setOnItemChoosedListener(OnItemChoosedListener onItemChoosedListener){
        this.onItemChoosedListener = onItemChoosedListener;
    }
}
