/*
 * Shows a teacher's profile: a self description, a good-at text and a horizontal row of
 * certificate images, loaded by one request keyed by the id argument. initView binds the views and
 * the adapter first; initData then sends the request, and refreshView fills all three widgets from
 * the info object in the response.
 */
package com.solneza.app.ui.fragment.find;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppFragment;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.find.InfoTeachApi;
import com.solneza.app.response.find.InfoTeachBean;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.adapter.find.FindUserDataFragmentAdapter;

public class FindUserDataFragment extends AppFragment<FindUserDataActivity> {

    public static FindUserDataFragment newInstance() {
        return new FindUserDataFragment();
    }

    private AppCompatTextView mTvSelfDes;
    private RecyclerView mRvList;
    private AppCompatTextView mTvGoodAt;
    private FindUserDataFragmentAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.find_fragment_user_data;
    }

    @Override
    protected void initView() {
        mTvSelfDes = findViewById(R.id.tv_self_des);
        mRvList = findViewById(R.id.rv_list);
        mTvGoodAt = findViewById(R.id.tv_good_at);

        // Horizontal and not reversed, so certificates scroll sideways in list order.
        mRvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new FindUserDataFragmentAdapter();
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        InfoTeachApi infoTeachApi = new InfoTeachApi();
        // The teacher id comes from the fragment's arguments as a string.
        infoTeachApi.setTeach_uid(getString("id"));
        EasyHttp.get(this).api(infoTeachApi).request(new HttpCallback<HttpData<InfoTeachBean>>(this) {
            @Override
            public void onSucceed(@NonNull HttpData<InfoTeachBean> data) {
                super.onSucceed(data);
                refreshView(data.getData());
            }
        });

    }

    /**
     * All three widgets read from the same info object, and setNewInstance replaces any
     * certificate images shown before.
     */
    private void refreshView(InfoTeachBean data) {
        mTvGoodAt.setText(data.getInfo().getGoodAt());
        mTvSelfDes.setText(data.getInfo().getSelfDes());
        mAdapter.setNewInstance(data.getInfo().getCertificateImg());
    }
}
