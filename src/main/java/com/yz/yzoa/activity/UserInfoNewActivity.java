/*
 * Shows the UserBean passed in the extra "userBean" in seven fields. Each field is filled through
 * setValue, which substitutes "-" for a null or empty value.
 */
package com.yz.yzoa.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.yz.yzoa.R;
import com.yz.yzoa.model.UserBean;

/**
 * 联系人信息，没有的项显示 -
 */
public class UserInfoNewActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_info_new;
    }

    @Override
    public void initViews() {
        try {
            ToolbarHelper.setup(this, getString(R.string.user_info));
            // A missing extra makes user null. The exception is caught below, and the fields keep
            // their layout text.
            UserBean user = (UserBean) getIntent().getSerializableExtra("userBean");
            setValue(R.id.tv_name, user.getUserName());
            setValue(R.id.tv_sex, user.getSex());
            setValue(R.id.tv_department, user.getDeptName());
            setValue(R.id.tv_post, user.getPost());
            setValue(R.id.tv_mobile, user.getMobile());
            setValue(R.id.tv_telephone, user.getTelephone());
            setValue(R.id.tv_email, user.getEmail());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both null and "" display as "-".
     */
    private void setValue(int id, String value) {
        ((TextView) findViewById(id)).setText(TextUtils.isEmpty(value) ? "-" : value);
    }
}
