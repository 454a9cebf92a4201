/*
 * Edits one line of text for a caller and hands it back as the activity result under EXTRA_KEY.
 * The caller configures it through extras: DEFAULT_TITLE for the header, INPUT_TYPE for the
 * keyboard, DEFAULT_TEXT as a hint and LENGTH as a maximum length. While the user types,
 * afterTextChanged shows the delete icon only when the field has text. The header's right action
 * validates the text and, on success, sets RESULT_OK and finishes.
 */
package com.caldevo.ui.me;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.caldevo.R;
import com.caldevo.ui.TextHeaderActivity;
import com.caldevo.utils.StringUtils;

/**
 * 修改昵称
 */
public class NickNameEditActivity extends TextHeaderActivity implements TextWatcher {

    public static final String EXTRA_KEY = "extra_key";

    public static final String INPUT_TYPE = "input_type";

    public static final String DEFAULT_TEXT = "default_text";
    public static final String DEFAULT_TITLE = "default_title";

    public static final String LENGTH = "length";

    private EditText nickNameView;
    private ImageView deleteView;

    /**
     * Kept as a field because onRightClick reads it again to decide whether the email check
     * applies; it stays TYPE_CLASS_TEXT when INPUT_TYPE is absent.
     */
    private int input_type = InputType.TYPE_CLASS_TEXT;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_nickname_edit);
    }

    @Override
    public void initTitleBar() {
        String title = getIntent().getStringExtra(DEFAULT_TITLE);
        initHeaderStyle(HeaderStyle.BOTH,title,getString(R.string.title_sure_str));
    }

    @Override
    public void initView() {
        deleteView = (ImageView) findViewById(R.id.delete_iv);
        nickNameView = (EditText) findViewById(R.id.nickname_et);
        nickNameView.addTextChangedListener(this);
        deleteView.setOnClickListener(this);

        if (getIntent() != null && getIntent().hasExtra(INPUT_TYPE)) {
            input_type = getIntent().getIntExtra(INPUT_TYPE, InputType.TYPE_CLASS_TEXT);
        }

        nickNameView.setInputType(input_type);

        if (getIntent() != null && getIntent().hasExtra(DEFAULT_TEXT)) {
            // The default text becomes a hint, not content, so submitting without typing yields an
            // empty string and the empty-content toast.
            nickNameView.setHint(getIntent().getStringExtra(DEFAULT_TEXT));
            nickNameView.setSelection(nickNameView.length());
        }

        if (getIntent() != null && getIntent().hasExtra(LENGTH)) {
            // Installed only when LENGTH is present, and it replaces any filters set earlier on
            // the field.
            nickNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getIntent().getIntExtra(LENGTH,20))});
        }
    }

    @Override
    public void performClick(View v) {
        super.performClick(v);
        switch (v.getId()) {
            case R.id.delete_iv:
                // Clearing the text fires afterTextChanged, which hides this delete icon again.
                nickNameView.setText("");
                break;
        }
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        String nickName = nickNameView.getText().toString();
        // Text of only spaces, such as "   ", trims to empty and is rejected too; an accepted
        // value is returned untrimmed.
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(nickName.trim())) {
            showShortToast("内容不能为空");
        }else if(input_type == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS && !StringUtils.isEmail(nickName)){
            showShortToast(getString(R.string.tips_empty_email));
        }else {
            Intent data = new Intent();
            data.putExtra(EXTRA_KEY, nickName);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String nickName = nickNameView.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            deleteView.setVisibility(View.GONE);
        }else {
            deleteView.setVisibility(View.VISIBLE);
        }
    }
}
