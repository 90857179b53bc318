/*
 * Shows the app's version and a list of agreements fetched from the server, and opens the
 * agreement screen for a tapped row. initView wires the adapter before initData requests the list,
 * so the success callback can hand the rows straight to the adapter. A tap reads its row back from
 * the adapter's data and passes that row's type on as a string extra.
 */
package com.solneza.app.ui.activity.me;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.AgreeAgreeListApi;
import com.solneza.app.response.me.AgreeAgreeListBean;
import com.solneza.app.ui.adapter.me.AboutAdapter;
import com.solneza.widget.view.ScaleImageView;

import java.util.ArrayList;

public final class AboutActivity extends AppActivity {

    private AppCompatTextView mTvVisitor;
    private ScaleImageView mIcon;
    private RecyclerView mRvList;
    private AboutAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.me_acivity_about;
    }

    @Override
    protected void initView() {
        mTvVisitor = findViewById(R.id.tv_visitor);
        mIcon = findViewById(R.id.icon);
        mRvList = findViewById(R.id.rv_list);

        // The label is "V", then the version name, then the version code in parentheses: name
        // 1.2.0 with code 12 gives "V1.2.0(12)".
        mTvVisitor.setText("V" + AppUtils.getAppVersionName() + "(" + AppUtils.getAppVersionCode() + ")");

        mAdapter = new AboutAdapter();
        mAdapter.setOnItemClickListener(this::OnItemClickListener);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        AgreeAgreeListApi api = new AgreeAgreeListApi();
        EasyHttp.get(this).api(api)
                .request(new HttpCallback<HttpData<ArrayList<AgreeAgreeListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<ArrayList<AgreeAgreeListBean>> result) {
                        super.onSucceed(result);
                        ArrayList<AgreeAgreeListBean> data = result.getData();
                        // setNewInstance replaces whatever the adapter held with the fetched list.
                        mAdapter.setNewInstance(data);
                    }
                });
    }

    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The position indexes the adapter's current data list, which is the list set in initData.
        AgreeAgreeListBean data = (AgreeAgreeListBean) adapter.getData().get(position);
        Bundle bundle = new Bundle();
        // The type goes out as a String, so the agreement screen reads "type" as text;
        // ApplyePrepareActivity sends the same key with "5".
        bundle.putString("type", String.valueOf(data.getType()));
        ActivityUtils.startActivity(bundle, UserAgreementActivity.class);
    }
}
