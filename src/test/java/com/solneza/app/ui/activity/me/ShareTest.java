/*
 * Tests the invitation share screen and the team list built from invitations. ShareActivity first
 * loads the invitation, shown as a QR code, and shareLink() taps the link button and returns the
 * dialog it opens, from which a platform is chosen. Sharing is tried before and after a WeChat
 * package is installed in Robolectric's package manager, and the sent intent must carry a link
 * ending in the inviter's uid. ShareTeamActivity is checked for a user's invitees, for an empty
 * team, for keeping a full page when the next page is empty, and for ending its refresh when the
 * request fails offline.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** ME11 share an invitation, ME12 my team. */
public class ShareTest extends AppTestCase {

    @Test
    public void theInvitationLinkIsSharedOnlyWhereThePlatformAppIsInstalled() {
        int uid = signIn("13800000031");
        ShareActivity activity = start(ShareActivity.class, null);
        ImageView qrcode = activity.findViewById(R.id.iv_qrcode);
        // The QR drawable is taken as the sign that the invitation has loaded, which the share
        // buttons depend on.
        waitFor(() -> qrcode.getDrawable() != null);

        Dialog dialog = shareLink(activity);
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("推广", "邀好友赚佣金")));
        // No WeChat package is installed at this point, so this share is expected to report 分享出错.
        dialog.findViewById(R.id.tv_share_wechat).performClick();
        waitFor(() -> "分享出错".equals(ShadowToast.getTextOfLatestToast()));
        // A new dialog is opened and cancelled, which must report 分享取消.
        shareLink(activity).findViewById(R.id.tv_ui_cancel).performClick();
        waitFor(() -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));

        // Once a package with this id is installed, sharing to the circle is expected to succeed
        // and send an intent addressed to that package.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        shareLink(activity).findViewById(R.id.tv_share_circle).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text must end with an invite code equal to the uid that signIn returned.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("invite?code=" + uid));

        activity.findViewById(R.id.title_bar_right).performClick();
        nextStarted(ShareTeamActivity.class);
    }

    @Test
    public void theShareButtonsDoNothingWithoutTheInvitation() throws Exception {
        signIn("13800000037");
        goOffline();
        ShareActivity activity = start(ShareActivity.class, null);
        waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));

        // The latest dialog before the taps is kept; if either button opened another dialog,
        // getLatestDialog() would return a different one and assertSame would fail.
        Dialog loading = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_lian_jie).performClick();
        activity.findViewById(R.id.btn_hai_bao).performClick();
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    private static Dialog shareLink(ShareActivity activity) {
        activity.findViewById(R.id.btn_lian_jie).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void myTeamListsTheUsersWhoJoinedThroughMyLink() {
        String me = server.signIn("13800000032");
        server.invite(me, "13800000033");
        server.invite(me, "13800000034");
        // An invitation made by another user is also seeded, so the team list must show only this
        // user's two invitees, 0034 before 0033.
        server.invite(server.signIn("13800000035"), "13800000036");
        signIn("13800000032");
        ShareTeamActivity activity = start(ShareTeamActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0)).contains("用户0034"));
        assertTrue(texts(list.getChildAt(1)).contains("用户0033"));

        // This phone was invited but invited no one itself, so its team page must show the
        // empty-state text.
        signIn("13800000036");
        ShareTeamActivity empty = start(ShareTeamActivity.class, null);
        waitFor(() -> texts(empty.getStatusLayout()).contains("暂无数据"));
    }

    @Test
    public void anEmptyNextPageOfTheTeamEndsLoadingAndKeepsTheRows() {
        String me = server.signIn("13800000038");
        for (int i = 0; i < 20; i++) {
            // "138000012" plus 10 to 29 gives phones 13800001210 to 13800001229, twenty distinct
            // invitees that fill exactly one page.
            server.invite(me, "138000012" + (10 + i));
        }
        signIn("13800000038");
        ShareTeamActivity activity = start(ShareTeamActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_layout);
        // The empty second page must leave the 20 rows in place and must not show the empty-state
        // text.
        loadAnEmptyNextPage(refresh);
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(texts(activity.getStatusLayout()).contains("暂无数据"));
    }

    @Test
    public void aFailedTeamRequestEndsTheRefresh() throws Exception {
        signIn("13800000039");
        goOffline();
        ShareTeamActivity activity = start(ShareTeamActivity.class, null);
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_layout);
        waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the refresh layout must return to RefreshState.None rather than
        // staying in its loading state.
        waitFor(() -> refresh.getState() == RefreshState.None);
    }
}
