/*
 * Tests the dynamic-detail screen, whose RecyclerView shows the dynamic as row 0 and one row per
 * comment after it. The @Before signs in and opens dynamic 1, then waits until all rows are bound,
 * so tests can read children by index. Actions go through buttons or the title bar's popup menu.
 * Results are checked against the server's stored dynamic, which dynamic(id) fetches from a list
 * that starts at index 0.
 */
package com.solneza.app.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * DY1 a dynamic with its comments, DY2 like it, DY3 comment, DY4 like a comment, DY5 collect,
 * DY6 report. A tall screen shows the header and every comment row at once.
 */
@Config(qualifiers = "h1000dp")
public class HomeDynamicDetailsTest extends AppTestCase {

    /**
     * The signed-in user's uid, which the server records in likes, collectors and reports.
     */
    private int mUid;
    private HomeDynamicDetailsActivity mActivity;
    private RecyclerView mList;

    @Before
    public void signInAndOpen() {
        mUid = signIn("13800000011");
        // Dynamic 1 shows a header row plus two comment rows, three rows in all.
        open(1, 3);
    }

    /** Opens the dynamic as a feed row does and waits for its header and comment rows. */
    private void open(int id, int rows) {
        mActivity = start(HomeDynamicDetailsActivity.class, new Intent().putExtra("id", id));
        mList = mActivity.findViewById(R.id.rv_list);
        // Both counts must match, because the adapter can hold rows before layout has attached
        // views for them.
        waitFor(() -> mList.getAdapter().getItemCount() == rows && mList.getChildCount() == rows);
    }

    @Test
    public void theDynamicIsShownAboveItsCommentsNewestFirst() {
        List<String> head = texts(mList.getChildAt(0));
        assertTrue(head.containsAll(List.of("林老师", "情感咨询师", "如何走出失恋的低谷", "查看全部2个讨论", "评论2")));
        // Picture slot 2 is shown and slot 3 is hidden.
        assertEquals(View.VISIBLE, mList.getChildAt(0).findViewById(R.id.iv_attachment_2).getVisibility());
        assertEquals(View.GONE, mList.getChildAt(0).findViewById(R.id.iv_attachment_3).getVisibility());
        assertEquals("正在经历，收藏了", ((TextView) mList.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        // The last comment row has a GradientDrawable background and the earlier ones a
        // ColorDrawable.
        assertTrue(mList.getChildAt(2).getBackground() instanceof GradientDrawable);
        assertTrue(mList.getChildAt(1).getBackground() instanceof ColorDrawable);
        assertEquals("点赞0", ((TextView) mActivity.findViewById(R.id.btn_zan)).getText().toString());

        ImageView picture = mList.getChildAt(0).findViewById(R.id.iv_attachment_2);
        // The tap happens only once pictureLoaded holds for the image, and it then opens the
        // external preview.
        waitFor(() -> pictureLoaded(picture));
        picture.performClick();
        nextStarted(PictureExternalPreviewActivity.class);
    }

    @Test
    public void likeThenUnlikeTheDynamic() {
        View zan = mActivity.findViewById(R.id.btn_zan);
        zan.performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a like, the server's likes list holds this uid; after the unlike it is empty.
        assertEquals(List.of(mUid), dynamic(1).get("likes"));

        zan.performClick();
        waitFor(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), dynamic(1).get("likes"));
    }

    @Test
    public void withNoNetworkTheRefreshEndsAndALikeTapWaitsForTheDynamic() throws Exception {
        // Offline before the start, the load fails with the network toast and the refresh ends.
        // The like tap then leaves the server's likes empty.
        goOffline();
        HomeDynamicDetailsActivity activity = start(HomeDynamicDetailsActivity.class, new Intent().putExtra("id", 1));
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_layout);
        waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())
                && refresh.getState() == RefreshState.None);
        activity.findViewById(R.id.btn_zan).performClick();
        assertEquals(List.of(), dynamic(1).get("likes"));
    }

    @Test
    public void aCommentIsPostedAndTheInputCleared() {
        // Dynamic 2 has no comments, so only its header row is awaited.
        open(2, 1);
        EditText input = mActivity.findViewById(R.id.edit_ping_lun);
        View send = mActivity.findViewById(R.id.btn_fa_song);
        // Empty input and whitespace-only input are both refused, each with its own toast.
        send.performClick();
        assertEquals("评论内容不能未空", ShadowToast.getTextOfLatestToast());
        input.setText("  ");
        send.performClick();
        waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));

        input.setText("很有帮助");
        send.performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful comment clears the input and is stored on dynamic 2 as the plain text.
        assertEquals(0, input.length());
        assertEquals(List.of("很有帮助"), dynamic(2).get("comments"));
    }

    @Test
    public void likingACommentCountsUpAndUnlikingCountsDown() {
        TextView zan = mList.getChildAt(1).findViewById(R.id.btn_is_zan);
        assertEquals("1", zan.getText().toString());
        zan.performClick();
        // The row view is fetched again after each click, because the adapter can bind the row to
        // a new view.
        waitFor(() -> "2".equals(((TextView) mList.getChildAt(1).findViewById(R.id.btn_is_zan)).getText().toString()));
        mList.getChildAt(1).findViewById(R.id.btn_is_zan).performClick();
        waitFor(() -> "1".equals(((TextView) mList.getChildAt(1).findViewById(R.id.btn_is_zan)).getText().toString()));
    }

    @Test
    public void theMoreMenuCollectsOnceAndReportsWithAReason() {
        // Menu item 0 collects and item 1 reports. A second collect is refused with a toast.
        pickMenuItem(0);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(mUid), dynamic(1).get("collectors"));
        pickMenuItem(0);
        waitFor(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));

        pickMenuItem(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("举报"));
        ((EditText) dialog.findViewById(R.id.et_input_content)).setText("广告内容");
        dialog.findViewById(R.id.tv_ui_confirm).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("举报成功"));
        // Reports are stored as uid:reason, here the uid followed by the typed text.
        assertEquals(List.of(mUid + ":广告内容"), dynamic(1).get("reports"));
    }

    private void pickMenuItem(int position) {
        mActivity.findViewById(R.id.title_bar_right).performClick();
        // The latest popup's content view is the menu list. It is measured and laid out at 400×400
        // by hand so that its child rows exist for getChildAt.
        RecyclerView menu = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        menu.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 400, 400);
        menu.getChildAt(position).performClick();
    }

    private static Map<String, Object> dynamic(int id) {
        // Dynamic ids start at 1 and the server list starts at 0, so id 1 reads index 0.
        return server.dynamics().get(id - 1);
    }
}
