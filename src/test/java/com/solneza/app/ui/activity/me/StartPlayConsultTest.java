/*
 * Tests a teacher's live-consult screens: the list, the scheduling and editing form, the waiting
 * page and deleting a live. Most tests sign in as TEACHER and use lives already seeded on the test
 * server. server.liveIds() is read before and after a save to tell whether a new live was created
 * or an existing one changed. The form refuses to save until it has a question and a cover, with a
 * toast for each, and its question rows can be added and deleted. One test posts 20 lives for
 * another teacher to check that paging keeps a full first page.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.live.AwaitLiveActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** L1-L5 a teacher's live consults: the list, scheduling, editing, the waiting page, deleting. */
public class StartPlayConsultTest extends AppTestCase {

    private static final String TEACHER = "13900000001";

    @Test
    public void theAwaitingTabListsMyLivesAndOpensTheWaitingPage() {
        signIn(TEACHER);
        StartPlayConsultActivity activity = start(StartPlayConsultActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() > 0);
        assertTrue(texts(list.getChildAt(0)).contains("情绪管理答疑"));

        list.getChildAt(0).performClick();
        // Tapping the first row must pass that live's id, 1, to the waiting page.
        assertEquals(1, nextStarted(AwaitLiveActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void twentyLivesStayAfterAnEmptyNextPageAndAFailedRefresh() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Each live starts one hour (3,600,000 ms) after the current time, and its questions
            // go as a comma-ended string.
            post("13900000003", "live", "title", "答疑" + i, "start_time",
                    String.valueOf(System.currentTimeMillis() + 3_600_000), "price", "10",
                    "thumb", "/uploads/seed-1.jpg", "question", "怎么办,");
        }
        signIn("13900000003");
        StartPlayConsultActivity activity = start(StartPlayConsultActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        waitFor(() -> list.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);

        loadAnEmptyPageThenFailARefresh(refresh);
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(texts((View) refresh.getParent()).contains("暂无数据"));
    }

    @Test
    public void schedulingAsksForQuestionsAndACoverThenCreatesTheLive() throws Exception {
        signIn(TEACHER);
        List<Integer> lives = server.liveIds();
        StartPlayConsultAddActivity activity = start(StartPlayConsultAddActivity.class, null);
        ((EditText) activity.findViewById(R.id.edit_ming_cheng)).setText("考前减压");
        ((EditText) activity.findViewById(R.id.edit_money)).setText("15");
        activity.findViewById(R.id.btn_tv_start_time).performClick();
        // The date dialog is confirmed unchanged, so its preset time is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();

        // With the question row still blank, the form reports 请输入提问 first, before checking for a
        // cover.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入提问", ShadowToast.getTextOfLatestToast());
        RecyclerView questions = activity.findViewById(R.id.rv_list);
        // The form starts with one blank question row, which is filled next.
        waitFor(() -> questions.getChildCount() == 1);
        ((EditText) questions.getChildAt(0).findViewById(R.id.edit_content)).setText("怎么缓解考前紧张");
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择封面图", ShadowToast.getTextOfLatestToast());

        File cover = File.createTempFile("cover", ".jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        // upImager is called directly with a small temp file instead of the image picker; waiting
        // for isShowDialog to turn false lets the upload end before saving.
        activity.upImager(cover.getPath());
        waitFor(() -> !activity.isShowDialog());
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(activity::isFinishing);
        List<Integer> now = server.liveIds();
        // Removing the ids that existed before leaves only lives this save created, which must be
        // exactly one.
        now.removeAll(lives);
        assertEquals(1, now.size());
        assertEquals("考前减压", server.live(now.get(0)).get("title"));
        // Each question is saved followed by a comma, so a single question is stored as its text
        // plus ",".
        assertEquals("怎么缓解考前紧张,", server.live(now.get(0)).get("question"));
    }

    @Test
    public void aRowAddedAfterADeletedOneShowsNoOldText() {
        signIn(TEACHER);
        StartPlayConsultAddActivity activity = start(StartPlayConsultAddActivity.class, null);
        RecyclerView questions = activity.findViewById(R.id.rv_list);
        waitFor(() -> questions.getChildCount() == 1);
        ((EditText) questions.getChildAt(0).findViewById(R.id.edit_content)).setText("怎么缓解考前紧张");
        activity.findViewById(R.id.btn_add_label).performClick();
        waitFor(() -> questions.getChildCount() == 2);
        // Deleting row 0 leaves the blank row added second; two more adds then make three rows.
        questions.getChildAt(0).findViewById(R.id.btn_shan_chu).performClick();
        waitFor(() -> questions.getChildCount() == 1);

        activity.findViewById(R.id.btn_add_label).performClick();
        activity.findViewById(R.id.btn_add_label).performClick();
        waitFor(() -> questions.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Every row must be blank: the kept row was added empty, and new rows must not show
            // the text typed into the deleted one.
            assertEquals("", ((EditText) questions.getChildAt(i).findViewById(R.id.edit_content)).getText().toString());
        }
    }

    @Test
    public void editingFillsTheFormAndSavesTheSameLive() {
        signIn(TEACHER);
        List<Integer> lives = server.liveIds();
        // Passing id 2 opens the form in edit mode, filled from that live on the server.
        StartPlayConsultAddActivity activity = start(StartPlayConsultAddActivity.class, new Intent().putExtra("id", 2));
        EditText title = activity.findViewById(R.id.edit_ming_cheng);
        waitFor(() -> "职场压力答疑".contentEquals(title.getText()));
        assertEquals("20", ((EditText) activity.findViewById(R.id.edit_money)).getText().toString());

        title.setText("职场压力答疑（二）");
        activity.findViewById(R.id.btn_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals("职场压力答疑（二）", server.live(2).get("title"));
        // An unchanged id list shows that the save updated live 2 rather than creating a new live.
        assertEquals(lives, server.liveIds());
    }

    @Test
    public void theWaitingPageShowsTheLiveWithTheTeachersControls() {
        signIn(TEACHER);
        AwaitLiveActivity activity = start(AwaitLiveActivity.class, new Intent().putExtra("id", 1));
        TextView title = activity.findViewById(R.id.tv_title);
        waitFor(() -> title.length() > 0);

        assertEquals("直播主题：情绪管理答疑", title.getText().toString());
        assertEquals("0人已关注", ((TextView) activity.findViewById(R.id.tv_guan_zhu)).getText().toString());
        // For the signed-in teacher, btn_ti_qian_kai_bo is visible and btn_zhu_ye is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_ti_qian_kai_bo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_zhu_ye).getVisibility());
    }

    @Test
    public void deletingRemovesTheLiveWhoseWaitingPageThenCloses() {
        signIn(TEACHER);
        AwaitLiveActivity activity = start(AwaitLiveActivity.class, new Intent().putExtra("id", 3));
        TextView title = activity.findViewById(R.id.tv_title);
        waitFor(() -> title.length() > 0);

        activity.findViewById(R.id.btn_shan_chu).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // live(3) returning null means the server no longer holds it; reopening its waiting page
        // must then finish that activity.
        assertEquals(null, server.live(3));
        AwaitLiveActivity again = start(AwaitLiveActivity.class, new Intent().putExtra("id", 3));
        waitFor(again::isFinishing);
    }
}
