/*
 * Bottom payment sheet over a dimmed full-screen background. It shows three amounts from
 * OrderPayData and offers cancel and three payment methods. Any of those four taps closes the
 * sheet and passes the tapped view to one registered listener, which must tell them apart by id. A
 * release above the top of payment_dialog also closes it.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.cart.OrderPayData;

public class PaymentDialog extends PopupWindow implements View.OnClickListener {

    protected Activity context;
    protected View contentView;

    private TextView amountView;
    private TextView offlineView;
    private TextView onlineView;

    public PaymentDialog(Activity context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.payment_dialog_layout, null);

        // Cancel shares onClick with the payment choices, so the outside listener is told about
        // cancel too.
        contentView.findViewById(R.id.cancel_iv).setOnClickListener(this);
        contentView.findViewById(R.id.payment_alipay_tv).setOnClickListener(this);
        contentView.findViewById(R.id.pament_weichat_tv).setOnClickListener(this);
        contentView.findViewById(R.id.payment_unionpay_tv).setOnClickListener(this);

        // Filled on each opening by showDialog.
        amountView = (TextView) contentView.findViewById(R.id.amount_pay_tv);
        offlineView = (TextView) contentView.findViewById(R.id.offline_pay_tv);
        onlineView = (TextView) contentView.findViewById(R.id.online_pay_tv);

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
                // getTop is in the coordinates of payment_dialog's parent, compared with
                // event.getY in contentView. They agree while payment_dialog sits directly in
                // contentView.
                int height = contentView.findViewById(R.id.payment_dialog).getTop();
                int y = (int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y < height){
                        dismiss();
                    }
                }
                // Consuming the down is needed for the ACTION_UP to reach here.
                return true;
            }
        });
    }

    /**
     * Toggles: a call while showing closes the sheet and ignores orderPayData. A null orderPayData
     * leaves the amount texts from the last call, or from the layout.
     */
    public void showDialog(View parent , OrderPayData orderPayData) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            if(orderPayData != null){
                // Each amount fills the label_price_text format string as its argument.
                amountView.setText(context.getString(R.string.label_price_text , orderPayData.amountPay));
                offlineView.setText(context.getString(R.string.label_price_text , orderPayData.offlinePay));
                onlineView.setText(context.getString(R.string.label_price_text , orderPayData.onlinelinePay));
            }

        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Closes before forwarding, so the listener runs with the sheet already dismissed.
        dismiss();
        if(onClickListener != null){
            onClickListener.onClick(v);
        }
    }

    /**
     * Optional; when null, any tap only closes the sheet.
     */
    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
}
