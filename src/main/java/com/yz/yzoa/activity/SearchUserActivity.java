package com.yz.yzoa.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.model.UserBean;
import com.yz.yzoa.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按姓名搜索通讯录缓存中的联系人
 */
public class SearchUserActivity extends BaseActivity {
    private EditText ed_search;
    private BaseQuickAdapter<UserBean, BaseViewHolder> adapter;
    private final List<UserBean> users = new ArrayList<>();
    private String parentDepartmentId;
    /**
     * true：在全部联系人中搜索，且未输入时列出全部；false：只在父部门中搜索
     */
    private boolean showAllData;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_user;
    }

    @Override
    public void initViews() {
        try {
            ToolbarHelper.setup(this, getString(R.string.search_user));
            ed_search = findViewById(R.id.ed_search);
            String parentDepartment = getIntent().getStringExtra("parentdepartment");
            if (!TextUtils.isEmpty(parentDepartment)) {
                ed_search.setHint(getString(R.string.hint_search_user_in, parentDepartment));
            }
            RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_search_user, new ArrayList<>()) {
                @Override
                protected void convert(BaseViewHolder holder, UserBean item) {
                    holder.setText(R.id.tv_name, TextUtils.isEmpty(item.getUserName()) ? "" : item.getUserName());
                    holder.setText(R.id.tv_department, TextUtils.isEmpty(item.getDeptName()) ? "" : item.getDeptName());
                }
            };
            adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null, false));
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        try {
            ed_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    search(s.toString());
                }
            });
            ed_search.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(this, ed_search);
                    return true;
                }
                return false;
            });
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> openUser(adapter.getData().get(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        showAllData = getIntent().getBooleanExtra("showAllData", false);
        parentDepartmentId = getIntent().getStringExtra("parentdepartmentId");
        users.clear();
        users.addAll(MyApplicationLike.instance.getHawkManager().getList("searchUserBeans", new ArrayList<>(), UserBean.class));
        search(ed_search.getText().toString());
    }

    /**
     * 姓名包含关键字（不区分大小写）的联系人；没有匹配时列表为空
     */
    private void search(String key) {
        try {
            String keyword = key == null ? "" : key.trim().toLowerCase();
            List<UserBean> result = new ArrayList<>();
            for (UserBean user : users) {
                if (user == null) {
                    continue;
                }
                if (!showAllData && !TextUtils.equals(user.getDeptId(), parentDepartmentId)) {
                    continue;
                }
                if (keyword.isEmpty()) {
                    if (showAllData) {
                        result.add(user);
                    }
                } else if (user.getUserName() != null && user.getUserName().toLowerCase().contains(keyword)) {
                    result.add(user);
                }
            }
            adapter.setNewData(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openUser(UserBean user) {
        try {
            Intent intent = new Intent(this, UserInfoNewActivity.class);
            intent.putExtra("userBean", user);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
