/*
 * Shows a six-digit code entry as six cells that mirror the text of an EditText. After each edit
 * refreshNumberViews fills one cell per typed character, as a dot when mIsPassword is set or as
 * the character itself otherwise, and clears the rest. When exactly six characters are present the
 * text is passed to OnInputNumberCodeCallback.onResult. Tapping the cell row toggles the soft
 * keyboard so the EditText can receive input.
 */
package com.caldevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldevo.R;

import java.util.ArrayList;
import java.util.List;

public class PasswordCodeView extends RelativeLayout implements View.OnClickListener {
    /**
     * 输入的验证码位数
     */
    private static final int NUMBER_COUNT = 6;
    /**
     * 设置输入的密码为“●”
     */
    private static final String PASSWORD_NUMBER_SYMBOL = "\u25CF";

    /**
     * 数字键盘上的字符
     */
    private static final int NUMBER_BUTTON_ZERO = 10;
    private static final int NUMBER_BUTTON_CLEAR = 9;
    private static final int NUMBER_BUTTON_DELETE = 11;

    private Context mContext;
    /**
     * 1. 信息展示区域
     */
    private TextView mNumber1TextView;
    private TextView mNumber2TextView;
    private TextView mNumber3TextView;
    private TextView mNumber4TextView;
    private TextView mNumber5TextView;
    private TextView mNumber6TextView;
    /**
     * 输入View的集合
     */
    private List<TextView> mNumberViewList;
    /**
     * 决定输入的是否是密码，属性默认为true。密码输入形式为“●”；为false时，形式为数字
     */
    private boolean mIsPassword;
    /**
     * 3.输入完成回调
     */
    private OnInputNumberCodeCallback mCallback;

    private EditText inputView;
    

    public PasswordCodeView(Context context) {
        // With null attrs the styled attribute lookup falls back to its default, so isPassword is
        // true.
        this(context, null);
    }

    public PasswordCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mNumberViewList = new ArrayList<>();
        // mIsPassword is read after initView; it is first needed when refreshNumberViews runs on a
        // text edit.
        initView();

        //获取是否设置为输入为密码的标识
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordCodeView);
        mIsPassword = typedArray.getBoolean(R.styleable.PasswordCodeView_isPassword, true);
        typedArray.recycle();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.confirm_pay_password_layout, null);
        addView(view);

        // findViewById on this view reaches into the inflated layout because that layout was added
        // just above.
        mNumber1TextView = (TextView) findViewById(R.id.number_1_textView);
        mNumber2TextView = (TextView) findViewById(R.id.number_2_textView);
        mNumber3TextView = (TextView) findViewById(R.id.number_3_textView);
        mNumber4TextView = (TextView) findViewById(R.id.number_4_textView);
        mNumber5TextView = (TextView) findViewById(R.id.number_5_textView);
        mNumber6TextView = (TextView) findViewById(R.id.number_6_textView);

        mNumberViewList.add(mNumber1TextView);
        mNumberViewList.add(mNumber2TextView);
        mNumberViewList.add(mNumber3TextView);
        mNumberViewList.add(mNumber4TextView);
        mNumberViewList.add(mNumber5TextView);
        mNumberViewList.add(mNumber6TextView);

        findViewById(R.id.input_code_numbers_layout).setOnClickListener(this);

        inputView = (EditText) findViewById(R.id.input_et);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, whether typing, deleting or replacing, redraws all six cells from
                // the full current text.
                refreshNumberViews();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_code_numbers_layout:
                showSoftInput();
                break;
            default:
                break;
        }

    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput with show flags 0 and HIDE_NOT_ALWAYS shows the keyboard if it is hidden
        // and hides it if it is shown, so a second tap on the row closes it.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 根据输入的输入更新界面
     */
    private void refreshNumberViews() {
        String input = inputView.getText().toString();
        int viewNumber = mNumberViewList.size();
        // Stays 0 for empty text, which blanks every cell.
        int numSize = 0;
        if(!TextUtils.isEmpty(input)){
            numSize = input.length();
        }
        for (int i = 0; i < viewNumber; i++) {
            if(i < numSize){
                if (mIsPassword) {
                    mNumberViewList.get(i).setText(PASSWORD_NUMBER_SYMBOL);
                } else {
                    mNumberViewList.get(i).setText(String.valueOf(input.charAt(i)));
                }
                // Fires once per refresh, inside the last cell's iteration, and only when the text
                // is exactly six characters. For example, "123456" sends onResult("123456"), while
                // a seventh character still shows the first six but sends nothing.
                if(i == NUMBER_COUNT - 1 && numSize == NUMBER_COUNT && mCallback != null){
                    mCallback.onResult(input);
                }
            }else{
                mNumberViewList.get(i).setText("");
            }

        }
    }

    /**
     * 设置输入完成回调
     *
     * @param callback 回调
     */
    public void setNumberCodeCallback(OnInputNumberCodeCallback callback) {
        mCallback = callback;
    }

    public interface OnInputNumberCodeCallback {
        void onResult(String result);
    }

}
