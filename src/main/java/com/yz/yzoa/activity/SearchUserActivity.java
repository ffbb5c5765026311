/*
 * Lists the contacts cached under the Hawk key "searchUserBeans" and filters them as the user
 * types. An entry matches when its name contains the trimmed input, ignoring case; empty input
 * lists everyone. The cache is read once in initViews, and search rebuilds the adapter's list from
 * it on every text change. Tapping a row opens UserInfoNewActivity with that UserBean.
 */
package com.yz.yzoa.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yz.yzoa.R;
import com.yz.yzoa.application.MyApplicationLike;
import com.yz.yzoa.model.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按姓名搜索通讯录缓存中的联系人（未输入时列出全部），点击打开联系人信息
 */
public class SearchUserActivity extends BaseActivity {
    private BaseQuickAdapter<UserBean, BaseViewHolder> adapter;
    /**
     * Loaded once per screen, so cache changes made elsewhere only appear after the screen is
     * reopened.
     */
    private List<UserBean> users;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_user;
    }

    @Override
    public void initViews() {
        try {
            ToolbarHelper.setup(this, getString(R.string.search_user));
            RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_search_user) {
                @Override
                protected void convert(BaseViewHolder holder, UserBean item) {
                    holder.setText(R.id.tv_name, item.getUserName());
                    holder.setText(R.id.tv_department, item.getDeptName());
                }
            };
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) ->
                    startActivity(new Intent(this, UserInfoNewActivity.class).putExtra("userBean", adapter.getData().get(position))));
            recyclerView.setAdapter(adapter);
            // The default is an empty list, so with no cache the list simply stays empty.
            users = MyApplicationLike.instance.getHawkManager().getList("searchUserBeans", new ArrayList<>(), UserBean.class);
            EditText ed_search = findViewById(R.id.ed_search);
            ed_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed, so "  li " filters the same as "li".
                    search(s.toString().trim());
                }
            });
            // An empty key matches every non-null name, because every string contains "".
            search("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void search(String key) {
        List<UserBean> result = new ArrayList<>();
        for (UserBean user : users) {
            // Users with a null name never match, even for an empty key. Both sides are
            // lowercased, so "LI" matches a user named "li ming".
            if (user.getUserName() != null && user.getUserName().toLowerCase().contains(key.toLowerCase())) {
                result.add(user);
            }
        }
        // A new list is built on every call; users itself is never changed.
        adapter.setNewData(result);
    }
}
