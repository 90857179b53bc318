/*
 * Promotion share screen: on load it requests share data of type "1", keeps the result and shows
 * its QR code image. The two share buttons each open the same share dialog with a fixed title,
 * description and launcher logo pointing at the returned link. Each reports success, error or
 * cancel with a toast. The title bar's right button opens the team screen.
 */
package com.solneza.app.ui.activity.me;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.glide.GlideApp;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.ShareApi;
import com.solneza.app.response.me.ShareBean;
import com.solneza.app.ui.dialog.ShareDialog;
import com.solneza.umeng.Platform;
import com.solneza.umeng.UmengShare;

/**
*    desc   : 分享中间界面
*/
public class ShareActivity extends AppActivity
    {


    /**
     * Set only in the share request's onSucceed. Both share buttons read the link from it when
     * clicked, and do nothing while it is null.
     */
    private ShareBean mData;

    @Override
    protected int getLayoutId()
        {
        return R.layout.me_activity_share;
        }

    @Override
    protected void initView()
        {
        findViewById(R.id.iv_qrcode);
        setOnClickListener(R.id.btn_lian_jie,R.id.btn_hai_bao);
        }

    @Override
    protected void initData()
        {
        ShareApi shareApi=new ShareApi();
        shareApi.setType("1");
        EasyHttp.get(this)
                .api(shareApi)
                .request(new HttpCallback<HttpData<ShareBean>>(this)
                    {

                    @Override
                    public void onSucceed(HttpData<ShareBean> data)
                        {
                        super.onSucceed(data);
                        // mData is assigned before the image load, so both buttons work even if
                        // the QR image never loads.
                        mData=data.getData();
                        // Glide is bound to this activity's context, so the load is tied to the
                        // activity's lifecycle.
                        GlideApp.with(getContext()).load(mData.getQrcode()).into(((AppCompatImageView) findViewById(R.id.iv_qrcode)));
                        }

                    });
        }

    @Override
    public void onRightClick(View view)
        {
        // Opens the team list screen from the title bar's right action.
        ActivityUtils.startActivity(ShareTeamActivity.class);
        }

    @Override
    public void onClick(View view)
        {
        if(mData==null)
            {
            return;
            }
        if(view.getId()==R.id.btn_lian_jie)
            {
            // Link button: the dialog shares the link from mData with a fixed title and
            // description and the app icon.
            new ShareDialog.Builder(this)

                    // 标题
                    .setShareTitle("推广")
                    // 描述
                    .setShareDescription("邀好友赚佣金")
                    // 图片
                    .setShareLogo(R.mipmap.launcher_ic)
                    // 网页地址
                    .setShareUrl(mData.getLink())
                    // 事件监听
                    .setListener(new UmengShare.OnShareListener()
                        {

                        // Each listener callback only shows a toast; nothing about the share
                        // outcome is kept.
                        @Override
                        public void onSucceed(Platform platform)
                            {
                            toast("分享成功");
                            }

                        @Override
                        public void onError(Platform platform, Throwable t)
                            {
                            toast("分享出错");
                            }

                        @Override
                        public void onCancel(Platform platform)
                            {
                            toast("分享取消");
                            }

                        })
                    .show();
            }

        // The poster button opens a dialog with the same content as the link button. The two ids
        // are checked separately, so a click on any other view does nothing.
        if(view.getId()==R.id.btn_hai_bao)
            {
            new ShareDialog.Builder(this)

                    // 标题
                    .setShareTitle("推广")
                    // 描述
                    .setShareDescription("邀好友赚佣金")
                    // 图片
                    .setShareLogo(R.mipmap.launcher_ic)
                    // 网页地址
                    .setShareUrl(mData.getLink())
                    // 事件监听
                    .setListener(new UmengShare.OnShareListener()
                        {

                        @Override
                        public void onSucceed(Platform platform)
                            {
                            toast("分享成功");
                            }

                        @Override
                        public void onError(Platform platform, Throwable t)
                            {
                            toast("分享出错");
                            }

                        @Override
                        public void onCancel(Platform platform)
                            {
                            toast("分享取消");
                            }

                        })
                    .show();
            }
        }


    }
