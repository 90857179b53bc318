/*
 * Tests the text screens and the help and feedback screens against the test server. The agreement
 * screen shows an agreement by type, or an FAQ answer by id when no type is given, and toasts the
 * server's message for an unknown type. The help screen shows five FAQs, each opening its answer,
 * and a more button leads to a list of eight. A failed FAQ load must end the refresh. A shared
 * helper takes the call to customer service through its dialog up to the phone permission request.
 * Feedback needs both fields before it can be sent and ends up stored on the server.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** S2 agreements and FAQ texts, ME25 help FAQs, ME26 calling customer service, ME27 feedback. */
public class HelpFeedBackTest extends AppTestCase {

    @Test
    public void agreementShowsTheServersTextAndTitle() {
        UserAgreementActivity activity = start(UserAgreementActivity.class,
                new Intent().putExtra("type", UserAgreementActivity.Yong_Hu_Xie_Yi));
        TextView content = activity.findViewById(R.id.tv_content);
        waitFor(() -> content.length() > 0);

        assertTrue(content.getText().toString().startsWith("一、您使用手机号和短信验证码注册"));
        assertTrue(texts(activity.getTitleBar()).contains("用户协议"));
    }

    @Test
    public void withoutTypeTheFaqIsShownById() {
        // With no type extra the screen falls back to the int id and shows FAQ 1, whose question
        // becomes the title.
        UserAgreementActivity activity = start(UserAgreementActivity.class, new Intent().putExtra("id", 1));
        TextView content = activity.findViewById(R.id.tv_content);
        waitFor(() -> content.length() > 0);

        assertTrue(texts(activity.getTitleBar()).contains("如何充值余额？"));
    }

    @Test
    public void anUnknownAgreementToastsTheServersMessage() {
        UserAgreementActivity activity = start(UserAgreementActivity.class, new Intent().putExtra("type", "9"));
        waitFor(() -> "协议不存在".equals(ShadowToast.getTextOfLatestToast()));

        // On a failed lookup the content view stays empty, and only the toast reports the problem.
        assertEquals(0, ((TextView) activity.findViewById(R.id.tv_content)).length());
    }

    @Test
    public void helpShowsAFaqSampleThatOpensEachAnswerAndAllOnMore() {
        HelpFeedBackActivity activity = start(HelpFeedBackActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Five FAQ rows come from the server, and at least one must be laid out before it is
        // clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);

        list.getChildAt(0).performClick();
        // The row's title is read so the answer screen started below can be matched against it.
        TextView first = list.getChildAt(0).findViewById(R.id.tv_title);
        int id = nextStarted(UserAgreementActivity.class).getIntExtra("id", -1);
        // The id from the started intent is fed into a real answer screen, whose title must equal
        // the clicked question.
        UserAgreementActivity answer = start(UserAgreementActivity.class, new Intent().putExtra("id", id));
        waitFor(() -> texts(answer.getTitleBar()).contains(first.getText().toString()));

        activity.findViewById(R.id.btn_geng_duo).performClick();
        nextStarted(HelpFeedBackMoreActivity.class);
        HelpFeedBackMoreActivity more = start(HelpFeedBackMoreActivity.class, null);
        RecyclerView all = more.findViewById(R.id.rv_list);
        // The more screen loads eight FAQs, against five on the help screen.
        waitFor(() -> all.getAdapter().getItemCount() == 8);
    }

    @Test
    public void aFailedFaqRequestEndsTheRefresh() throws Exception {
        // With the network off, the failure toast appears, and the pull-to-refresh layout must
        // fall back to its idle None state instead of staying in refresh.
        goOffline();
        HelpFeedBackMoreActivity more = start(HelpFeedBackMoreActivity.class, null);
        SmartRefreshLayout refresh = more.findViewById(R.id.srl_layout);
        waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void customerServiceIsDialledOnceThePhonePermissionIsGranted() {
        HelpFeedBackActivity activity = callCustomerService();
        // Confirming the dialog asks for CALL_PHONE before any dial intent is started.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted on the shadow application and the result is delivered to the
        // activity, the same order a real grant takes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number from the dialog as a tel: URI.
        assertEquals("tel:400000000", dial.getDataString());
    }

    @Test
    public void customerServiceIsNotDialledWhenThePermissionIsDenied() {
        HelpFeedBackActivity activity = callCustomerService();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());
        // After a denial, whatever was started last must not be the dial intent.
        assertFalse(Intent.ACTION_DIAL.equals(shadowOf(activity).getNextStartedActivity().getAction()));
    }

    private HelpFeedBackActivity callCustomerService() {
        HelpFeedBackActivity activity = start(HelpFeedBackActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Waits for the FAQ list to load, so its network callbacks have run before the dialog is
        // opened.
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        activity.findViewById(R.id.btn_lian_xi_ke_fu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("400000000"));
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        // Returns only after the confirmed dialog has closed, so callers see the permission
        // request it triggered.
        waitFor(() -> !dialog.isShowing());
        return activity;
    }

    @Test
    public void feedbackNeedsBothFieldsIsStoredAndClosesTheScreen() {
        CommitFeedBackActivity activity = start(CommitFeedBackActivity.class, null);
        View ok = activity.findViewById(R.id.btn_ok);
        ((EditText) activity.findViewById(R.id.edit_content)).setText("希望增加夜间模式");
        // Content alone leaves OK disabled, and adding the mobile enables it.
        assertFalse(ok.isEnabled());
        ((EditText) activity.findViewById(R.id.edit_mobile)).setText("13800000000");
        assertTrue(ok.isEnabled());

        ok.performClick();
        waitFor(activity::isFinishing);

        // The new feedback is the last entry the server stored.
        Map<String, String> stored = server.feedbacks().get(server.feedbacks().size() - 1);
        assertEquals("希望增加夜间模式", stored.get("content"));
        assertEquals("13800000000", stored.get("mobile"));
    }
}
