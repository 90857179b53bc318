/*
 * Lets the user recharge the wallet by picking an amount and paying through WeChat Pay or Alipay.
 * On each resume it loads the amount options into the list, and tapping one opens a menu to choose
 * the payment channel. Either channel first asks the server to create an order for that amount,
 * type 1 for WeChat and type 2 for Alipay, then hands the returned data to the matching SDK.
 * Alipay's result comes back through mHandler on the main thread and is reported by a toast; for
 * WeChat, this code only sends the request.
 */
package com.solneza.app.ui.activity.me;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solneza.app.R;
import com.solneza.app.action.StatusAction;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.other.ConstantUtils;
import com.solneza.app.request.me.InfoMoneyOrderApi;
import com.solneza.app.request.me.InfoMoneyApi;
import com.solneza.app.response.me.InfoMoneyAlPayBean;
import com.solneza.app.response.me.InfoMoneyBean;
import com.solneza.app.response.me.InfoMoneyWeChatBean;
import com.solneza.app.response.me.PayResult;
import com.solneza.app.ui.adapter.me.PayMoneyAdapter;
import com.solneza.app.ui.dialog.MenuDialog;
import com.solneza.app.widget.StatusLayout;
import com.solneza.base.BaseDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 充值
 */
public class PayMoneyActivity extends AppActivity implements StatusAction {
    private RecyclerView mRvList;
    private PayMoneyAdapter mAdapter;

    /**
     * Message code that tags Alipay results; handleMessage acts only on this value and ignores any
     * other.
     */
    private final int SDK_PAY_FLAG = 1;
    /**
     * Created along with the activity, so it is bound to the main thread's looper; its toasts run
     * on the UI thread even though the pay result is posted from a worker thread.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("All")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The payload is the result map from payV2 in payAlPay, wrapped in PayResult
                    // to read its fields.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only status "9000" counts as success here; every other status shows the
                    // failure toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        toast("支付成功");
                        LogUtils.d("支付成功" + payResult);

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        toast("支付失败");
                        LogUtils.d("支付失败" + payResult);

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };



    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_pay_money;
    }

    @Override
    public StatusLayout getStatusLayout() {
        // StatusAction uses this layout to show the loading and complete states.
        return findViewById(R.id.sta_layout);
    }

    /**
     * Shows the balance text that MoneyActivity passed under "Title", sets up the amount list, and
     * shows the loading state until the request in onResume completes.
     */
    @Override
    protected void initView() {

        ((AppCompatTextView) findViewById(R.id.tv_money)).setText(getString("Title"));

        mRvList = findViewById(R.id.rv_list);
        mAdapter = new PayMoneyAdapter();
        mRvList.setAdapter(mAdapter);
        mRvList.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.setOnItemClickListener(this::OnItemClickListener);

        showEmptyLoading();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The amount list is requested on every resume; on success, loading is cleared and the
        // adapter's data is replaced as a whole.
        InfoMoneyApi api = new InfoMoneyApi();
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<ArrayList<InfoMoneyBean>>>(this) {

            @Override
                    public void onSucceed(HttpData<ArrayList<InfoMoneyBean>> data) {
             super.onSucceed(data);
                        showComplete();
                        mAdapter.setNewInstance(data.getData());
            }
        });
    }

    /**
     * Reads the amount of the tapped row before showing the menu; menu position 0 is WeChat and 1
     * is Alipay, matching the order given to setList.
     */
    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        String money = ((InfoMoneyBean) adapter.getData().get(position)).getMoney();
        MenuDialog.Builder builder = new MenuDialog.Builder(this);
        builder.setList("微信","支付宝");
        builder.setListener(new MenuDialog.OnListener() {
            @Override
            public void onSelected(BaseDialog dialog, int position, Object data) {
                if (position == 0) {
                    payWeChat(money);
                }

                if (position == 1) {
                    payAlPay(money);
                }
            }
        });
        builder.show();
    }


    private void payAlPay(String money) {
        InfoMoneyOrderApi api = new InfoMoneyOrderApi();
        api.setType(2);
        api.setMoney(money);
        EasyHttp.post(this)
                .api(api)
                .request(new HttpCallback<HttpData<InfoMoneyAlPayBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<InfoMoneyAlPayBean> data) {
                        super.onSucceed(data);

                        // The pay string from the server is passed unchanged to PayTask.
                        String pay = data.getData().getPay();

                        // payV2 waits for the payment to end and returns its result map, so it
                        // runs on its own thread; the map goes to mHandler tagged SDK_PAY_FLAG
                        // instead of touching the UI from this thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(getActivity());
                                Map<String, String> result = alipay.payV2(pay, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                });
    }

    private void payWeChat(String money) {
             InfoMoneyOrderApi api = new InfoMoneyOrderApi();
             api.setType(1);
             api.setMoney(money);
             EasyHttp.post(this)
                     .api(api)
                     .request(new HttpCallback<HttpData<InfoMoneyWeChatBean>>(this) {

                       @Override
                        public void onSucceed(HttpData<InfoMoneyWeChatBean> data) {
                              super.onSucceed(data);
                                  // Every PayReq field, including the signature, is copied from
                                  // the server's order response; nothing is computed here.
                                  PayReq request = new PayReq();
                                  InfoMoneyWeChatBean payInfo = data.getData();
                                          request.appId =payInfo.getAppid();
                                          request.partnerId = payInfo.getPartnerid();
                                          request.prepayId= payInfo.getPrepayId();
                                          request.nonceStr= payInfo.getNonceStr();
                                          request.timeStamp= payInfo.getTimestamp();
                                        request.sign = payInfo.getAppSign();
                                         request.packageValue = payInfo.getPackageX();

                              // The API is created with the app id from
                              // ConstantUtils.PayKey.WeiXiId; this method does not handle the
                              // payment outcome.
                              IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), ConstantUtils.PayKey.WeiXiId);
                              wxapi.sendReq(request);

                   }
        });
             }
}
