/*
 * Drives the login screen shared by its subclasses, which supply only resources and the post-login
 * destination. onInitView binds the views, initListeners wires them, and initData restores the
 * saved account and either auto-logs in or shows the agreement dialog. A login attempt passes the
 * agreement and permission checks and validates the inputs. It then chains asynchronous steps:
 * fetch a public key if none is stored, check server settings if no user was saved, check device
 * binding, log in, and fetch user info. Any failure dismisses the loading view and toasts the
 * server text.
 */
package com.yz.yzoa.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yz.yzoa.AppConfig;
import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.dialog.AgreementDialog;
import com.yz.yzoa.listener.ApiSerivceDataListener;
import com.yz.yzoa.listener.ApiSerivceString2Listener;
import com.yz.yzoa.listener.ApiSerivceStringListener;
import com.yz.yzoa.listener.LoginPermissionListener;
import com.yz.yzoa.model.CheckBindStatusParams;
import com.yz.yzoa.model.LoginUserInfoBean;
import com.yz.yzoa.model.QueryByUser;
import com.yz.yzoa.retrofit.ApiClient;
import com.yz.yzoa.util.AppUtils;
import com.yz.yzoa.util.KeyboardUtils;
import com.yz.yzoa.util.NetworkUtils;
import com.yz.yzoa.util.ToastUtils;
import com.yz.yzoa.util.ViewUtils;

import io.reactivex.disposables.Disposable;

public abstract class LoginBaseActivity extends BaseActivity {
    /**
     * Set from the isFromExitApp intent extra in initData; when true, onResume closes every other
     * activity so only the login screen remains.
     */
    private boolean fromExitApp = false;
    /**
     * Becomes true in onResume and is never reset in this class, so back presses are ignored until
     * the page has resumed once.
     */
    private boolean loginPageVisible = false;

    protected ImageView iv_bg;
    private LinearLayout ll_login_account;
    private LinearLayout ll_login_password;
    private ImageView iv_login_account;
    private EditText ed_login_account;
    private ImageView iv_login_password;
    private EditText ed_login_password;
    private TextView button_login;
    private LinearLayout rl_agree;
    private CheckBox checkbox;
    private TextView tv_agree;
    /**
     * Created in showAgreementDialog and released in onDestroy.
     */
    private AgreementDialog agreementDialog;

    @Override
    protected int getToolbarRes() {
        return 0;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        try {
            iv_bg = findViewById(R.id.iv_bg);
            // The background comes from the subclass. The whole body sits in one try, so a missing
            // view id silently stops the remaining binding.
            iv_bg.setImageResource(getBackgroundRes());

            ImageView iv_login = findViewById(R.id.iv_login);
            ll_login_account = findViewById(R.id.ll_login_account);
            ll_login_password = findViewById(R.id.ll_login_password);
            iv_login_account = findViewById(R.id.iv_login_account);
            ed_login_account = findViewById(R.id.ed_login_account);
            iv_login_password = findViewById(R.id.iv_login_password);
            ed_login_password = findViewById(R.id.ed_login_password);
            button_login = findViewById(R.id.button_login);
            rl_agree = findViewById(R.id.rl_agree);
            checkbox = findViewById(R.id.checkbox);
            tv_agree = findViewById(R.id.tv_agree);

            View iv_setting = findViewById(R.id.iv_setting);
            int minHeight = (int) getResources().getDimension(R.dimen.dp_15);
            // Enlarges the settings icon's touch area by dp_15; the same margin is reused for the
            // checkbox when the agreement row is shown.
            ViewUtils.expandTouchArea(iv_setting, minHeight);

            // 是否显示同意协议
            if (AppConfig.showAgreement) {
                rl_agree.setVisibility(View.VISIBLE);
                // Link text is built only when the row is visible.
                initAgreementText();
                ViewUtils.expandTouchArea(checkbox, minHeight);
            } else {
                rl_agree.setVisibility(View.GONE);
            }

            int radius = (int) getResources().getDimension(R.dimen.dp_15);
            // Glide rounds the logo corners with a dp_15 radius; the subclass's resource id is
            // loaded like any other model.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(radius));
            Glide.with(this).load(getLogoRes()).apply(requestOptions).into(iv_login);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the agreement sentence with two clickable, coloured links that open the services and
     * privacy pages under the stored base URL.
     */
    private void initAgreementText() {
        try {
            String agreement1 = getString(R.string.agreement_1);
            String agreement2 = getString(R.string.agreement_2);
            // The span offsets below are fixed at 10 and 17. They line up with the two names only
            // if the formatted agreement_login_content places agreement_1 at character 10 and
            // agreement_2 at character 17. An end past the text length makes setSpan throw, which
            // the catch swallows, leaving the text unset.
            String agreetext = String.format(getString(R.string.agreement_login_content), agreement1, agreement2);
            // 注意这里的位置是距离原点的位置
            SpannableString content = new SpannableString(agreetext);
            //设置点击事件
            content.setSpan(new AgreementDialog.AgreementLinkSpan() {
                @Override
                public void onClick(View widget) {
                    // The URL is built from the application's stored baseUrl on each click, so it
                    // follows whatever value is stored at that moment.
                    openUrl(MyApplicationLike.instance.getStringData("baseUrl") + "OAPlus/view/agreement/services.html", getString(R.string.text_url_fail));
                }
            }, 10, 10 + agreement1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new AgreementDialog.AgreementLinkSpan() {
                @Override
                public void onClick(View widget) {
                    openUrl(MyApplicationLike.instance.getStringData("baseUrl") + "OAPlus/view/agreement/privacy.html", getString(R.string.text_url_fail));
                }
            }, 17, 17 + agreement2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colour spans cover the same ranges as the click spans; getColorRes comes from the
            // subclass.
            content.setSpan(new ForegroundColorSpan(getResources().getColor(getColorRes())), 10, 10 + agreement1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(getResources().getColor(getColorRes())), 17, 17 + agreement2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_agree.setText(content);
            // 点击时不显示高亮背景
            tv_agree.setHighlightColor(getResources().getColor(android.R.color.transparent));
            // LinkMovementMethod is what makes the click spans respond to taps; without it the
            // text would only be coloured.
            tv_agree.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        try {
            // Writes the checkbox state to both Hawk keys and to the application store. initData
            // later requires both Hawk keys to be true before it pre-ticks the box.
            checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Hawk.put("agreementAgree", isChecked);
                Hawk.put("agreementAgreeChecked", isChecked);
                MyApplicationLike.instance.putBooleanData("agreementAgree", isChecked);
            });

            // Focus swaps the row background between the subclass's focused and unfocused
            // drawables.
            ed_login_account.setOnFocusChangeListener((v, hasFocus) -> {
                if (ll_login_account != null) {
                    ll_login_account.setBackgroundResource(getInputBackgroundRes(hasFocus));
                }
            });
            ed_login_account.addTextChangedListener(new TextWatcher() {
                // 输入前
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // 输入中
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 实时控制图标显示状态
                    try {
                        if (iv_login_account != null) {
                            // The icon switches to the filled variant as soon as any character is
                            // present, and back when the field is emptied.
                            iv_login_account.setImageResource(getAccountIconRes(s != null && !TextUtils.isEmpty(s.toString())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 输入后
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ed_login_password.addTextChangedListener(new TextWatcher() {
                // 输入前
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // 输入中
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 实时控制图标显示状态
                    try {
                        if (iv_login_password != null) {
                            iv_login_password.setImageResource(getPasswordIconRes(s != null && !TextUtils.isEmpty(s.toString())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 输入后
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ed_login_password.setOnFocusChangeListener((v, hasFocus) -> {
                if (ll_login_password != null) {
                    ll_login_password.setBackgroundResource(getInputBackgroundRes(hasFocus));
                }
            });
            ed_login_password.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                // The keyboard's Done action submits the same way as the button. Returning true
                // consumes it; any other action is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            });

            button_login.setOnClickListener((View v) -> attemptLogin());
            // Settings open for result with code 10000, so returning from them re-reads the saved
            // account.
            findViewById(R.id.iv_setting).setOnClickListener((View v) -> openServerSettings());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the phone state permission.
     *
     * @param listener the listener
     */
    public void checkPhoneStatePermission(boolean tips, final LoginPermissionListener listener) {
        // blockingSubscribe waits on the rationale check on the calling thread. When it emits
        // true, the listener runs at once. Otherwise the permission is requested: with tips false
        // the listener runs whatever the user chose, and with tips true a denial goes to
        // onPermissionDenied and the listener is skipped.
        final String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .shouldShowRequestPermissionRationale(this, permissions)
                .blockingSubscribe((Boolean isAllGrant) -> {
                    if (isAllGrant) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        // The request result arrives asynchronously, so the listener may run after
                        // this method has already returned.
                        rxPermissions.request(permissions).subscribe((Boolean hasPermission) -> {
                            if (tips) {
                                if (hasPermission) {
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                } else {
                                    // Oups permission denied
                                    onPermissionDenied(false, permissions);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 尝试登录：需要时先检查是否同意协议，再检查权限后登录
     */
    private void attemptLogin() {
        try {
            // A null checkbox counts as unticked.
            boolean isAgree = false;
            if (checkbox != null) {
                isAgree = checkbox.isChecked();
            }
            // Agreement counts as given when the box is ticked or when AppConfig.showAgreement is
            // false, so hiding the row skips this check entirely.
            if (AppConfig.showAgreement && !isAgree) {
                isAgree = false;
            } else {
                isAgree = true;
            }
            if (!isAgree) {
                if (ed_login_account != null) {
                    KeyboardUtils.hideSoftInput(this, ed_login_account);
                }
                // The keyboard is hidden before the toast, and the attempt stops without any
                // network call.
                ToastUtils.show(getString(R.string.please_agree_agreement));
                return;
            }

            // tips is false, so validation runs whether or not the phone state permission is
            // granted.
            checkPhoneStatePermission(false, () -> {
                validateAndLogin();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validateAndLogin() {
        String account = "";
        if (ed_login_account != null) {
            // Both fields are trimmed, so input made only of spaces counts as empty and stops with
            // a toast before any request.
            account = ed_login_account.getText().toString().trim();
        }
        // Check for a valid account.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(getString(R.string.please_input_account));
            return;
        }

        String password = "";
        if (ed_login_password != null) {
            password = ed_login_password.getText().toString().trim();
        }
        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(getString(R.string.please_input_password));
            return;
        }

        if (ed_login_account != null) {
            KeyboardUtils.hideSoftInput(this, ed_login_account);
        }
        if (ed_login_password != null) {
            KeyboardUtils.hideSoftInput(this, ed_login_password);
        }

        // The literal account _develop opens the developer screen instead of logging in. This
        // check comes after the password check, so a password must also be entered.
        if (TextUtils.equals("_develop", account)) {
            openDeveloperSettings();
            return;
        }

        // Route selection: with no stored publicKey, a key is fetched first. With a key, the
        // server settings check runs only when no user with a URL has been saved; otherwise the
        // flow goes straight to device binding. For example, a first install with an empty store
        // goes key, then server settings, then binding, then login.
        String publicKey = Hawk.get("publicKey", "");
        if (TextUtils.isEmpty(publicKey)) {
            fetchPublicKey(account, password);
        } else {
            if (!hasSavedLoginUser()) {
                checkServerSetting(account, password, publicKey);
            } else {
                checkDeviceBinding(account, password);
            }
        }
    }

    private void fetchPublicKey(String account, String password) {
        // Loading stays visible across the following steps; only failure branches and
        // onLoginSuccess dismiss it.
        showLoading(getResources().getString(R.string.loading_get_public_key));
        String baseUrl = Hawk.get("baseUrl", "");
        ApiClient.getPublicKey(baseUrl, true, new ApiSerivceString2Listener() {
            @Override
            public void onSubscribe(Disposable d) {
                // Each step stores its subscription in the inherited disposable field, replacing
                // the previous step's.
                disposable = d;
            }

            @Override
            public void onResult(int result, String responseText, String value) {
                if (result == 0) {
                    if (!hasSavedLoginUser()) {
                        // The fetched key is passed on directly; this method does not write it to
                        // Hawk.
                        checkServerSetting(account, password, value);
                    } else {
                        checkDeviceBinding(account, password);
                    }
                } else {
                    dismissLoading();
                    ToastUtils.show(responseText);
                }
            }
        });
    }

    private void checkServerSetting(String account, String password, String publicKey) {
        try {
            showLoading(getResources().getString(R.string.loading_check_server_settting));
            String baseUrl = Hawk.get("baseUrl", "");
            ApiClient.checkServerSetting(baseUrl, account, password, publicKey, new ApiSerivceStringListener() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onResult(int result, String responseText) {
                    // Result 0 means success in every callback here; any other value stops the
                    // chain and shows responseText.
                    if (result == 0) {
                        checkDeviceBinding(account, password);
                    } else {
                        dismissLoading();
                        ToastUtils.show(responseText);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkDeviceBinding(String account, String password) {
        showLoading(getResources().getString(R.string.loading_check_device));
        String deviceId = AppUtils.getDeviceId();
        String id = AppUtils.getUniqueId(getApplicationContext());
        // Device id, unique id and account are sent as the binding query, with the constant "1" as
        // the first field.
        CheckBindStatusParams checkBindStatusParams = new CheckBindStatusParams("1", deviceId, account, id);
        ApiClient.checkBindStatus(checkBindStatusParams, new ApiSerivceStringListener() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onResult(int result, String responseText) {
                if (result == 0) {
                    // Connectivity is rechecked only after binding succeeds, just before the
                    // password login, so an offline device stops here with a network toast.
                    boolean isConnectInternet = NetworkUtils.isConnected(MyApplicationLike.instance.getApplication());
                    if (!isConnectInternet) {
                        dismissLoading();
                        ToastUtils.show(getResources().getString(R.string.text_network_is_disconnect));
                        return;
                    }
                    loginWithPassword(account, password);
                } else {
                    dismissLoading();
                    ToastUtils.show(responseText);
                }
            }
        });
    }

    private void loginWithPassword(String account, String password) {
        showLoading(getResources().getString(R.string.loading_loging));
        ApiClient.login(account, password, new ApiSerivceStringListener() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onResult(int result, String responseText) {
                if (result == 0) {
                    fetchUserInfo();
                } else {
                    dismissLoading();
                    // An empty error text dismisses loading without any toast.
                    if (!TextUtils.isEmpty(responseText)) {
                        ToastUtils.show(responseText);
                    }
                }
            }
        });
    }

    private void fetchUserInfo() {
        showLoading(getResources().getString(R.string.loading_get_user_info));
        ApiClient.getUserInfo(new ApiSerivceDataListener<QueryByUser>() {
            @Override
            public void onResult(int result, String responseText, QueryByUser userInfo) {
                // A success code with a null user object is treated as failure.
                if (result == 0 && userInfo != null) {
                    onUserInfoLoaded();
                } else {
                    ToastUtils.show(responseText);
                    dismissLoading();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }
        });
    }

    private void onUserInfoLoaded() {
        // Local storage registration is posted first and the success step follows 1000 ms later on
        // the same handler, so registration is queued ahead of it.
        handler.post(LoginBaseActivity::registerLocalStorage);
        handler.postDelayed(this::onLoginSuccess, 1000);
    }

    private static void registerLocalStorage() {
        // Static, so it reads everything through MyApplicationLike.instance; the login URL and the
        // Hawk-stored JavaScript are joined into one string before registration.
        String mUrl = MyApplicationLike.instance.getWebViewManager().getLoginLocalStorageUrl(MyApplicationLike.instance.getWebViewManager().getWebUrl());
        String mJavascript = MyApplicationLike.instance.getHawkManager().getJavascript();
        MyApplicationLike.instance.registerLocalstorage(mUrl + mJavascript, null);
    }

    private void onLoginSuccess() {
        dismissLoading();
        ToastUtils.show(getResources().getString(R.string.login_success));
        // completeLogin is reached only through this path, after user info has loaded.
        completeLogin();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void initData() {
        try {
            // 获取Intent数据
            if (getIntent() != null) {
                // Defaults to false when the extra is missing.
                fromExitApp = getIntent().getBooleanExtra("isFromExitApp", false);
            }
            // 获取记录账号
            restoreSavedAccount();

            boolean agreementAgree = Hawk.get("agreementAgree", false);
            boolean agreementAgreeChecked = Hawk.get("agreementAgreeChecked", false);

            // The box is pre-ticked only when both flags are true, but auto-login needs only
            // agreementAgree; the dialog's onAgree writes agreementAgree alone.
            boolean result = agreementAgree && agreementAgreeChecked;
            checkbox.setChecked(result);

            if (agreementAgree) {
                autoLoginIfAgreed();
            } else {
                // 弹出同意协议框
                showAgreementDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void autoLoginIfAgreed() {
        boolean isConnectInternet = NetworkUtils.isConnected(this);
        // When offline, a toast is shown and auto-login is skipped; nothing in this class retries
        // it later.
        if (!isConnectInternet) {
            ToastUtils.show(getResources().getString(R.string.text_network_is_disconnect));
            return;
        }

        // Auto-login needs both the stored auto-login setting and a saved user with a URL. It then
        // runs the normal attemptLogin path with the restored fields.
        if (MyApplicationLike.instance.getHawkManager().isAutoLogin() && hasSavedLoginUser()) {
            attemptLogin();
        }
    }

    private void showAgreementDialog() {
        try {
            // Prevents a second dialog from stacking over a visible one.
            if (agreementDialog != null && agreementDialog.isShowing()) {
                return;
            }
            agreementDialog = new AgreementDialog(LoginBaseActivity.this, new AgreementDialog.AgreementCallback() {
                @Override
                public void onAgree() {
                    Hawk.put("agreementAgree", true);
                    MyApplicationLike.instance.putBooleanData("agreementAgree", true);
                    // 开启TINKER
                    MyApplicationLike.instance.installTinker();
                    // 初始化SDK
                    MyApplicationLike.instance.initOtherSdk();

                    // If initListeners has attached the checkbox listener, ticking here fires it
                    // when the state changes, which records both Hawk keys; auto-login is then
                    // attempted.
                    checkbox.setChecked(true);
                    autoLoginIfAgreed();
                }

                @Override
                public void onDisagree() {
                    // Declining keeps the box unticked and attempts no login; this dialog is
                    // opened again only from initData.
                    Hawk.put("agreementAgree", false);
                    MyApplicationLike.instance.putBooleanData("agreementAgree", false);
                    checkbox.setChecked(false);
                }

                @Override
                public void onServicesClick() {
                    openUrl(MyApplicationLike.instance.getStringData("baseUrl") + "OAPlus/view/agreement/services.html", getString(R.string.text_url_fail));
                }

                @Override
                public void onPrivacyClick() {
                    openUrl(MyApplicationLike.instance.getStringData("baseUrl") + "OAPlus/view/agreement/privacy.html", getString(R.string.text_url_fail));
                }
            });
            agreementDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginPageVisible = true;
        if (fromExitApp) {
            // Keeps only the activity class registered as LOGIN_ACTIVITY, defaulting to
            // LoginActivity, so arriving with isFromExitApp leaves the login screen alone on the
            // stack.
            MyApplicationLike.instance.getActivityLifecycleManager().finishAllExcept(MyApplicationLike.instance.getActivityClassByType("LOGIN_ACTIVITY", LoginActivity.class));
        }
    }

    /**
     * 恢复记录好的账号
     */
    private void restoreSavedAccount() {
        LoginUserInfoBean loginUserInfoBean = Hawk.get("loginUserInfo", null);
        // Fields are filled only when a saved user has a non-empty URL, the same test that
        // hasSavedLoginUser uses.
        if (loginUserInfoBean != null && !TextUtils.isEmpty(loginUserInfoBean.getUrl())) {
            if (ed_login_account != null) {
                ed_login_account.setText(loginUserInfoBean.getAccount());
            }

            if (ed_login_password != null) {
                ed_login_password.setText(loginUserInfoBean.getPassword());
            }
        }
        // Local storage is registered for the current web URL on every call, whether or not an
        // account was restored.
        String mUrl = MyApplicationLike.instance.getWebViewManager().getLocalStorageUrl(MyApplicationLike.instance.getWebViewManager().getWebUrl());
        MyApplicationLike.instance.registerLocalstorage(mUrl, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10000 matches openServerSettings; on return, the saved account is re-read into the
        // fields regardless of resultCode.
        if (requestCode == 10001) {

        } else if (requestCode == 10000) {
            restoreSavedAccount();
        }
    }


    /**
     * 判断有没有登陆的用户信息
     *
     * @return boolean
     */
    private boolean hasSavedLoginUser() {
        LoginUserInfoBean loginUserInfoBean = Hawk.get("loginUserInfo", null);
        // A saved user without a URL counts as absent, which sends the next login through the
        // server settings check.
        if (loginUserInfoBean != null && !TextUtils.isEmpty(loginUserInfoBean.getUrl())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Open server setting activity for result
     */
    private void openServerSettings() {
        try {
            Intent intent = new Intent(this, ServerSettingActivity.class);
            startActivityForResult(intent, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getBackgroundRes();

    protected abstract int getColorRes();

    protected abstract int getLogoRes();

    /**
     * Called just before finish once login completes; LoginActivity starts MainActivity here.
     */
    protected abstract void goToMain();

    /**
     * Asked on every focus change of either input field.
     */
    protected abstract int getInputBackgroundRes(boolean hasFocus);

    protected abstract int getAccountIconRes(boolean hasText);

    protected abstract int getPasswordIconRes(boolean hasText);

    /**
     * 登录成功后，跳转类
     */
    private void completeLogin() {
        // The login flag is stored before navigation is posted, so it is already set when the next
        // screen starts.
        MyApplicationLike.instance.getHawkManager().setLogin(true);
        handler.post(() -> finishToMain());
    }

    /**
     * 登录完成,进行跳转主页
     */
    private void finishToMain() {
        // 跳转类接口
        goToMain();
        // 关闭
        finish();
    }

    /**
     * 跳转到开发者界面
     */
    private void openDeveloperSettings() {
        Intent intent = new Intent(this, SettingDeveloperDebugActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until onResume has set loginPageVisible.
        if (loginPageVisible) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean needsNetworkCheck() {
        // Returns false; this screen tests connectivity itself, before auto-login and before the
        // password login.
        return false;
    }

    @Override
    protected void onDestroy() {
        try {
            if (agreementDialog != null) {
                // The callback is cleared and the dialog dismissed before the reference is
                // dropped, all ahead of super.onDestroy.
                agreementDialog.setCallback(null);
                agreementDialog.dismiss();
                agreementDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
