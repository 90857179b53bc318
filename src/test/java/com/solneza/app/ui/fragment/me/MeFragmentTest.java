/*
 * Checks the Me tab after signing in. A plain user sees a name, a balance and zero counts with
 * both teacher sections gone, and a teacher sees the teacher section. The avatar test changes the
 * avatar through PersonalDataActivity. It replaces the picker by calling
 * PictureSelectionConfig.listener directly with a LocalMedia pointing at a copied PNG, then waits
 * for the server to record an uploads URL and for the tab's avatar to load. The last test taps the
 * apply button after the user info has failed to load offline.
 */
package com.solneza.app.ui.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.me.PersonalDataActivity;
import com.solneza.server.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/** ME1 the Me tab's summary, the teacher sections for teachers only; ME2 a new avatar. */
public class MeFragmentTest extends AppTestCase {

    @Test
    public void aUserSeesNameBalanceAndCountsWithoutTheTeacherSections() {
        signIn("13800000121");
        // The balance is set on the server with the same user's token before the tab opens, so 88
        // appears among the texts.
        server.setBalance(server.signIn("13800000121"), 88);
        View me = openMe();
        waitFor(() -> texts(me).contains("用户0121"));

        List<String> shown = texts(me);
        assertTrue(shown.contains("88"));
        // A new user has every count at zero.
        assertTrue(shown.containsAll(List.of("0关注", "0粉丝", "0浏览", "0收藏")));
        assertEquals(View.GONE, me.findViewById(R.id.ll_teacher_fu_wu).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_teacher_hua_ti).getVisibility());
    }

    @Test
    public void anAvatarPickedInPersonalDataIsUploadedAndShowsOnTheMeTab() throws Exception {
        int uid = signIn("13800000122");
        openMe().findViewById(R.id.iv_avatar).performClick();
        // The intent that the avatar click started is passed to start, which creates that
        // PersonalDataActivity.
        PersonalDataActivity data = start(PersonalDataActivity.class, nextStarted(PersonalDataActivity.class));
        // The camera permission is granted before the avatar button is clicked, which must then
        // open PictureSelectorActivity.
        shadowOf(data.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        data.findViewById(R.id.btn_tou_xiang).performClick();
        nextStarted(PictureSelectorActivity.class);
        File picture = File.createTempFile("avatar", ".png");
        try (InputStream png = ApiServer.class.getResourceAsStream("/server/placeholder.png")) {
            Files.copy(png, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picture.getPath());
        // Only the compress path is set on the media handed to the selector's static result
        // listener.
        PictureSelectionConfig.listener.onResult(List.of(media));
        // The upload is done once the server's avatar for this uid starts with its own uploads/
        // URL.
        waitFor(() -> server.avatar(uid).startsWith(server.url() + "uploads/"));

        // openMe is called again to get the tab's view before waiting on the picture.
        ImageView avatar = openMe().findViewById(R.id.iv_avatar);
        waitFor(() -> pictureLoaded(avatar));
    }

    @Test
    public void applyingBeforeTheUserInfoLoadsDoesNothing() throws Exception {
        signIn("13800000123");
        goOffline();
        View me = openMe();
        // The offline user-info request must produce this failure toast before the apply button is
        // clicked.
        waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));

        me.findViewById(R.id.btn_shen_qing_ru_zhu).performClick();
        // The latest toast is still the failure one, so the apply click showed nothing new.
        assertEquals("网络请求失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTeacherSeesTheTeacherSections() {
        signIn("13900000001");
        View me = openMe();
        waitFor(() -> texts(me).contains("王老师"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_teacher_fu_wu).getVisibility());
    }
}
