/*
 * Lets the user publish a topic with a title, body text and one to three images. Images come from
 * the picture selector into a three-column grid adapter, which also opens a full-screen preview
 * when an image is tapped. Pressing the submit button uploads each selected image separately and
 * collects the server paths that come back. Once every path has arrived, it sends them
 * comma-joined with the title and content in one publish request. After that request succeeds, the
 * screen closes two seconds later.
 */
package com.solneza.app.ui.activity.me;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideEngine;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.manager.InputTextManager;
import com.solneza.app.other.FullyGridLayoutManager;
import com.solneza.app.request.login.UploadApi;
import com.solneza.app.request.me.DynamicApi;
import com.solneza.app.request.me.GridImageAdapter;
import com.solneza.app.response.login.UploadBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布话题
 */
public class IssueTopicActivity extends AppActivity  {
    private AppCompatEditText mEditTitle;
    private AppCompatEditText mEditContent;
    private RecyclerView mRvList;
    private AppCompatButton mBtnOk;



    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_issue_topci;
    }

    @Override
    protected void initView() {
        mEditTitle = findViewById(R.id.edit_title);
        mEditContent = findViewById(R.id.edit_content);
        mRvList = findViewById(R.id.rv_list);
        mBtnOk = findViewById(R.id.btn_ok);
        setOnClickListener(mBtnOk);
        // 判断多文本输入框是否都不为空
        InputTextManager.with(this)
                .addView(mEditContent)
                .addView(mEditTitle)
                .setMain(mBtnOk)
                .build();

        // The adapter gets the add-picture listener, so tapping its add cell opens the selector
        // defined below; the cap of 3 matches maxSelectNum in that selector call.
        mAdapter = new GridImageAdapter(getContext(),onAddPicClickListener);
        //设置最大选择数
        mAdapter.setSelectMax(3);
        mAdapter.setOnItemClickListener(this::OnItemClickListener);

        mRvList = findViewById(R.id.rv_list);
        // Three columns, the same span count given to the spacing decoration, so the 8dp gaps line
        // up with the grid cells.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,3
                , RecyclerView.VERTICAL, false);
        mRvList.setLayoutManager(manager);
        // 边距
        int spacingInPixels = ScreenUtils.dip2px(this, 8);
        mRvList.addItemDecoration(new GridSpacingItemDecoration(3
                , spacingInPixels, false));
        mRvList.setAdapter(mAdapter);

    }

    /**
     * Created in initView; the picker, preview and upload steps all read the current selection
     * from this adapter, so none of them may run before initView.
     */
    private GridImageAdapter mAdapter;

    /**
     * Opens the selector's external preview at the tapped index over the whole current selection;
     * with an empty list nothing happens.
     */
    private void OnItemClickListener(View v, int position) {
        List<LocalMedia> selectList = mAdapter.getData();
        if (selectList.size() > 0) {
            PictureSelector.create(IssueTopicActivity.this)
                    .themeStyle(R.style.picture_default_style)
                    .openExternalPreview(position, selectList);
        }
    }
    /**
     * Receives picker results and holds the adapter only weakly, so a pending picker callback does
     * not keep it reachable; if the adapter is already gone, the result is dropped.
     */
    private static class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private final WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        /**
         * Cancelling leaves the existing selection untouched.
         */
        @Override
        public void onCancel() {
        }
    }


    private final GridImageAdapter.OnAddPicClickListener onAddPicClickListener =
            new GridImageAdapter.OnAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Opens the gallery with camera and compression on; passing the current data as
            // selectionData starts the picker with those images checked, so the result is the full
            // new selection.
            PictureSelector.create(IssueTopicActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(3)
                    .minSelectNum(1)
                    .isAndroidQTransform(true)
                    .isCamera(true)
                    .isCompress(true)
                    .synOrAsy(true)
                    .selectionData(mAdapter.getData())
                    // 小于100kb的图片不压缩
                    .minimumCompressSize(100)
                    .forResult(new MyResultCallback(mAdapter));
        }
    };


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == mBtnOk) {
        //发布话题

            httpData();
        }
    }

    /**
     * 请求数据
     */
    private void httpData() {
        // Publishing requires at least one image; with none, the user is told so and nothing is
        // uploaded.
        List<LocalMedia> data = mAdapter.getData();
        if (data.isEmpty()) {
            toast("请添加图片");
            return;
        }


        // Shared by all upload callbacks; each success appends one path, so the list fills in
        // completion order, not selection order.
        ArrayList<String>  httpPathList = new ArrayList<>();

        for (LocalMedia datum : data) {

            UploadApi api = new UploadApi();
            // The compressed file path is uploaded, which relies on isCompress(true) in the picker
            // call.
            api.setFile( FileUtils.getFileByPath(datum.getCompressPath()));
            EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<UploadBean>>(this) {
                @Override
                public void onSucceed(HttpData<UploadBean> result) {
                    super.onSucceed(result);
                   httpPathList.add(result.getData().getPath());

                   // The publish request is sent only when the number of paths equals the number
                   // of selected images, so it fires once, after the last upload succeeds; until
                   // every upload has succeeded, no publish happens.
                   if (httpPathList.size() == data.size()) {
                       httpSend(httpPathList);
                   }


                }
            });
        }

    }





    /**
     * 发起请求
     */

    private void httpSend(ArrayList<String>  httpPathList ) {


        // Builds a comma-separated list with no trailing comma; for paths a, b and c the loop
        // yields "a,b,c", and a single path yields just that path.
        String attachment ="";
        for (int i = 0; i < httpPathList.size(); i++) {
          if (i == httpPathList.size() - 1) {
              attachment += httpPathList.get(i);
          }else {
              attachment += httpPathList.get(i) + ",";
          }
        }

        DynamicApi api = new DynamicApi();
        api.setAttachment(attachment);
        api.setTitle(mEditTitle.getText().toString());
        api.setContent(mEditContent.getText().toString());

        EasyHttp.post(this).api(api).request(new HttpCallback<HttpData<Void>>(this) {


            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);

                // Waits 2000 ms, then finishes open instances of this activity class.
                postDelayed(() -> ActivityUtils.finishActivity(IssueTopicActivity.class), 2000);

            }
        });
    }
}
