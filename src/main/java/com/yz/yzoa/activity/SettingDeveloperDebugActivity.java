/*
 * Shows and edits two integers stored in Hawk, "defaultMainFragmentIndex" and "webLoadModel", each
 * of which defaults to 0. save writes both only when both parse as non-negative ints; otherwise it
 * writes nothing and shows the invalid-number toast.
 */
package com.yz.yzoa.activity;

import android.widget.EditText;

import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.R;
import com.yz.yzoa.util.ToastUtils;

/**
 * 开发者调试设置：默认首页栏目序号、网页加载模式
 */
public class SettingDeveloperDebugActivity extends BaseActivity {
    private EditText ed_default_index;
    private EditText ed_web_load_model;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting_developer_debug;
    }

    @Override
    public void initViews() {
        try {
            ToolbarHelper.setup(this, getString(R.string.developer_setting));
            ed_default_index = findViewById(R.id.ed_default_index);
            ed_web_load_model = findViewById(R.id.ed_web_load_model);
            // The cast unboxes the Integer that Hawk returns; the default 0 is used when the key
            // is absent.
            ed_default_index.setText(String.valueOf((int) Hawk.get("defaultMainFragmentIndex", 0)));
            ed_web_load_model.setText(String.valueOf((int) Hawk.get("webLoadModel", 0)));
            findViewById(R.id.button_save).setOnClickListener(v -> save());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void save() {
        try {
            // 只接受不小于0的整数
            int index = Integer.parseInt(ed_default_index.getText().toString().trim());
            // Empty text, "1.5" or a value beyond int range throws NumberFormatException.
            int model = Integer.parseInt(ed_web_load_model.getText().toString().trim());
            // A negative value is thrown as a parse failure so one message covers both cases. For
            // example, "2" and "-1" saves neither value.
            if (index < 0 || model < 0) {
                throw new NumberFormatException();
            }
            Hawk.put("defaultMainFragmentIndex", index);
            Hawk.put("webLoadModel", model);
            ToastUtils.show(getString(R.string.text_save_success));
            finish();
        } catch (NumberFormatException e) {
            ToastUtils.show(getString(R.string.text_input_number_invalid));
        }
    }
}
