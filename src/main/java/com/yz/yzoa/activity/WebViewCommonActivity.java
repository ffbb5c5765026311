package com.yz.yzoa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yz.yzoa.R;
import com.yz.yzoa.model.UpdateNavBarStyleBean;
import com.yz.yzoa.popup.WebMenuPopupWindow;
import com.yz.yzoa.util.ColorUtils;
import com.yz.yzoa.util.ToastUtils;

/**
 * 通用网页界面：网页可通过脚本对象 yzoa 定制导航栏、要求刷新其它页面
 */
public class WebViewCommonActivity extends BaseActivity {
    private WebView webView;
    private TextView titleView;
    private ImageView rightIv;
    private UpdateNavBarStyleBean navBarStyle;
    private WebMenuPopupWindow menuPopup;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_view_common;
    }

    @Override
    public void initViews() {
        try {
            ToolbarHelper.setup(this, "");
            titleView = findViewById(R.id.toolbar_title_tv);
            rightIv = findViewById(R.id.toolbar_right_iv);
            webView = findViewById(R.id.wv);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                        titleView.setText(title);
                    }
                }
            });
            webView.addJavascriptInterface(new JsBridge(), "yzoa");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        findViewById(R.id.rl_toolbar_right).setOnClickListener(v -> showWebMenu());
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(getString(R.string.text_url_fail));
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * 按网页的要求设置标题、颜色和右上角菜单
     */
    private void applyNavBarStyle(UpdateNavBarStyleBean bean) {
        try {
            if (bean == null) {
                return;
            }
            navBarStyle = bean;
            if (!TextUtils.isEmpty(bean.getTitle())) {
                titleView.setText(bean.getTitle());
            }
            if (!TextUtils.isEmpty(bean.getTitleColor())) {
                titleView.setTextColor(ColorUtils.parseColor(bean.getTitleColor(), titleView.getCurrentTextColor()));
            }
            if (!TextUtils.isEmpty(bean.getBackgroundColor())) {
                ((View) titleView.getParent()).setBackgroundColor(ColorUtils.parseColor(bean.getBackgroundColor(), Color.WHITE));
            }
            boolean hasMenus = bean.getRightMenus() != null && bean.getRightMenus().getMenus() != null
                    && !bean.getRightMenus().getMenus().isEmpty();
            rightIv.setImageResource(android.R.drawable.ic_menu_more);
            findViewById(R.id.rl_toolbar_right).setVisibility(hasMenus ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWebMenu() {
        try {
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
                return;
            }
            if (navBarStyle == null || navBarStyle.getRightMenus() == null) {
                return;
            }
            // 选中的菜单脚本在网页中执行
            menuPopup = new WebMenuPopupWindow(this, rightIv, navBarStyle.getRightMenus(), clickAction -> {
                if (webView != null) {
                    webView.evaluateJavascript(clickAction, null);
                }
            });
            menuPopup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAction(Intent intent) {
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
            if (webView != null) {
                webView.removeJavascriptInterface("yzoa");
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 网页脚本调用的对象（在后台线程被调用）
     */
    public class JsBridge {
        @JavascriptInterface
        public void updateNavBarStyle(String json) {
            try {
                UpdateNavBarStyleBean bean = new Gson().fromJson(json, UpdateNavBarStyleBean.class);
                handler.post(() -> applyNavBarStyle(bean));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void refreshWeb() {
            sendAction(new Intent("com.yz.yzoa.action.refreshweb"));
        }

        @JavascriptInterface
        public void refreshWebWork() {
            sendAction(new Intent("com.yz.yzoa.action.refreshwebwork"));
        }

        @JavascriptInterface
        public void refreshMessage(String msgId, String msgReceiveId) {
            sendAction(new Intent("com.yz.yzoa.action.refreshmessage")
                    .putExtra("msgId", msgId)
                    .putExtra("msgReceiveId", msgReceiveId));
        }
    }
}
