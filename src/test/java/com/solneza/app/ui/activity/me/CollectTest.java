/*
 * Tests the collections list against the test server. The first test checks the empty state. It
 * then collects dynamics 1 and 3 through a direct HTTP call with the user's token. It checks the
 * two rows' author, title and counts, that the newest collection comes first, and where a row and
 * its avatar lead. The second test seeds twenty collections and checks that loading an empty next
 * page leaves the twenty rows and shows no empty state.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.solneza.app.ui.activity.home.HomeDynamicDetailsActivity;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** ME19 my collections. */
public class CollectTest extends AppTestCase {

    @Test
    public void collectedDynamicsAreListedNewestFirstAndOpenTheDynamicOrTheAuthor() throws IOException {
        signIn("13800000082");
        CollectActivity empty = start(CollectActivity.class, null);
        // Before anything is collected, the status layout shows the no-data text.
        waitFor(() -> texts(empty.getStatusLayout()).contains("暂无数据"));

        // The server returns the token for this phone, which the direct collect calls send as
        // Authorization.
        String token = server.signIn("13800000082");
        collect(token, 1);
        collect(token, 3);
        CollectActivity activity = start(CollectActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() == 2);
        // Dynamic 3 was collected last and shows first. Its row names the author, the title and
        // the comment and like counts.
        assertTrue(texts(list.getChildAt(0)).containsAll(List.of("王老师", "职场压力大时试试这三步", "0评论 0赞")));
        assertTrue(texts(list.getChildAt(1)).containsAll(List.of("林老师", "如何走出失恋的低谷", "2评论 0赞")));

        list.getChildAt(1).performClick();
        // The second row is dynamic 1, and tapping it passes that id as an int extra.
        assertEquals(1, nextStarted(HomeDynamicDetailsActivity.class).getIntExtra("id", 0));
        list.getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        String author = nextStarted(FindUserDataActivity.class).getStringExtra("id");
        // The avatar of the first row opens the author's page, whose id, passed as a string, is
        // the uid of the teacher phone 13900000001.
        assertEquals(server.uid(server.signIn("13900000001")), Integer.parseInt(author));
    }

    @Test
    public void anEmptyNextPageEndsLoadingAndKeepsTheRows() throws Exception {
        // Posts new dynamics only until the server holds twenty, so ids 1 to 20 exist for the
        // collect loop below.
        for (int i = server.dynamics().size(); i < 20; i++) {
            post("13800000083", "dynamic", "title", "动态" + i, "content", "内容", "attachment", "/uploads/seed-1.jpg");
        }
        for (int id = 1; id <= 20; id++) {
            post("13800000084", "dynamic/collect", "id", String.valueOf(id));
        }
        signIn("13800000084");
        CollectActivity activity = start(CollectActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // All twenty collections must be on screen before the next page is requested.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_layout);
        loadAnEmptyNextPage(refresh);
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(texts(activity.getStatusLayout()).contains("暂无数据"));
    }

    /** Collects the dynamic as its detail screen's menu does (DY5). */
    private static void collect(String token, int id) throws IOException {
        Request request = new Request.Builder().url(server.url() + "dynamic/collect").header("Authorization", token)
                .post(new FormBody.Builder().add("id", String.valueOf(id)).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
