/*
 * Builds the row for one specification key: the key's name and one selectable label per value,
 * with the given default value preselected. Clicks on a label arrive from AutoLinearLayout as
 * onConditionClick, which passes the label's SpecificationItem tag, together with this view, to
 * the registered OnSpecificationClick.
 */
package com.caldevo.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.SpecificationItem;
import com.caldevo.module.SpecificationKey;
import com.caldevo.view.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SpecificationView implements AutoLinearLayout.OnConditionClickListener {

    private List<TextView> labels = new ArrayList<>();

    private Context context;

    private SpecificationKey key;

    private View view;

    private OnSpecificationClick mOnSpecificationClick;

    /**
     * Must be non-null when the view is built, because initView reads its value id for every
     * label.
     */
    private SpecificationItem defaultItem;

    public SpecificationView(Context pContext, SpecificationKey pKey, SpecificationItem pDefaultItem) {
        this.context = pContext;
        this.key = pKey;
        this.defaultItem = pDefaultItem;
    }

    public void setOnSpecificationClick(OnSpecificationClick pOnSpecificationClick) {
        mOnSpecificationClick = pOnSpecificationClick;
    }

    /**
     * Inflates once and returns the same view on later calls.
     */
    public View createView() {
        if (view == null) {
            initView();
        }
        return view;
    }

    @Override
    public void onConditionClick(boolean isSelect, Object pTag) {
        handleSpecification((SpecificationItem)pTag);
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(R.layout.product_shopping_specification_layout, null, false);
        TextView name = (TextView) view.findViewById(R.id.specification_name);
        name.setText(key.getSpecificationName());
        AutoLinearLayout layout = (AutoLinearLayout) view.findViewById(R.id.specification_value);
        /**设置边距等*/
        int margin = (int) context.getResources().getDimension(R.dimen.specification_margin);
        layout.setMargin(margin);

        for(SpecificationItem item : key.getSpecificationValues()) {
            //inflate自定义布局
            TextView label = (TextView) layoutInflater.inflate(R.layout.product_standard_item_layout, null, false);
            labels.add(label);
            label.setText(item.getSpecificationValueName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The tag carries the item, so a click can report which value was chosen.
            label.setTag(item);
            //选中默认规格
            if (TextUtils.equals(defaultItem.getSpecificationValueId(), item.getSpecificationValueId())) {
                label.setSelected(true);
            }
            layout.addView(label, params);
        }

        //初始化事件
        layout.initEvents();
        layout.setConditionClickListener(this);
    }

    private void handleSpecification(SpecificationItem pItem) {
        // Without a listener, a click is only logged and has no other effect.
        if (mOnSpecificationClick == null) {
            Log.e("Specification", "未为规格点击绑定事件");
        } else {
            mOnSpecificationClick.onSpecificationClick(this, pItem);
        }
    }

    public interface OnSpecificationClick {
        public void onSpecificationClick(SpecificationView pView, SpecificationItem pItem);
    }
}
