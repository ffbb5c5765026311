/*
 * Loads the URL from the extra "url" into a WebView that the app's web view manager sets up, with
 * page titles reported to the toolbar. The page calls the script object "yzoa" on a background
 * thread. Style changes are posted to the main handler, and refresh requests are broadcast only to
 * this app's receivers. Each style update replaces rightMenus, and the menu button reads
 * rightMenus when tapped. Back walks the web history before it closes the screen.
 */
package com.yz.yzoa.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.model.UpdateNavBarStyleBean;
import com.yz.yzoa.popup.WebMenuPopupWindow;

/**
 * 通用网页界面：网页通过脚本对象 yzoa 设置标题和右上角菜单、要求刷新其它页面
 */
public class WebViewCommonActivity extends BaseActivity {
    private WebView webView;
    private TextView titleView;
    /**
     * Null until the page sends a style. Until then the right-hand area stays hidden by
     * ToolbarHelper.
     */
    private UpdateNavBarStyleBean.RightMenusBean rightMenus;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_view_common;
    }

    @Override
    public void initViews() {
        try {
            // Starts with an empty title, which the page title or a style update fills in later.
            ToolbarHelper.setup(this, "");
            titleView = findViewById(R.id.toolbar_title_tv);
            ImageView rightIv = findViewById(R.id.toolbar_right_iv);
            rightIv.setImageResource(android.R.drawable.ic_menu_more);
            // 选中的菜单脚本在网页中执行
            findViewById(R.id.rl_toolbar_right).setOnClickListener(v -> new WebMenuPopupWindow(this, rightIv, rightMenus,
                    clickAction -> webView.evaluateJavascript(clickAction, null)).show());
            webView = findViewById(R.id.wv);
            // The manager's title callback writes straight into the toolbar title.
            MyApplicationLike.instance.getWebViewManager().setup(webView, titleView::setText);
            // Registered before loadUrl, so the first page can already call yzoa.
            webView.addJavascriptInterface(new JsBridge(), "yzoa");
            webView.loadUrl(getIntent().getStringExtra("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyNavBarStyle(UpdateNavBarStyleBean bean) {
        try {
            // An empty title keeps the current one instead of clearing it.
            if (!TextUtils.isEmpty(bean.getTitle())) {
                titleView.setText(bean.getTitle());
            }
            rightMenus = bean.getRightMenus();
            // The right-hand area is shown only when there is at least one menu. A later style
            // with no menus hides it again.
            boolean hasMenus = rightMenus != null && rightMenus.getMenus() != null && !rightMenus.getMenus().isEmpty();
            findViewById(R.id.rl_toolbar_right).setVisibility(hasMenus ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press steps through the web history; the screen closes only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs the base cleanup.
        webView.destroy();
        super.onDestroy();
    }

    private void send(Intent intent) {
        // Limits delivery to receivers inside this app.
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    /**
     * 网页脚本调用（在后台线程）
     */
    public class JsBridge {
        @JavascriptInterface
        public void updateNavBarStyle(String json) {
            // Parsed on the bridge thread. Only the view change is posted, because views must be
            // touched on the main thread.
            UpdateNavBarStyleBean bean = new Gson().fromJson(json, UpdateNavBarStyleBean.class);
            handler.post(() -> applyNavBarStyle(bean));
        }

        @JavascriptInterface
        public void refreshWeb() {
            // sendBroadcast can be called from the bridge thread directly, so nothing is posted.
            send(new Intent("com.yz.yzoa.action.refreshweb"));
        }

        @JavascriptInterface
        public void refreshWebWork() {
            send(new Intent("com.yz.yzoa.action.refreshwebwork"));
        }

        @JavascriptInterface
        public void refreshMessage(String msgId, String msgReceiveId) {
            // Both ids are passed through as given, including null.
            send(new Intent("com.yz.yzoa.action.refreshmessage").putExtra("msgId", msgId).putExtra("msgReceiveId", msgReceiveId));
        }
    }
}
