/*
 * Renders a list of ShippingMethod entries as single-choice options, using PaymentMethordView rows
 * for display. setDatas creates a row per entry titled with shippingMethodName and preselects
 * those marked isChecked. A tap clears every tracked row, selects the tapped one and reports its
 * ShippingMethod to OnItemCheckedListener.
 */
package com.caldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.caldevo.module.product.ShippingMethod;

import java.util.ArrayList;
import java.util.List;

public class ShippingMethordLayout extends AutoNewLineLinearLayout {
    /**
     * Rows created by the latest setDatas call, walked by update to deselect them all.
     */
    private List<PaymentMethordView> paymentMethordViews=new ArrayList<>();
    private OnItemCheckedListener onItemCheckedListener;

    public ShippingMethordLayout(Context context) {
        super(context);
    }

    public ShippingMethordLayout(Context context, int horizontalSpacing, int verticalSpacing) {
        super(context, horizontalSpacing, verticalSpacing);
    }

    public ShippingMethordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<ShippingMethod> datas){
        // The old option views and the tracking list are both reset, so repeat calls show only
        // the new options.
        paymentMethordViews.clear();
        removeAllViews();

        if(datas != null){
            int size = datas.size();
            for(int i = 0; i<size; i++){
                final ShippingMethod shippingMethod = datas.get(i);
                final PaymentMethordView view = new PaymentMethordView(getContext());
                boolean isChecked = shippingMethod.isChecked;
                view.setSelected(isChecked);
                // Preselected entries reach the listener only if it was registered before
                // setDatas; each flagged entry is reported in list order.
                if(isChecked && onItemCheckedListener != null){
                    onItemCheckedListener.onItemChecked(shippingMethod);
                }
                view.setTitle(shippingMethod.shippingMethodName);
                // The tag records the entry's position in datas.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // update runs first so that after the tap only the tapped row is selected,
                        // e.g. tapping row 1 while row 0 was selected turns row 0 off.
                        update();
                        view.setSelected(true);
                        if(onItemCheckedListener != null){
                            onItemCheckedListener.onItemChecked(shippingMethod);
                        }
                    }
                });
                paymentMethordViews.add(view);
                addView(view);
            }

        }
    }

    private void update() {
        int size = paymentMethordViews.size();
        for(int i = 0; i<size; i++){
            paymentMethordViews.get(i).setSelected(false);
        }
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    public interface OnItemCheckedListener{
        public void onItemChecked(ShippingMethod shippingMethod);
    }
}
