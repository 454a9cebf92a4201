/*
 * A selectable option row, inflated from a layout with a label image, a title and a content
 * container, that spreads its selected state to those parts.
 */
package com.caldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;

public class PaymentMethordView extends LinearLayout {

    private TextView titleView;
    private LinearLayout contentView;
    private ImageView labelView;

    public PaymentMethordView(Context context) {
        super(context);
        init();
    }

    public PaymentMethordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaymentMethordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.choose_item_layout, null);
        labelView = (ImageView) view.findViewById(R.id.label_iv);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        contentView = (LinearLayout) view.findViewById(R.id.content_lt);
        addView(view);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }


    @Override
    public void setSelected(boolean selected) {
        titleView.setSelected(selected);
        contentView.setSelected(selected);
        if(selected){
            labelView.setVisibility(VISIBLE);
        }else {
            labelView.setVisibility(INVISIBLE);
        }
    }
}
