/*
 * Robolectric tests of the system message list and its details page. Three messages exist per user
 * by default: the newest shows first and unread, and a click opens its details. The title bar menu
 * marks all read, then clears them. A failed first load must end the refresh, and an empty next
 * page keeps the messages loaded.
 */
package com.solneza.app.ui.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** M6 read system messages, M7 mark them all read or clear them. */
public class SettingMessageTest extends AppTestCase {

    @Test
    public void messagesAreListedNewestFirstAndOpenTheirDetails() {
        signIn("13800000051");
        SettingMessageActivity activity = start(SettingMessageActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Three messages are seeded for the account, and the newest is listed first as unread.
        waitFor(() -> list.getChildCount() == 3);
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("系统维护通知", "未读")));

        list.getChildAt(0).performClick();
        Intent details = nextStarted(SettingDetailsActivity.class);
        // The details page is started from the recorded intent, so the message passed in that
        // intent is what is shown.
        SettingDetailsActivity detail = start(SettingDetailsActivity.class, details);
        assertTrue(texts(detail.getContentView()).containsAll(
                List.of("系统维护通知", "平台将于周三凌晨2点至4点进行系统维护，期间暂停服务。")));
    }

    @Test
    public void theMenuMarksAllReadThenClearsThem() {
        signIn("13800000052");
        SettingMessageActivity activity = start(SettingMessageActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() == 3);

        // Menu item 0 marks all read and reloads the list. State None means the reload has
        // finished.
        pickMenuItem(activity, 0);
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_layout);
        waitFor(() -> !texts(list).contains("未读") && list.getChildCount() == 3
                && refresh.getState() == RefreshState.None);

        pickMenuItem(activity, 1);
        // Menu item 1 clears the messages and the status layout then shows its empty text.
        waitFor(() -> texts(activity.getStatusLayout()).contains("暂无数据"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadEndsTheRefreshSoThatAPullLoadsAgain() throws Exception {
        signIn("13800000053");
        // While offline, the first load fails. The refresh must still return to None, or a later
        // pull could not start.
        goOffline();
        SettingMessageActivity activity = start(SettingMessageActivity.class, null);
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_layout);
        waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())
                && refresh.getState() == RefreshState.None);

        goOnline();
        // Back online, a pull reloads the three messages.
        refresh.autoRefresh();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() == 3);
    }

    @Test
    public void anEmptyNextPageEndsLoadingAndKeepsTheMessages() {
        int uid = signIn("13800000054");
        // Seventeen notices plus the three seeded make the twenty items of one full page.
        for (int i = 1; i <= 17; i++) {
            server.notice(uid, "通知" + i, "第" + i + "条通知");
        }
        SettingMessageActivity activity = start(SettingMessageActivity.class, null);
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_layout);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);

        loadAnEmptyNextPage(refresh);
        assertEquals(20, list.getAdapter().getItemCount());
        // The refresh layout stays visible, so the empty next page did not switch the screen to
        // its empty state.
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }

    /**
     * The title bar button opens a popup window, and the child at the given position of its
     * content view is clicked: 0 marks all read, 1 clears them.
     */
    private static void pickMenuItem(SettingMessageActivity activity, int position) {
        activity.findViewById(R.id.title_bar_right).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        menu.getChildAt(position).performClick();
    }
}
