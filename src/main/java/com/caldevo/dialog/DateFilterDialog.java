/*
 * Shows a full-screen, dimmed popup with three filter entries and reports which one the user taps.
 * showDialog toggles the popup and marks the entry for the current filter index. A tap on an entry
 * sends index 0, 1 or 2 to the listener and closes the popup. A release lower than the top edge of
 * complex_filter_dialog also closes it.
 */
package com.caldevo.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldevo.R;

public class DateFilterDialog extends PopupWindow implements View.OnClickListener {

	/**
	 * Used only to read the highlight colour from resources when an entry is marked.
	 */
	private Activity context;
	private View contentView;

	private TextView complexView;
	private TextView newView;
	private TextView commentView;

	public DateFilterDialog(Activity context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no parent, the root's layout attributes in the XML are not applied; the popup's own
		// width and height set below decide its size.
		contentView = inflater.inflate(R.layout.dialog_date_filter_layout, null);

		complexView = (TextView) contentView.findViewById(R.id.filter_complex_tv);
		newView = (TextView) contentView.findViewById(R.id.filter_new_tv);
		commentView = (TextView) contentView.findViewById(R.id.filter_comment_tv);

		complexView.setOnClickListener(this);
		newView.setOnClickListener(this);
		commentView.setOnClickListener(this);

		setOutsideTouchable(true);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// ARGB colour with alpha 0xB0, so the screen behind shows through, darkened.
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

						// getTop is measured in the parent of complex_filter_dialog, while
						// event.getY is in contentView's coordinates. The two compare directly
						// only while that view sits straight inside contentView.
						int height = contentView.findViewById(R.id.complex_filter_dialog).getTop();
						int y = (int) event.getY();
						// Only the release decides, so a press that moves before lifting is judged
						// where it ends.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y > height) {
								dismiss();
							}
						}
						// Consuming every event, including the initial down, is what makes the
						// matching ACTION_UP reach this listener at all.
						return true;
					}
				});
	}

	/**
	 * Works as a toggle: calling it while the popup is open closes it and leaves position unused.
	 */
	public void showDialog(View parent, int position) {
		if (!isShowing()) {
			// Anchors the popup just below parent.
			showAsDropDown(parent);
            // Only the entry matching position is given the tick and the blue colour; nothing here
            // resets the other entries, so marks from earlier calls stay on the same instance.
            // Values other than 0 to 2 mark nothing.
            init(position);
		} else {
			dismiss();
		}
	}

    private void init(int filterPosition){
        if(filterPosition == 0){
            complexView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.filter_tick_icon,0);
            complexView.setTextColor(context.getResources().getColor(R.color.color_blue));
        }else if(filterPosition == 1){
            newView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.filter_tick_icon,0);
            newView.setTextColor(context.getResources().getColor(R.color.color_blue));
        }else if(filterPosition == 2){
            commentView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.filter_tick_icon,0);
            commentView.setTextColor(context.getResources().getColor(R.color.color_blue));
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap still closes the popup and reports nothing.
        if(listener != null){
            switch (v.getId()){
                case R.id.filter_complex_tv:
                    listener.filterChoose(0);
                    break;

                case R.id.filter_new_tv:
                    listener.filterChoose(1);
                    break;

                case R.id.filter_comment_tv:
                    listener.filterChoose(2);
                    break;
            }
        }
        // Runs after the listener, so the popup is still showing while filterChoose executes.
        dismiss();
    }

    /**
     * Optional; null means taps only close the popup.
     */
    private OnFilterChooseListener listener;

    public void setOnFilterChooseListener(OnFilterChooseListener listener){
        this.listener = listener;
    }

    public interface OnFilterChooseListener{
        void filterChoose(int position);
    }

}
