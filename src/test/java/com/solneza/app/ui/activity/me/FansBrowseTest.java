/*
 * Tests the following, fans and visitors lists. Helpers build relations in two ways. One follows
 * the teacher through the teacher's profile screen, which also records a visit. The other follows
 * users directly on the server. A third helper opens the list of a given type and waits for a set
 * number of rows. The tests cover removing rows by unfollowing, even twice in quick succession,
 * and keeping rows when an empty next page loads. They also check each row's button fill, and that
 * a teacher sees fans and visitors and can follow back, while a tap on a fan who is not a teacher
 * only toasts.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.find.FindUserDataActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** ME18 my following, fans and visitors. */
public class FansBrowseTest extends AppTestCase {

    private static final String TEACHER = "13900000001";

    /** The user follows the teacher from the teacher's profile, which also counts as a visit. */
    private String followTheTeacher(String phone) {
        signIn(phone);
        String teacherId = String.valueOf(server.uid(server.signIn(TEACHER)));
        FindUserDataActivity profile = start(FindUserDataActivity.class, new Intent().putExtra("id", teacherId));
        TextView follow = profile.findViewById(R.id.btn_tv_guan_zhu);
        waitFor(() -> "关注".contentEquals(follow.getText()));
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        return teacherId;
    }

    /**
     * Waits for exactly the given number of laid-out rows, so getChildAt(0) and (1) in callers
     * refer to real rows.
     */
    private static RecyclerView open(String type, int rows) {
        FansBrowseActivity activity = start(FansBrowseActivity.class, new Intent().putExtra("type", type));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void unfollowingInMyFollowingListRemovesTheRow() {
        followTheTeacher("13800000071");
        RecyclerView list = open(FansBrowseActivity.Type_Attention, 1);
        assertTrue(texts(list).contains("王老师"));
        // The avatar opens the followed user's profile, and that started screen is consumed before
        // the unfollow tap.
        list.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        nextStarted(FindUserDataActivity.class);

        // Unfollowing from the following list drops the row from the adapter instead of just
        // changing the button.
        list.getChildAt(0).findViewById(R.id.btn_tv_is_attention).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    /** The phone's user follows each of the others. */
    private static void follow(String phone, String... others) throws Exception {
        for (String other : others) {
            // Each other phone's uid is looked up through a server sign-in, and the follow is
            // posted as the given phone's user.
            post(phone, "dynamic/attention", "id", String.valueOf(server.uid(server.signIn(other))));
        }
    }

    @Test
    public void unfollowingTwoRowsInARowRemovesBoth() throws Exception {
        signIn("13800000073");
        follow("13800000073", "13800000074", "13800000075");
        RecyclerView list = open(FansBrowseActivity.Type_Attention, 2);

        list.getChildAt(0).findViewById(R.id.btn_tv_is_attention).performClick();
        // Both taps go in before either response comes back. Both rows still disappear.
        list.getChildAt(1).findViewById(R.id.btn_tv_is_attention).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void anEmptyNextPageEndsLoadingAndKeepsTheRows() throws Exception {
        signIn("13800000076");
        String[] others = new String[20];
        for (int i = 0; i < 20; i++) {
            // Builds twenty distinct eleven-digit phones. For example, i = 0 gives "13800001110"
            // and i = 19 gives "13800001129".
            others[i] = "138000011" + (10 + i);
        }
        follow("13800000076", others);
        FansBrowseActivity activity = start(FansBrowseActivity.class,
                new Intent().putExtra("type", FansBrowseActivity.Type_Attention));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_layout);
        loadAnEmptyNextPage(refresh);
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(texts(activity.getStatusLayout()).contains("暂无数据"));
    }

    @Test
    public void eachFollowButtonKeepsItsOwnFill() throws Exception {
        signIn("13800000077");
        // Two other users follow 13800000077, so that user's fans list has two rows.
        follow("13800000078", "13800000077");
        follow("13800000079", "13800000077");
        RecyclerView fans = open(FansBrowseActivity.Type_Fans, 2);
        // Without an item animator, a changed row is rebound in place instead of being swapped for
        // an animated copy, so the saved first view stays the one on screen.
        fans.setItemAnimator(null);
        View first = fans.getChildAt(0);
        first.findViewById(R.id.btn_tv_is_attention).performClick();
        waitFor(() -> "已关注".contentEquals(((TextView) first.findViewById(R.id.btn_tv_is_attention)).getText()));
        // Once the fan is followed back, the row shows its extra tv_is_talk view.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_is_talk).getVisibility());
        // Following the first fan must not change the second row's button, whose fill stays opaque
        // white (0xFFFFFFFF).
        assertEquals(0xFFFFFFFF, fill(fans.getChildAt(1)));

        first.findViewById(R.id.btn_tv_is_attention).performClick();
        waitFor(() -> "关注".contentEquals(((TextView) first.findViewById(R.id.btn_tv_is_attention)).getText()));
        // After unfollowing, the first button returns to the same opaque white as an unfollowed
        // row.
        assertEquals(0xFFFFFFFF, fill(first));
    }

    private static int fill(View row) {
        // Reads the button background as a GradientDrawable and returns the default color of its
        // fill.
        return ((GradientDrawable) row.findViewById(R.id.btn_tv_is_attention).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void aTeacherSeesFansAndVisitorsFollowsBackAndOpensOnlyTeachers() {
        // Following through the profile also records the visit, so signing in as the teacher
        // afterwards shows this user in both lists.
        followTheTeacher("13800000072");
        signIn(TEACHER);

        RecyclerView visitors = open(FansBrowseActivity.Type_Visitor, 1);
        // The visitor's shown name ends in 0072, the last four digits of the phone 13800000072.
        assertTrue(texts(visitors).contains("用户0072"));

        RecyclerView fans = open(FansBrowseActivity.Type_Fans, 1);
        TextView button = fans.getChildAt(0).findViewById(R.id.btn_tv_is_attention);
        // The teacher does not follow the fan yet, so the button offers 关注, and the tap turns it
        // to 已关注.
        assertEquals("关注", button.getText().toString());
        button.performClick();
        waitFor(() -> "已关注".contentEquals(
                ((TextView) fans.getChildAt(0).findViewById(R.id.btn_tv_is_attention)).getText()));

        fans.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        // The fan is not a teacher, so the avatar tap only toasts and opens no profile.
        assertEquals("此用户不是老师", ShadowToast.getTextOfLatestToast());
    }
}
