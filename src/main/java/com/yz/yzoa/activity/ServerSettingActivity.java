package com.yz.yzoa.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.c.a.g;
import com.yz.yzoa.R;
import com.yz.yzoa.popup.ServerSettingPopupWindow;
import com.yz.yzoa.util.KeyboardUtils;
import com.yz.yzoa.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器地址设置
 */
public class ServerSettingActivity extends BaseActivity {
    private View ll_server_input;
    private EditText ed_server_url;
    private ServerSettingPopupWindow serverPopup;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_server_setting;
    }

    @Override
    public void initViews() {
        try {
            ToolbarHelper.setup(this, getString(R.string.server_setting));
            ll_server_input = findViewById(R.id.ll_server_input);
            ed_server_url = findViewById(R.id.ed_server_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        try {
            findViewById(R.id.iv_server_list).setOnClickListener(v -> showServerList());
            findViewById(R.id.button_save).setOnClickListener(v -> save());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        String baseUrl = g.b("baseUrl", "");
        ed_server_url.setText(baseUrl);
        ed_server_url.setSelection(ed_server_url.getText().length());
    }

    /**
     * 显示用过的服务器地址
     */
    private void showServerList() {
        try {
            if (serverPopup != null && serverPopup.isShowing()) {
                serverPopup.dismiss();
                return;
            }
            List<String> list = new ArrayList<>(g.b("serverList", new ArrayList<String>()));
            if (list.isEmpty()) {
                ToastUtils.show(getString(R.string.text_no_server_history));
                return;
            }
            KeyboardUtils.hideSoftInput(this, ed_server_url);
            serverPopup = new ServerSettingPopupWindow(this, list, ll_server_input.getWidth());
            serverPopup.setResultListener((code, value) -> {
                if (code == 1) {
                    // 选中：填入输入框
                    ed_server_url.setText(value);
                    ed_server_url.setSelection(ed_server_url.getText().length());
                } else if (code == 0) {
                    // 删除：保存剩下的地址
                    g.a("serverList", new ArrayList<>(serverPopup.getList()));
                }
            });
            serverPopup.showAsDropDown(ll_server_input);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存服务器地址
     */
    private void save() {
        String url = ed_server_url.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(getString(R.string.please_input_server_url));
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            ToastUtils.show(getString(R.string.text_server_url_invalid));
            return;
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        g.a("baseUrl", url);
        // 最近使用的地址排在最前
        List<String> list = new ArrayList<>(g.b("serverList", new ArrayList<String>()));
        list.remove(url);
        list.add(0, url);
        g.a("serverList", list);
        // 服务器变了，公钥需重新获取
        g.a("publicKey", "");
        KeyboardUtils.hideSoftInput(this, ed_server_url);
        setResult(RESULT_OK);
        finish();
    }
}
