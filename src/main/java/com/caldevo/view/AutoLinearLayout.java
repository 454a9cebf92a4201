/*
 * Wrapping tag row that acts as a single-choice group. initEvents must run after the tags have
 * been added; from then on, each tap selects only the tapped child and passes that child's tag to
 * the listener.
 */
package com.caldevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自动换行的标签：点一个标签就只选中它，并把它的 tag 交给监听
 */
public class AutoLinearLayout extends AutoNewLineLinearLayout {

    private OnConditionClickListener conditionClickListener;

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 标签之间的横向、纵向间距
     */
    public void setMargin(int margin) {
        setSpacing(margin, margin);
    }

    /**
     * 给已加入的标签设置点击
     */
    public void initEvents() {
        // Children added after this call get no click listener, so call it again after adding more
        // tags.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < getChildCount(); j++) {
                        // Every other child is deselected, so at most one tag is selected at a
                        // time.
                        getChildAt(j).setSelected(getChildAt(j) == v);
                    }
                    if (conditionClickListener != null) {
                        // isSelect is always true here: tapping the already selected tag keeps it
                        // selected.
                        conditionClickListener.onConditionClick(true, v.getTag());
                    }
                }
            });
        }
    }

    public void setConditionClickListener(OnConditionClickListener conditionClickListener) {
        this.conditionClickListener = conditionClickListener;
    }

    public interface OnConditionClickListener {
        void onConditionClick(boolean isSelect, Object tag);
    }
}
