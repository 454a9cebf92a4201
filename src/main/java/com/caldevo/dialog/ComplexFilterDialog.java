/*
 * Drop-down popup with three sort choices for the home product list: complex, new and comment.
 * showDialog toggles it below an anchor view and marks the current choice with a tick icon and
 * blue text. A tap on a choice sends the ordinal of the matching Constant.CategoryFilter value to
 * the listener. onClick closes the popup in every case, and a touch released lower than the top
 * edge of the panel also closes it.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.Constant;

/**
 * 首页商品列表综合过滤选择对话框
 */

public class ComplexFilterDialog extends PopupWindow implements View.OnClickListener{
    private TextView complexView;
    private TextView newView;
    private TextView commentView;
    private Activity context;
    private View contentView;

    private OnFilterChooseListener listener;
    public ComplexFilterDialog(Activity context) {
       this.context = context;

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.dialog_complex_filter_layout, null);
        complexView = (TextView) contentView.findViewById(R.id.filter_complex_tv);
        newView = (TextView) contentView.findViewById(R.id.filter_new_tv);
        commentView = (TextView) contentView.findViewById(R.id.filter_comment_tv);

        complexView.setOnClickListener(this);
        newView.setOnClickListener(this);
        commentView.setOnClickListener(this);

        // 弹窗宽高
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 半透明背景
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setAnimationStyle(R.style.MyAnimation);

        setBackgroundDrawable(dw);// 必须设置否则点击外部无法消失
        setContentView(contentView);
        setTouchable(true);
        setFocusable(true);
        update();

        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Here the popup closes when the release point is below the top edge of the panel;
                // the share dialog closes on touches above its panel instead. Returning true
                // consumes the touch either way.
                int height = contentView.findViewById(R.id.complex_filter_dialog).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(y>height){
                        dismiss();
                    }
                }
                return true;

            }
        });
    }

    /**
     * The highlight is applied after the popup is shown; a call while it is showing only closes
     * it.
     */
    public void showDialog(View parent, int position){
        if(!isShowing()){
            showAsDropDown(parent);
            init(position);
        }else {
            dismiss();
        }
    }

    /**
     * Only adds the tick and blue text to the chosen row and changes nothing in the other rows; a
     * position other than 0, 1 or 2 marks nothing.
     */
    private void init(int filterPosition){
        if (filterPosition  == 0){
            complexView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.filter_tick_icon,0);
            complexView.setTextColor(context.getResources().getColor(R.color.color_blue));
        }else if (filterPosition == 1){
            newView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.filter_tick_icon,0);
            newView.setTextColor(context.getResources().getColor(R.color.color_blue));
        }else if (filterPosition ==2){
            commentView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.filter_tick_icon,0);
            commentView.setTextColor(context.getResources().getColor(R.color.color_blue));
        }

    }
    @Override
    public void onClick(View v) {
        // Without a listener a tap only closes the popup.
        if (listener!=null){
            switch (v.getId()){
                case R.id.filter_complex_tv:
                    // The listener receives the enum's ordinal, so the number it gets depends on
                    // the declaration order of CategoryFilter.
                    listener.filterChoose(Constant.CategoryFilter.COMPLEX.ordinal());
                    break;
                case R.id.filter_new_tv:
                    listener.filterChoose(Constant.CategoryFilter.NEW.ordinal());
                    break;
                case R.id.filter_comment_tv:
                    listener.filterChoose(Constant.CategoryFilter.COMMENT.ordinal());
                    break;
                default:
                    break;
            }
        }
        dismiss();
    }

    public void setOnFilterChooseListener(OnFilterChooseListener listener){
        this.listener = listener;
    }
    public interface OnFilterChooseListener{
        void filterChoose(int filter);
    }
}
