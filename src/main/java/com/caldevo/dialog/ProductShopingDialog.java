/*
 * Bottom popup where the user picks a product's specification combination and a quantity. The
 * constructor builds the window and requests the product's specifications. When they arrive,
 * initDialogView adds one SpecificationView row per key, and initView fills in the price, the
 * prompt text, the image and the matching Specification. A click on a value comes back through
 * onSpecificationClick, which checks the combination against productSpecification and updates
 * selectItems. The caller's OnSpecificationCallback receives the current specification and count
 * both on every quantity change and on commit.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caldevo.R;
import com.caldevo.module.Specification;
import com.caldevo.module.SpecificationItem;
import com.caldevo.module.SpecificationKey;
import com.caldevo.module.product.ProductDetail;
import com.caldevo.module.product.ProductSpecification;
import com.caldevo.network.BaseObjectType;
import com.caldevo.network.NetworkRequest;
import com.caldevo.network.ProgressRequestCallback;
import com.caldevo.utils.GlideUtils;
import com.caldevo.utils.StringUtils;
import com.caldevo.view.CountEditView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProductShopingDialog extends PopupWindow
                                  implements
        View.OnClickListener, SpecificationView.OnSpecificationClick, CountEditView.OnChangeListener {

    /**
     * Called with the matched Specification, which can be null, and the quantity read from the
     * count editor.
     */
    public interface OnSpecificationCallback {
        void onSpecification(Specification item, int pNumber);
    }

    private View contentView;

    private Activity context;

    private ProductDetail product;

    private ProductSpecification productSpecification;

    private Specification specification;

    /**
     * Values currently chosen, seeded from product.getItems() in initView and rebuilt by
     * ProductSpecification.createSpecificationArray after each valid click.
     */
    private List<SpecificationItem> selectItems;

    //----------------------View------------------------
    private ImageView avatarView;
    private TextView sp_tv;
    private TextView sp_price;
    private LinearLayout specifications;
    private CountEditView number;
    //----------------------------------------------------
    private List<SpecificationView> mSpecificationViews;

    private OnSpecificationCallback callback;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交购买
            case R.id.commit_tv:
                // The popup is dismissed before notifying, so the callback runs with it already
                // closed.
                dismiss();
                if (callback != null) {
                    callback.onSpecification(specification, number.getNumber());
                }
                break;
            case R.id.close_iv:
                dismiss();
                break;
        }
    }

    @Override
    public void change(int count) {
        if (callback != null) {
            callback.onSpecification(specification, number.getNumber());
        }
    }

    public ProductShopingDialog(Activity context, ProductDetail pProduct, OnSpecificationCallback pCallback) {
        this.context = context;
        this.product = pProduct;
        this.callback = pCallback;
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_shopping_dialog_layout, null);
        contentView.findViewById(R.id.close_iv).setOnClickListener(this);
        contentView.findViewById(R.id.commit_tv).setOnClickListener(this);
        number = (CountEditView) contentView.findViewById(R.id.number);
        number.setOnChangeListener(this);
        if (product != null) {
            // Caps the quantity at the product's stock; without a product, no cap is set here.
            number.setMaxValue(product.productStock);
        }
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Semi-transparent black fills the full-screen window and dims the screen behind the
        // panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setAnimationStyle(R.style.MyAnimation);
        setBackgroundDrawable(dw);
        setContentView(contentView);
        setTouchable(true);
        setFocusable(true);
        update();

        avatarView = (ImageView) contentView.findViewById(R.id.avatar_iv);
        sp_tv = (TextView) contentView.findViewById(R.id.sp_tv);
        sp_price = (TextView) contentView.findViewById(R.id.sp_price);
        specifications = (LinearLayout) contentView.findViewById(R.id.specifications);
        mSpecificationViews = new ArrayList<>();

        //布局事件，当点击到布局内部时，不关闭弹窗，点击其他区域关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /**退出dialog*/
                int height = contentView.findViewById(R.id.product_shopping_lt).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        //加载商品的规格信息
        loadProductSpecifications(pProduct == null ? null : pProduct.productId);
    }

    /**
     * 初始化界面
     */
    private void initDialogView(List<SpecificationKey> pKeys) {
        // An empty or missing key list leaves any rows already shown in place.
        if (pKeys == null || pKeys.size() == 0) {
            return ;
        }
        mSpecificationViews.clear();
        specifications.removeAllViews();
        for(SpecificationKey key : pKeys) {
            // Each row starts with the product's current item for that key selected.
            SpecificationView view = new SpecificationView(context, key, product.getSpecificationItemByKey(key));
            mSpecificationViews.add(view);
            view.setOnSpecificationClick(this);
            specifications.addView(view.createView());
        }
    }

    public void showDialog(View parentView) {
        // Acts as a toggle: calling this while the popup is showing closes it.
        if (!isShowing()) {
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    private void loadProductSpecifications(String pProductId) {
        if (!TextUtils.isEmpty(pProductId)) {
            Call<BaseObjectType<ProductSpecification>> call =
                    NetworkRequest.getInstance().productSpecifications(pProductId);
            call.enqueue(new ProgressRequestCallback<BaseObjectType<ProductSpecification>>(context) {
                @Override
                public void onResponseCallback(Call<BaseObjectType<ProductSpecification>> call, Response<BaseObjectType<ProductSpecification>> response) {
                    // Rows are built only here, after productSpecification is set, so the clicks
                    // that reach onSpecificationClick always find it non-null.
                    if (response != null && response.body() != null && response.body().api_data != null) {
                        productSpecification = response.body().api_data;
                        initDialogView(productSpecification.getKeys());
                        // initView runs after the rows exist and after productSpecification is
                        // set, so its lookup of the matching specification can succeed.
                        initView(product);
                    }
                }

                @Override
                public void onFailureCallback(Call<BaseObjectType<ProductSpecification>> call, Throwable t) {

                }
            });
        }
    }

    public int getNumber() {
        return number.getNumber();
    }

    public void initView(ProductDetail product) {
        if (product != null) {
            /**1.加载数据及UI*/
            this.product = product;
            this.selectItems = product.getItems();

            sp_price.setText(StringUtils.getPriceSpannableString(product.getPrice()));

            // Each name is followed by a space, so items named A and B give "请选择: A B ".
            String itemText = "请选择: ";
            for (SpecificationItem item : selectItems) {
                itemText += (item.getSpecificationName() + " ");
            }
            sp_tv.setText(itemText);

            // Finds the Specification matching the current selection with no new item added. A
            // host may call this before the specifications have loaded; their answer runs it again.
            if (productSpecification != null) {
                specification = productSpecification.checkExist(selectItems, null);
            }

            /**2.加载图片等*/
            GlideUtils.loadImage(context, product.productImage, avatarView);
        }
    }

    @Override
    public void onSpecificationClick(SpecificationView pView, SpecificationItem pItem) {
        //检查选中的规格组合是否存在
        specification = productSpecification.checkExist(selectItems, pItem);
        // With no match, selectItems keeps its previous values and specification stays null until
        // a later click or initView finds a match.
        if (specification == null) {
            Toast.makeText(context, "无效", Toast.LENGTH_SHORT).show();
        } else {
            //如果当前选中的项在选中列表中存在，则删除已经存在的，保存最新选中的项
            selectItems = ProductSpecification.createSpecificationArray(selectItems, pItem);
        }
    }
}
