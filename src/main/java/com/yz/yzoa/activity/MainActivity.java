/*
 * Runs the app's main screen: a tab bar switches between a list of menu fragments, and a side
 * drawer holds a drawer fragment. initView builds or restores the fragment list. initListeners
 * then wires the tab bar, broadcast receivers and drawer listener, relying on tabView and
 * drawerLayout set by initView. initData starts push, checks for updates and clears the WebView
 * cache off the main thread. The inner UpdateReceiver turns broadcasts into per-tag fragment
 * refreshes, unread-count updates, drawer actions or prompts. Tab switching and state saving share
 * currentIndex and currentFragment, which must stay in step with positions in the fragments list.
 */
package com.yz.yzoa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.hawk.Hawk;
import com.yz.yzoa.AppConfig;
import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.fragment.BaseFragment;
import com.yz.yzoa.fragment.BaseMenuFragment;
import com.yz.yzoa.fragment.ContactsFragment;
import com.yz.yzoa.fragment.DrawerFragment;
import com.yz.yzoa.fragment.HomeFragment;
import com.yz.yzoa.fragment.MessageListFragment;
import com.yz.yzoa.fragment.MineFragment;
import com.yz.yzoa.fragment.WorkFragment;
import com.yz.yzoa.manager.Logger;
import com.yz.yzoa.manager.TinkerManager;
import com.yz.yzoa.model.GetMobileTypeVersionBean;
import com.yz.yzoa.model.MessageListBean;
import com.yz.yzoa.receiver.NetWorkConnectionChangeReceiver;
import com.yz.yzoa.ui.TabView;
import com.yz.yzoa.util.FileUtils;
import com.yz.yzoa.util.ScreenUtils;
import com.yz.yzoa.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述：主界面
 */
public class MainActivity extends BaseActivity {

    /**
     * TabBar管理
     */
    private TabView tabView;

    /**
     * Fragment集合
     */
    private final List<BaseMenuFragment> fragments = new ArrayList<>();

    /**
     * 当前显示的fragment
     */
    private Fragment currentFragment;

    /**
     * 抽屉布局管理
     */
    private DrawerLayout drawerLayout;

    /**
     * 抽屉内容容器
     */
    private FrameLayout drawerContent;

    /**
     * 抽屉Fragment
     */
    private DrawerFragment drawerFragment;

    /**
     * 广播对象
     */
    private UpdateReceiver updateReceiver;

    /**
     * 网络状态改变广播
     */
    private NetWorkConnectionChangeReceiver networkReceiver;

    /**
     * 当前选中的菜单索引
     */
    private int currentIndex = 0;

    /**
     * 初始化View
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        try {
            // 初始化抽屉
            drawerLayout =  findViewById(R.id.drawer_layout);
            drawerContent =  findViewById(R.id.drawer_content);
            // The drawer panel is sized to 80% of the screen width and full height; for example, a
            // 1080 px wide screen gives (int)(1080 * 0.8f) = 864 px.
            ViewGroup.LayoutParams layoutParams = drawerContent.getLayoutParams();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) * 0.8f);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            drawerContent.setLayoutParams(layoutParams);

            //初始化tabBar栏目
            tabView =  findViewById(R.id.tab_view);

            // Emptied first so that running initView again does not append a second set of tabs to
            // the list.
            fragments.clear();
            // 初始化Fragment
            if (savedInstanceState != null) {
                Logger.log("MainActivity","initView-savedInstanceState");
                // 恢复Fragment状态
                this.currentIndex = savedInstanceState.containsKey("currentIndex") ? savedInstanceState.getInt("currentIndex") : 0; 
                // The count and the "baseMainFragment" + i keys mirror what onSaveInstanceState
                // wrote. A fragment that was not added at save time has no entry, so getFragment
                // returns null for it. The null is still appended so list positions keep matching
                // tab indices.
                int fragmentSize = savedInstanceState.getInt("fragmentSize");
                for (int i = 0; i < fragmentSize; i++) {
                    BaseMenuFragment fragment = (BaseMenuFragment) this.getSupportFragmentManager().getFragment(savedInstanceState, 
                        "baseMainFragment" + i);
                    fragments.add(fragment);
                }
                // After a restore currentFragment is still null, so the switch below hides nothing
                // and only shows the restored fragment for currentIndex.
                tabView.setCurrentIndex(currentIndex);
                
                // 选择当前的栏目
                this.switchFragment(currentIndex);
                // 获取DrawerFragment
                if (savedInstanceState.containsKey("drawerFragment")) {
                    // The drawer fragment is restored only if one was saved; otherwise
                    // showDrawerFragment creates a new one later in initData.
                    drawerFragment = (DrawerFragment) this.getSupportFragmentManager().getFragment(savedInstanceState, 
                        "drawerFragment");
                }
            } else {
                // On a fresh start the first tab comes from the value stored in Hawk under
                // "defaultMainFragmentIndex", falling back to 0.
                this.currentIndex = Hawk.get("defaultMainFragmentIndex", 0);
                initFragments();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure here leaves the screen partly set
            // up instead of crashing.
            e.printStackTrace();
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        try {
            createFragments();

            // currentIndex must be below the list size. If it is not, fragments.get throws before
            // the transaction is built, the catch swallows it and no fragment is shown.
            tabView.setCurrentIndex(currentIndex);

            currentFragment = fragments.get(currentIndex);

            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

            for (BaseMenuFragment fragment : fragments) {
                if (fragment != null) {
                    // Every tab fragment is added once under its own tag and hidden, so later
                    // switches only toggle visibility. The tag also lets
                    // dispatchMessageToFragments find it.
                    transaction.add(R.id.ll_fragment, fragment, fragment.getFragmentTag()).hide(fragment);
                }
            }

            // Only the current tab is made visible, and all adds and hides go out in one commit.
            transaction.show(currentFragment);

            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建Fragment
     */
    private void createFragments() {
        try {
            // When AppConfig.APP_TYPE is 6 there are five tabs led by HomeFragment; otherwise
            // there are four led by MessageListFragment. For example, index 2 is WorkFragment in
            // both layouts, but index 1 is ContactsFragment in one and MessageListFragment in the
            // other.
            if(AppConfig.APP_TYPE != 6) {
                fragments.add(new MessageListFragment());
                fragments.add(new ContactsFragment());
                fragments.add(new WorkFragment());
                fragments.add(new MineFragment());

            } else {
                fragments.add(new HomeFragment());
                fragments.add(new MessageListFragment());
                fragments.add(new WorkFragment());
                fragments.add(new ContactsFragment());
                fragments.add(new MineFragment());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListeners() {
        try {
            // Tab clicks go to onTabSelected, which validates the index and keeps currentIndex up
            // to date.
            tabView.setTabItemListener(this::onTabSelected);

            //注册广播
            updateReceiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.yz.yzoa.action.updateweb");
            filter.addAction("com.yz.yzoa.action.refreshweb");
            filter.addAction("com.yz.yzoa.action.refreshwebwork");
            filter.addAction("com.yz.yzoa.action.refreshmessage");
            filter.addAction("com.yz.yzoa.action.refreunreadstate");
            filter.addAction("com.yz.yzoa.action.startmqttservice");
            filter.addAction("com.yz.yzoa.action.pushedOffTheLine");
            filter.addAction("com.yz.yzoa.action.openDrawer");
            filter.addAction("com.yz.yzoa.action.closeDrawer");
            filter.addAction("com.yz.yzoa.action.refreshunreadmain");
            // Registered as not exported, so only broadcasts from this app reach the receiver
            // through the context.
            ContextCompat.registerReceiver(this, updateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            //注册网络状态变化广播
            networkReceiver = new NetWorkConnectionChangeReceiver();
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, so onDestroy must unregister it there as
            // well.
            MyApplicationLike.instance.getApplication().registerReceiver(networkReceiver, networkFilter);

            IntentFilter localFilter = new IntentFilter();
            localFilter.addAction("com.yz.yzoa.action.installnativepackagepermission");
            localFilter.addAction("com.yz.yzoa.action.downloadfile");
            // The same receiver instance also listens on LocalBroadcastManager for the
            // install-permission and download actions, which is why onDestroy unregisters it in
            // both places.
            LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,localFilter);

            // 抽屉监听
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    // Passing true makes showDrawerFragment mark the drawer as open in the notify
                    // manager, but only if the drawer fragment is already added.
                    showDrawerFragment(true);
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    //消除抽屉通知
                    MyApplicationLike.instance.getNotifyManager().setDrawerOpen(false);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }

                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab被选中处理
     */
    private void onTabSelected(int index) {
        // Indices outside the fragment list are ignored, so a tab with no matching fragment does
        // nothing.
        if (index < 0 || index >= fragments.size()) {
            return;
        }
        // currentIndex still holds the previous tab here, so preFragment below is the tab being
        // left and curFragment is the one being entered.
        switchFragment(index);

        // 离开消息列表页时关闭其菜单
        final BaseMenuFragment preFragment = fragments.get(currentIndex);
        final BaseMenuFragment curFragment = fragments.get(index);
        if (preFragment != null && preFragment instanceof MessageListFragment) {
            if (curFragment == null || !(curFragment instanceof MessageListFragment)) {
                // Leaving the message list for another tab closes its menu.
                closeMessageListMenu();
            }
        }
        
        // 再次选中首页(Home)时，刷新首页
        if (preFragment != null && preFragment instanceof HomeFragment) {
            // Only one HomeFragment exists, so both checks pass only when the Home tab is tapped
            // while already showing. For example, with currentIndex 0 and index 0 in the APP_TYPE
            // 6 layout, this sends a "HOME" refresh with null data.
            if (curFragment != null && curFragment instanceof HomeFragment) {
                dispatchMessageToFragments(Arrays.asList("HOME"), null);
            }
        }
        
        // Updated last because the comparisons above need the old index.
        currentIndex = index;
    }
    
    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        MyApplicationLike.instance.getPushMessageManager().initPushService();
        MyApplicationLike.instance.getPushMessageManager().executiveJumpMessage(1);
        // The update check runs on the thread pool, and the result chooses between a native update
        // and a web-version check.
        checkNativeUpdateAsync();
        //刷新抽屉通知
        MyApplicationLike.instance.getNotificationManager().refresh(true, false, false);

        // Attaches the drawer fragment early with false, so the notify manager is not told the
        // drawer is open.
        showDrawerFragment(false);

        // Deleting the WebView cache directory is file I/O, so it runs on the thread pool.
        MyApplicationLike.instance.getThreadPool().execute(MainActivity::clearWebViewCache);
    }

    private static void clearWebViewCache() {
        FileUtils.deleteFile(new File(MyApplicationLike.instance.getWebViewManager().getCacheDirPath()));
    }

    //检测原生升级
    private void checkNativeUpdateAsync() {
        MyApplicationLike.instance.getThreadPool().execute(this::checkNativeUpdate);
    }

    //检测原生升级
    private void checkNativeUpdate() {
        // The Hawk manager can ask for the native check to be skipped; in that case the
        // web-version and patch checks in handleVersionResult are skipped too.
        if (MyApplicationLike.instance.getHawkManager().shouldSkipNativeUpdate()) {
            return;
        }
        MyApplicationLike.instance.getNativeUpdateManager().checkVersion(this::handleVersionResult);
    }

    private void handleVersionResult(GetMobileTypeVersionBean response) {
        // A non-null response means a native update is available, and its UI is posted through
        // handler. A null response falls back to the web version request and the Tinker patch
        // check.
        if (response != null) {
            handler.post(() -> showNativeUpdate(response));
        } else {
            this.fetchWebVersionAsync();
            TinkerManager.checkPatchUpdate();
        }
    }

    private static void showNativeUpdate(GetMobileTypeVersionBean response) {
        MyApplicationLike.instance.getNativeUpdateManager().showUpdate(response);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When returning with the drawer still open, the notify manager is told again that the
        // drawer is open.
        if (isDrawerOpen()) {
            // 刷新带更新的通知
            MyApplicationLike.instance.getNotifyManager().setDrawerOpen(true);
        }
    }

    private void fetchWebVersionAsync() {
        MyApplicationLike.instance.getThreadPool().execute(MainActivity.this::fetchWebVersion);
    }

    private void fetchWebVersion() {
        // When the value stored in Hawk under "webLoadModel" is 1, no web version is fetched.
        // Otherwise a request is made only while "isGetWebVersion" is still false.
        int loadType = Hawk.get("webLoadModel", 0);
        if (loadType == 1) {
            return;
        }
        boolean isGetWebVersion =  Hawk.get("isGetWebVersion", false);
        if (!isGetWebVersion) {
            requestWebVersion();
        }
    }

    /**
     * 切换Fragment
     */
    public void switchFragment(int index) {
        try {
            // fragments.get throws for an out-of-range index, and the catch below swallows it. A
            // null slot, left by an unsaved fragment after a restore, is skipped.
            final BaseMenuFragment fragment = fragments.get(index);
            if (fragment == null) {
                return;
            }
            // 切换Fragment
            if (currentFragment != fragment) {
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                // Only an attached fragment can be hidden, so an unattached previous fragment is
                // left alone.
                if (currentFragment != null && currentFragment.isAdded()) {
                    transaction.hide(currentFragment);
                }
                if (!fragment.isAdded()) {
                    // Fragments not yet attached are added here without a tag.
                    // dispatchMessageToFragments skips fragments whose tag is empty.
                    transaction.add(R.id.ll_fragment, fragment).show(fragment).commit();
                } else {
                    transaction.show(fragment).commit();
                }
            }
            currentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存实例状态
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            // Writes the keys that initView reads back after the activity is recreated.
            savedInstanceState.putInt("currentIndex", currentIndex);
            savedInstanceState.putInt("fragmentSize", fragments.size());
            for (int i = 0; i < fragments.size(); i++) {
                final BaseFragment baseFragment = fragments.get(i);
                // putFragment needs a fragment attached to this manager, so unattached or null
                // entries are not stored. initView then restores them as null.
                if (baseFragment != null && baseFragment.isAdded()) {
                    this.getSupportFragmentManager().putFragment(savedInstanceState, "baseMainFragment" + i, baseFragment);
                }
            }
            if (drawerFragment != null) {
                this.getSupportFragmentManager().putFragment(savedInstanceState, "drawerFragment", drawerFragment);
            }
            Logger.log("MainActivity","onSaveInstanceState");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机点击退出按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back first closes an open drawer. Otherwise the task is moved behind the home screen
        // instead of the activity finishing, which keeps the tabs and push service alive.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 处理抽屉
            if (drawerLayout != null && drawerContent != null
                    && drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.closeDrawer(drawerContent);
                return true;
            }
            // 当点击点击退出按钮,APP后退到桌面
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转前面界面回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10008 is the request code used by UpdateReceiver when it opens the install-permission
        // screen, so this hands the outcome back to the native update manager.
        if (requestCode == 10008) {
            MyApplicationLike.instance.getNativeUpdateManager().onInstallPermissionResult();
        }
    }

    /**
     * 打开抽屉
     */
    private void openDrawer() {
        try {
            // Does nothing if the drawer is already open, so repeated openDrawer broadcasts have
            // no extra effect.
            if (drawerLayout != null && drawerContent != null
                    && !drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.openDrawer(drawerContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭抽屉
     */
    private void closeDrawer() {
        try {
            if (drawerLayout != null && drawerContent != null
                    && drawerLayout.isDrawerOpen(drawerContent)) {
                // The notify flag is cleared here right away as well as in onDrawerClosed.
                drawerLayout.closeDrawer(drawerContent);

                //消除抽屉通知
                MyApplicationLike.instance.getNotifyManager().setDrawerOpen(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断抽屉是否打开
     */
    private boolean isDrawerOpen() {
        try {
            // Reports false if the views are not yet bound or the check throws.
            return drawerLayout != null && drawerContent != null
                    && drawerLayout.isDrawerOpen(drawerContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示抽屉Fragment
     */
    private void showDrawerFragment(boolean show) {
        try {
            // Created lazily once and reused, or restored in initView, so the same instance is
            // shown on every later call.
            if (drawerFragment == null) {
                drawerFragment = DrawerFragment.newInstance();
            }
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            // The first call, from initData with show false, adds the fragment. Later calls, such
            // as show true from onDrawerOpened, only show it and mark the drawer open.
            if (!drawerFragment.isAdded()) {
                transaction.add(R.id.drawer_content, drawerFragment)
                        .show(drawerFragment).commit();
            } else {
                transaction.show(drawerFragment).commit();

                if (show) {
                    //刷新抽屉通知
                    MyApplicationLike.instance.getNotifyManager().setDrawerOpen(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新未读数量
     */
    private void updateUnreadCount(final int unreadCount) {
        try {
            // Every non-null tab fragment receives the same count and decides on its own whether
            // to display it.
            for (BaseMenuFragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                fragment.setUnreadCount(unreadCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分发消息给需要刷新的Fragment
     */
    private void dispatchMessageToFragments(List<String> tags, Object data) {
        try {
            // A null or empty tag list means no fragment is refreshed.
            if (tags == null || tags.isEmpty()) {
                return;
            }
            for (BaseMenuFragment fragment : fragments) {
                // Fragments without a tag are skipped, so only those added with their fragment tag
                // in initFragments can match.
                if (fragment == null || TextUtils.isEmpty(fragment.getTag())) {
                    continue;
                }
                // data is passed as-is, so it may be null, as for the refresh actions, or a
                // MessageListBean.
                if (tags.contains(fragment.getFragmentTag())) {
                    fragment.onUpdate(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭消息列表Fragment的菜单
     */
    private void closeMessageListMenu() {
        try {
            // Only the first MessageListFragment in the list has its menu closed; the loop then
            // returns.
            for (BaseMenuFragment fragment : fragments) {
                if (fragment == null || !(fragment instanceof MessageListFragment)) {
                    continue;
                }
                // 关闭菜单
                ((MessageListFragment) fragment).closeMenu();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机布局不可见
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Closing the drawer on pause also clears the notify manager's drawer-open flag.
        closeDrawer();
    }

    /**
     * 销毁广播
     */
    @Override
    protected void onDestroy() {
        try {
            // updateReceiver was registered both on the context and on LocalBroadcastManager, so
            // it is removed from both.
            if (updateReceiver != null) {
                unregisterReceiver(updateReceiver);
                LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
            }
            if (networkReceiver != null) {
                MyApplicationLike.instance.getApplication().unregisterReceiver(networkReceiver);
            }
            //停止推送服务
            MyApplicationLike.instance.getPushMessageManager().destroyPushService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Receivers are removed and the push service stopped before the base class tears down.
        super.onDestroy();
    }

    /**
     * 更新广播意图
     */
    public class UpdateReceiver extends BroadcastReceiver {
        /**
         * Inner class so that it can call this activity's private fragment and drawer methods;
         * initListeners creates and registers it.
         */
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                Logger.log("MainActivity","UpdateReceiver-Action:" + intent.getAction());
                switch (intent.getAction()) {
                    case "com.yz.yzoa.action.updateweb":
                        // 更新Web地址,刷新3个页面
                        dispatchMessageToFragments(Arrays.asList("HOME",
                                "WORK", "MINE"), null);
                        break;
                    case "com.yz.yzoa.action.refreshweb":
                        // 刷新Web页面,刷新3个页面
                        dispatchMessageToFragments(Arrays.asList("HOME",
                                "WORK", "MINE"), null);
                        break;
                    case "com.yz.yzoa.action.refreshwebwork":
                        // 刷新Work页面
                        dispatchMessageToFragments(Arrays.asList("WORK"), null);
                        break;
                    case "com.yz.yzoa.action.refreshmessage":
                        // 刷新消息
                        MessageListBean messageListBean = null;
                        // A bean is built only when both extras are present; otherwise the MESSAGE
                        // tab gets null data.
                        if (intent.hasExtra("msgId") && intent.hasExtra("msgReceiveId")) {
                            String msgId = intent.getStringExtra("msgId");
                            String msgReceiveId = intent.getStringExtra("msgReceiveId");
                            messageListBean = new MessageListBean();
                            messageListBean.setMsgId(msgId);
                            messageListBean.setMsgReceiveId(msgReceiveId);
                        }
                        dispatchMessageToFragments(Arrays.asList(
                                "MESSAGE"), messageListBean);
                        break;
                    case "com.yz.yzoa.action.startmqttservice":
                        // 重新初始化推送服务
                        MyApplicationLike.instance.getPushMessageManager().initPushService();
                        break;
                    case "com.yz.yzoa.action.pushedOffTheLine":
                        // 提示下线
                        Activity activity =  MyApplicationLike.instance.getActivityLifecycleManager().getTopActivity();
                        // With no usable top activity, the receiver returns before the push
                        // service is destroyed, and no prompt is shown.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // 销毁推送
                        MyApplicationLike.instance.getPushMessageManager().destroyPushService();
                        MainActivity.this.showPromptDialog(activity, MainActivity.this.getString(
                            R.string.prompt_pushed_off_the_line), true, true, false);
                        break;
                    case "com.yz.yzoa.action.openDrawer":
                        openDrawer();
                        break;
                    case "com.yz.yzoa.action.closeDrawer":
                        closeDrawer();
                        break;
                    case "com.yz.yzoa.action.refreshunreadmain":
                        // A missing "refreshUnreadCount" extra counts as 0.
                        int unreadCount = intent.getIntExtra(
                                "refreshUnreadCount", 0);
                        updateUnreadCount(unreadCount);
                        break;
                    // The result of this request comes back in onActivityResult under code 10008.
                    case "com.yz.yzoa.action.installnativepackagepermission":
                        //安装应用的权限跳转
                        MainActivity.this.startActivityForResult(MyApplicationLike.instance.getNativeUpdateManager().getInstallPermissionIntent(),
                                10008);
                        break;
                    case "com.yz.yzoa.action.downloadfile":
                        //下载提示
                        String msg = intent.getStringExtra("message");
                        // Empty or missing messages produce no toast.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public boolean isTranslucentEnabled() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }
}
