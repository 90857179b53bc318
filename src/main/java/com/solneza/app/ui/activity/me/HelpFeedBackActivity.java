/*
 * A help screen that lists feedback questions and reloads them from the "换一换" button. Tapping a
 * question opens `UserAgreementActivity` with the question's id. Other buttons open the "more"
 * list and the feedback form. The contact button shows a dialog with the service number.
 * Confirming it calls `callPhone`, which hands a `CallPhoneClosure` to `PermissionsAspect`, so
 * that CALL_PHONE is handled before `callPhoneBody` opens the dialer. The static join point and
 * the cached annotation are shared by every `callPhone` call.
 */
package com.solneza.app.ui.activity.me;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.solneza.app.R;
import com.solneza.app.aop.Permissions;
import com.solneza.app.aop.PermissionsAspect;
import com.solneza.app.app.AppActivity;
import com.solneza.app.http.model.HttpData;
import com.solneza.app.request.me.FeedbackProblemApi;
import com.solneza.app.response.me.FeedbackProblemBean;
import com.solneza.app.ui.adapter.me.HelpFeedBackAdapter;
import com.solneza.app.ui.dialog.MessageDialog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HelpFeedBackActivity extends AppActivity {
    private static Annotation callPhoneAnnotation;
    private static JoinPoint.StaticPart callPhoneJoinPoint = null;
    private RecyclerView mRvList;
    private HelpFeedBackAdapter mAdapter;

    static {
        // Runs during class initialisation, so callPhoneJoinPoint is set before any callPhone call.
        initJoinPointSignatures();
    }

    // AspectJ join point for the permission check around callPhone
    private static void initJoinPointSignatures() {
        // The factory is built from the source file name and this class, and it makes the static
        // join point describing `callPhone`.
        Factory factory = new Factory("HelpFeedBackActivity.java", HelpFeedBackActivity.class);
        callPhoneJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "callPhone", "com.solneza.app.ui.activity.me.HelpFeedBackActivity", "", "", "",
                        "void"), 89);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_help_feed_back;
    }

    @Override
    protected void initView() {
        mRvList=findViewById(R.id.rv_list);
        // All four buttons are routed to `onClick`, which tells them apart by view id.
        setOnClickListener(R.id.btn_huan_yi_huan,R.id.btn_lian_xi_ke_fu,R.id.btn_geng_duo,R.id.btn_yi_jian_fan_kui);
        mAdapter=new HelpFeedBackAdapter();
        mAdapter.setOnItemClickListener(this::OnItemClickListener);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The first batch of questions loads as soon as the screen is set up.
        httpData();
    }
    @Override
    public void onClick(View view) {
        // Each branch matches a distinct id, so one click runs at most one of them.
        if (view.getId()==R.id.btn_huan_yi_huan){//换一换
            httpData();
        }
        if (view.getId()==R.id.btn_lian_xi_ke_fu){//联系客服
            MessageDialog.Builder builder=new MessageDialog.Builder(this);
            builder.setTitle("联系客服");
            // The number shown here must match the tel: URI in callPhoneBody.
            builder.setMessage( "400000000");
            // The dial happens only when the dialog is confirmed, and it goes through the
            // permission aspect.
            builder.setListener(dialog->{
                callPhone();
            });
            builder.show();
        }
        if (view.getId()==R.id.btn_geng_duo){
            ActivityUtils.startActivity(HelpFeedBackMoreActivity.class);
        }
        if (view.getId()==R.id.btn_yi_jian_fan_kui){//意见反馈
            ActivityUtils.startActivity(CommitFeedBackActivity.class);
        }
    }

    // Runs the dial body through PermissionsAspect so CALL_PHONE is requested first
    @Permissions(Manifest.permission.CALL_PHONE)
    private void callPhone(){
        try {
            // The activity is passed as both the executing object and the target of the join
            // point.
            JoinPoint point = Factory.makeJP(callPhoneJoinPoint, this, this);
            PermissionsAspect aspect = PermissionsAspect.aspectOf();
            // The order is this, then point. CallPhoneClosure.run reads state[0] as the activity
            // and state[1] as the join point.
            Object[] state = {this, point};
            // Links the closure to a join point, so that proceeding on `closurePoint` calls
            // `CallPhoneClosure.run`.
            ProceedingJoinPoint closurePoint = new CallPhoneClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = callPhoneAnnotation;
            // `getDeclaredMethod` is used because `callPhone` is private, and `getMethod` would
            // not find it.
            if (annotation == null) {
                annotation = HelpFeedBackActivity.class.getDeclaredMethod("callPhone").getAnnotation(Permissions.class);
                callPhoneAnnotation = annotation;
            }
            // The aspect decides whether to proceed. Only when it proceeds does `callPhoneBody`
            // run.
            aspect.aroundJoinPoint(closurePoint, (Permissions) annotation);
        } catch (Throwable throwable) {
            // Rethrows any `Throwable` from the aspect unchanged and unwrapped, including checked
            // ones, without declaring it on `callPhone`.
            throw rethrow(throwable);
        }
    }

    /**
     * Static and given the activity, so that `CallPhoneClosure` can invoke it from outside an
     * instance.
     */
    static final void callPhoneBody(HelpFeedBackActivity activity, JoinPoint point) {
        // `ACTION_DIAL` opens the dialer with the number filled in. The user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data=Uri.parse("tel:400000000");
        intent.setData(data);
        activity.startActivity(intent);
    }

    private void OnItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The adapter parameter is a wildcard type, so the row is cast to `FeedbackProblemBean` to
        // read its id.
        FeedbackProblemBean item = (FeedbackProblemBean) adapter.getData().get(position);
        Bundle bundle=new Bundle();
        bundle.putInt("id",item.getId());
        ActivityUtils.startActivity(bundle,UserAgreementActivity.class);
    }
    private void httpData(){
        FeedbackProblemApi api = new FeedbackProblemApi();
        api.setRandom(1);
        EasyHttp.get(this)
                .api(api)
                .request(new HttpCallback<HttpData<ArrayList<FeedbackProblemBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<ArrayList<FeedbackProblemBean>> data) {
                        super.onSucceed(data);
                        // Each response replaces the whole list, so "换一换" swaps the questions
                        // rather than adding to them.
                        mAdapter.setNewInstance(data.getData());
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
