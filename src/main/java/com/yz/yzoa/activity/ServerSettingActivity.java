/*
 * Edits the server base URL stored under the Hawk key "baseUrl", together with "serverList", a
 * history of saved URLs with the most recent first. The history popup either fills the input with
 * a chosen entry or saves the list after an entry is removed. save validates the URL, adds a
 * trailing slash, moves it to the front of the history, clears the values tied to the previous
 * server, and returns RESULT_OK.
 */
package com.yz.yzoa.activity;

import android.text.TextUtils;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;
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
    private EditText ed_server_url;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_server_setting;
    }

    @Override
    public void initViews() {
        try {
            ToolbarHelper.setup(this, getString(R.string.server_setting));
            ed_server_url = findViewById(R.id.ed_server_url);
            // Shows the stored URL, or an empty field when none is saved.
            setUrl(Hawk.get("baseUrl", ""));
            findViewById(R.id.iv_server_list).setOnClickListener(v -> showServerList());
            findViewById(R.id.button_save).setOnClickListener(v -> save());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUrl(String url) {
        ed_server_url.setText(url);
        // Puts the cursor at the end of the text.
        ed_server_url.setSelection(url.length());
    }

    private List<String> getServerList() {
        // Returns a copy, so the list can be edited freely before it is put back into Hawk.
        return new ArrayList<>(Hawk.get("serverList", new ArrayList<String>()));
    }

    // 用过的服务器地址：选中填入输入框，删除后保存剩下的
    private void showServerList() {
        try {
            List<String> list = getServerList();
            if (list.isEmpty()) {
                ToastUtils.show(getString(R.string.text_no_server_history));
                return;
            }
            KeyboardUtils.hideSoftInput(this, ed_server_url);
            // The popup is sized to the input row. By the time of a click that row has been laid
            // out, so its width is non-zero.
            ServerSettingPopupWindow popup = new ServerSettingPopupWindow(this, list, findViewById(R.id.ll_server_input).getWidth());
            popup.setResultListener((code, value) -> {
                // Code 1 fills the input with the chosen value. Code 0 stores a copy of the
                // popup's current list as the new history.
                if (code == 1) {
                    setUrl(value);
                } else if (code == 0) {
                    Hawk.put("serverList", new ArrayList<>(popup.getList()));
                }
            });
            popup.showAsDropDown(findViewById(R.id.ll_server_input));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        url = url.endsWith("/") ? url : url + "/";
        Hawk.put("baseUrl", url);
        // 最近使用的地址排在最前
        List<String> list = getServerList();
        // Every entry passes through this step, so the history never holds duplicates; remove
        // drops the old copy before the URL is inserted at the front.
        list.remove(url);
        list.add(0, url);
        Hawk.put("serverList", list);
        // 服务器变了，公钥需重新获取
        Hawk.put("publicKey", "");
        // 通讯录缓存属于原服务器
        Hawk.put("searchUserBeans", null);
        Hawk.put("searchDepartmentBeans", null);
        KeyboardUtils.hideSoftInput(this, ed_server_url);
        // RESULT_OK tells the calling screen that the server was saved.
        setResult(RESULT_OK);
        finish();
    }
}
