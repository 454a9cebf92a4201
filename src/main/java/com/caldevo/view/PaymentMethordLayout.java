/*
 * Turns a list of PaymentMethod entries into a single-choice set of PaymentMethordView items.
 * setDatas builds one view per entry, preselects those flagged isChecked, and wires each click to
 * clear every tracked view before selecting the tapped one and reporting it to
 * OnItemCheckedListener.
 */
package com.caldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.caldevo.module.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethordLayout extends AutoNewLineLinearLayout {
    /**
     * Holds the same views as the children added by setDatas, kept so update can deselect them
     * all.
     */
    private List<PaymentMethordView> paymentMethordViews=new ArrayList<>();
    private OnItemCheckedListener onItemCheckedListener;

    public PaymentMethordLayout(Context context) {
        super(context);
    }

    public PaymentMethordLayout(Context context, int horizontalSpacing, int verticalSpacing) {
        super(context, horizontalSpacing, verticalSpacing);
    }

    public PaymentMethordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<PaymentMethod> datas){
        // The old options go, views and tracking list, so a second call shows only the new ones.
        paymentMethordViews.clear();
        removeAllViews();

        if(datas != null){
            int size = datas.size();
            for(int i = 0; i<size; i++){
                final PaymentMethod paymentMethod = datas.get(i);
                final PaymentMethordView view = new PaymentMethordView(getContext());
                boolean isChecked = paymentMethod.isChecked;
                view.setSelected(isChecked);
                // The listener hears preselected entries during setDatas only if it was set
                // beforehand; when several entries are flagged, each is reported and all show as
                // selected until a tap.
                if(isChecked && onItemCheckedListener != null){
                    onItemCheckedListener.onItemChecked(paymentMethod);
                }
                view.setTitle(paymentMethod.paymentMethodName);
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselect-all followed by select keeps one choice: tapping item 2 after
                        // item 0 leaves only item 2 selected and reports its PaymentMethod.
                        update();
                        view.setSelected(true);
                        if(paymentMethod != null && onItemCheckedListener != null){
                            onItemCheckedListener.onItemChecked(paymentMethod);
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
        public void onItemChecked(PaymentMethod paymentMethod);
    }
}
