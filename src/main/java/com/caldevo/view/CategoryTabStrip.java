/*
 * A horizontally scrolling row of text tabs with one selected at a time, marked by swapping
 * background and text colors read from styled attributes. setTabs inflates one tab per title into
 * a single horizontal LinearLayout, sizing each to the screen width divided by the smaller of the
 * title count and the per-screen count, so extra tabs scroll. A tab click or setCurrentPosition
 * moves currentPosition, repaints the affected tabs and tells the OnTabItemClickListener the new
 * index. The index given to each tab is both its child index in the container and its string tag,
 * and the two must stay equal.
 */
package com.caldevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.utils.DensityUtils;

import java.util.List;

/**
 * 多Tab的分类
 */
public class CategoryTabStrip extends HorizontalScrollView {

    private Rect indicatorRect;    // 矩形
    private LinearLayout.LayoutParams itemTabLayoutParams;
    private LayoutInflater mLayoutInflater;
    private OnTabItemClickListener onTabItemClickListener;
    private int defaultSelectTextColor, defaultUnselectTextColor, defaultSelectBackgroundColor, defaultUnselectBackgroundColor;

    // 是否显示竖线
    private boolean showDivider = true;

    // 一个屏幕显示tab的数量
    private int defaultCount = 4;
    // 当前的Tab的position
    private int currentPosition = 0;
    private int tabCount = 0;


    // 当前位置偏移量
    private float currentPositionOffset = 0f;

    private LinearLayout tabsContainer;
    private int scrollOffset = 10;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CategoryTabStrip, 0, 0);
        // The count must be at least 1, since setTabs divides the screen width by it whenever it
        // is the smaller count.
        defaultCount = typedArray.getInt(R.styleable.CategoryTabStrip_tabStripCount, 4);
        defaultSelectTextColor = typedArray.getColor(R.styleable.CategoryTabStrip_tabStripSelectTextColor, Color.parseColor("#ffffff"));
        defaultUnselectTextColor = typedArray.getColor(R.styleable.CategoryTabStrip_tabStripUnselectTextColor, Color.parseColor("#333333"));
        defaultSelectBackgroundColor = typedArray.getColor(R.styleable.CategoryTabStrip_tabStripSelectBackgroundColor, Color.parseColor("#3cb1f7"));
        defaultUnselectBackgroundColor = typedArray.getColor(R.styleable.CategoryTabStrip_tabStripUnselectBackgroundColor, Color.parseColor("#ffffff"));
        showDivider = typedArray.getBoolean(R.styleable.CategoryTabStrip_tabStripShowDivider, true);
        typedArray.recycle();

        mLayoutInflater = LayoutInflater.from(getContext());
        indicatorRect = new Rect();

        // Fill viewport stretches the container to the strip's width when the tabs together are
        // narrower.
        setFillViewport(true);
        setWillNotDraw(false);

        // All tabs live in this one container, which is the scroll view's only child.
        tabsContainer = new LinearLayout(getContext());
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
    }


    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.onTabItemClickListener = onTabItemClickListener;
    }

    public void setTabs(List<String> titles) {
        // Null or empty titles leave the strip unchanged; nothing is removed first, so a second
        // call inserts its tabs at indexes 0 onward, before those already present.
        if (titles != null && !titles.isEmpty()) {
            tabCount = titles.size();
            int length = tabCount < defaultCount ? tabCount : defaultCount;
            // If getScreenWidth returns 1080, 6 titles with a count of 4 give 270 px per tab with
            // two scrolled off, and 3 titles give 360 px each.
            int itemWidth = DensityUtils.getScreenWidth(getContext()) / length;

            itemTabLayoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.FILL_PARENT);

            for (int i = 0; i < tabCount; i++) {
                addTab(i, titles.get(i));
            }
        }
    }

    private void addTab(final int position, String title) {
        // The layout's first child must be the title TextView, because the click handler and
        // setCurrentPosition reach it with getChildAt(0).
        final LinearLayout tab = (LinearLayout) mLayoutInflater.inflate(R.layout.category_tab, null);
        final TextView category_text = (TextView) tab.findViewById(R.id.category_text);
        final View line = tab.findViewById(R.id.line);

        line.setVisibility(showDivider ? VISIBLE : GONE);

        category_text.setText(title);
        category_text.setGravity(Gravity.CENTER);
        category_text.setSingleLine();
        category_text.setFocusable(true);
        // The tag holds the index as a string and is read back on click to become currentPosition.
        tab.setTag(position + "");

        // Tab 0 starts selected, matching currentPosition's initial value of 0.
        if (position == 0) {
            tab.setBackgroundColor(defaultSelectBackgroundColor);
            category_text.setTextColor(defaultSelectTextColor);
        } else {
            tab.setBackgroundColor(defaultUnselectBackgroundColor);
            category_text.setTextColor(defaultUnselectTextColor);
        }

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing and does not notify the
                // listener.
                if (currentPosition != position) {
                    // 选中状态
                    category_text.setSelected(true);
                    // currentPosition still holds the previous index during these steps, which is
                    // why the old tab is found by it before the new index is read from the tag.
                    tab.setBackgroundColor(defaultSelectBackgroundColor);
                    category_text.setTextColor(defaultSelectTextColor);

                    // 对之前点击过的tab恢复默认
                    tabsContainer.getChildAt(currentPosition).setBackgroundColor(defaultUnselectBackgroundColor);
                    ((TextView) ((LinearLayout) tabsContainer.getChildAt(currentPosition)).getChildAt(0)).setTextColor(defaultUnselectTextColor);

                    // 当前位置更换为当前点击tab
                    currentPosition = Integer.parseInt((String) tab.getTag());
                    if (onTabItemClickListener != null) {
                        onTabItemClickListener.onTabItemClickListener(currentPosition);
                    }
                }
            }
        });

        // Inserting at position keeps child index equal to the tag when the container starts
        // empty.
        tabsContainer.addView(tab, position, itemTabLayoutParams);
    }

    public void setCurrentPosition(int currentPosition) {
        // An index with no matching tab leaves every tab painted unselected, yet the listener
        // still receives it.
        this.currentPosition = currentPosition;

        int size = tabsContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
            TextView category_text = (TextView) tab.getChildAt(0);

            if (i == currentPosition) {
                //选中状态
                tab.setBackgroundColor(defaultSelectBackgroundColor);
                category_text.setTextColor(defaultSelectTextColor);
            } else {
                tab.setBackgroundColor(defaultUnselectBackgroundColor);
                category_text.setTextColor(defaultUnselectTextColor);
            }
        }

        // Unlike a click, this notifies even when the index is unchanged.
        if (onTabItemClickListener != null) {
            onTabItemClickListener.onTabItemClickListener(currentPosition);
        }
    }


    /**
     * Receives the selected index after a click on a different tab or after any setCurrentPosition
     * call.
     */
    public interface OnTabItemClickListener {
        public void onTabItemClickListener(int currentPosition);
    }
}
