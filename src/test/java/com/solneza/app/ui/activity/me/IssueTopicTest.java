/*
 * Drives a teacher through posting a dynamic with two pictures and then opens the new post. The
 * form refuses to send until title, content and pictures are all present. The pictures are put
 * straight into the grid's adapter as compressed files. Sending uploads them and posts the
 * dynamic, and the test checks the stored uid, title and both attachment URLs. The detail screen
 * of the new post must show the teacher's name and title.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.request.me.GridImageAdapter;
import com.solneza.app.ui.activity.home.HomeDynamicDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** DY7 a teacher posts a dynamic with pictures. */
public class IssueTopicTest extends AppTestCase {

    @Test
    public void aTopicNeedsTitleContentAndPicturesThenUploadsThemAndPosts() throws Exception {
        int uid = signIn("13900000001");
        IssueTopicActivity activity = start(IssueTopicActivity.class, null);
        View ok = activity.findViewById(R.id.btn_ok);
        ((EditText) activity.findViewById(R.id.edit_title)).setText("周末读书会");
        // OK stays disabled until both title and content are filled.
        assertFalse(ok.isEnabled());
        ((EditText) activity.findViewById(R.id.edit_content)).setText("一起读一本好书");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        // what the picker hands back: the compressed copies of two pictures
        RecyclerView grid = activity.findViewById(R.id.rv_list);
        GridImageAdapter adapter = (GridImageAdapter) grid.getAdapter();
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.png"}) {
            // Each file gets its own new temporary directory, so it keeps the exact name and
            // extension given here.
            File file = new File(Files.createTempDirectory("pick").toFile(), name);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = new LocalMedia();
            media.setCompressPath(file.getPath());
            picked.add(media);
        }
        adapter.setList(picked);
        adapter.notifyDataSetChanged();
        // Two pictures show as three cells, one more than the media list holds.
        assertEquals(3, adapter.getItemCount());

        // The server list size before the post is the index the new dynamic will take.
        int before = server.dynamics().size();
        ok.performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen finishes only after a delay once the success toast is shown, so the main
        // looper is run two seconds ahead before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        Map<String, Object> posted = server.dynamics().get(before);
        assertEquals(uid, posted.get("uid"));
        assertEquals("周末读书会", posted.get("title"));
        List<?> attachment = (List<?>) posted.get("attachment");
        assertEquals(2, attachment.size());
        // the uploads run at once, so either may be stored first
        String uploads = server.url() + "uploads/";
        // The server names each upload by its arrival number and keeps the extension. With two
        // parallel uploads either file can be 1, so both pairings are accepted.
        assertTrue(attachment.toString(), attachment.contains(uploads + "1.jpg") && attachment.contains(uploads + "2.png")
                || attachment.contains(uploads + "1.png") && attachment.contains(uploads + "2.jpg"));

        // DY1 on the new post: the teacher's title under his name
        Intent post = new Intent().putExtra("id", (Integer) posted.get("id"));
        RecyclerView list = start(HomeDynamicDetailsActivity.class, post).findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() > 0
                && texts(list.getChildAt(0)).containsAll(List.of("王老师", "国家二级心理咨询师")));
    }
}
