/*
 * Drives a first-time user through the profile screen and then checks the saved profile in three
 * places. The stored user is marked as new, and the nickname, sex and birthday are filled in. The
 * first submit fails for lack of an avatar. A picked picture is then handed to the picker's result
 * listener and its upload is awaited, so the second submit succeeds. The test then checks that the
 * home screen opens, that the new-user flag is cleared in preferences, and that the personal data
 * screen reads back all three values from the server.
 */
package com.solneza.app.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.hjq.http.EasyConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.response.login.LoginBean;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.me.PersonalDataActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** S5 a new user completes the profile: avatar, sex, birthday, nickname. */
public class FillDataTest extends AppTestCase {

    @Test
    public void theProfileNeedsAnAvatarThenIsSavedAndHomeOpens() throws Exception {
        signIn("13700000011");
        // The signed-in user is stored as JSON under "UserBean". It is rewritten with isNew set to
        // 1 before the screen starts, so the screen finds a first-time user.
        LoginBean bean = GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class);
        bean.setIsNew(1);
        SPStaticUtils.put("UserBean", GsonUtils.toJson(bean));
        FillDataActivity activity = start(FillDataActivity.class, null);
        ((EditText) activity.findViewById(R.id.edit_ni_cheng)).setText("小周");
        activity.findViewById(R.id.tv_xing_bie).performClick();
        // Tapping the sex field opens a menu dialog, and the rows are read from that latest
        // dialog. The third row is the one the final check expects to read back as 女.
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.ll_menu_list);
        menu.getChildAt(2).performClick();
        activity.findViewById(R.id.tv_sheng_ri).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.dp_date_picker)).updateDate(1990, 2, 5);
        // The picker was set just above to year 1990, month index 2, day 5. DatePicker months
        // count from 0, so confirming stores March 5, which the last assertion reads as
        // "1990-03-05".
        date.findViewById(R.id.tv_ui_confirm).performClick();
        activity.findViewById(R.id.btn_jin_ru).performClick();
        // Every other field is set, so the only refusal left is the missing avatar.
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_tou_xiang).performClick();
        // The avatar tap may queue a started activity. Clearing the queue here means the wait
        // below only sees what the second submit starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        File avatar = File.createTempFile("avatar", ".png");
        // The file only needs to exist with some content so the upload has a body to send.
        Files.write(avatar.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia picked = new LocalMedia();
        picked.setCompressPath(avatar.getPath());
        // The library's static listener receives the result as if the user had picked the file.
        // The file is given as the compressed path, which is what the screen reads.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        // The upload runs on OkHttp's dispatcher threads. Waiting for zero running calls, then
        // draining the main looper, lets the upload callback record the new avatar before the next
        // tap.
        waitFor(() -> EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_jin_ru).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        nextStarted(HomeActivity.class);
        // Home opening is not enough on its own. The stored user must also be marked as no longer
        // new, or the profile screen would be offered again.
        assertEquals(0, (int) GsonUtils.fromJson(SPStaticUtils.getString("UserBean"), LoginBean.class).getIsNew());

        PersonalDataActivity data = start(PersonalDataActivity.class, null);
        // A fresh screen reloads the profile from the server, so these checks cover what was saved
        // and not just what the screen showed.
        waitFor(() -> texts(data.findViewById(R.id.btn_nick_name)).contains("小周"));
        assertTrue(texts(data.findViewById(R.id.btn_sex)).contains("女"));
        assertTrue(texts(data.findViewById(R.id.btn_birthday)).contains("1990-03-05"));
    }
}
