/*
 * Tests binding a collection account with a QR picture against the test server. Each test drives
 * the real picker listener, waits for the upload on OkHttp's dispatcher and drains the main looper
 * before submitting. The first test saves a new Alipay account and reopens it with id 1 to check
 * it loads back. The second starts from an account seeded with an old QR image and shows that
 * submitting while the new picture is still uploading is refused, not saved with the old image.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.hjq.http.EasyConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** ME8 binding an Alipay (or WeChat) collection account with its QR picture. */
public class BindAliOfWeChatTest extends AppTestCase {

    @Test
    public void anAlipayAccountIsSavedWithItsUploadedQrAndLoadedAgain() throws Exception {
        signIn("13800000030");
        // Type selects the Alipay variant, which sets the title and hint checked below. Id 0 opens
        // the screen with no saved account to load.
        Intent extras = new Intent().putExtra("type", BindAliOfWeChatActivity.Ali_Pay).putExtra("id", 0);
        BindAliOfWeChatActivity activity = start(BindAliOfWeChatActivity.class, extras);
        assertTrue(texts(activity.getTitleBar()).contains("绑定支付宝"));
        EditText account = activity.findViewById(R.id.edit_account_num);
        assertEquals("请输入支付宝账号", account.getHint().toString());
        account.setText("lihua@example.com");
        ((EditText) activity.findViewById(R.id.edit_true_name)).setText("李华");
        View ok = activity.findViewById(R.id.btn_ok);
        ok.performClick();
        // Account and name are filled, so the refusal comes only from the missing QR picture.
        assertEquals("请上传二维码", ShadowToast.getTextOfLatestToast());

        // The camera permission is granted first, so tapping the icon reaches the picker instead
        // of stopping at a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_icon).performClick();
        File qr = File.createTempFile("qrcode", ".png");
        Files.write(qr.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia picked = new LocalMedia();
        picked.setCompressPath(qr.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        // Waits for the QR upload to finish and for its main-thread callback to run, so the
        // uploaded path is in place before OK is tapped.
        waitFor(() -> EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        ok.performClick();
        waitFor(activity::isFinishing);

        // putExtra changes the same intent and returns it, so this reuses the Alipay type with id
        // 1, which makes the screen load the account just saved.
        BindAliOfWeChatActivity again = start(BindAliOfWeChatActivity.class, extras.putExtra("id", 1));
        EditText saved = again.findViewById(R.id.edit_account_num);
        waitFor(() -> saved.length() > 0);
        assertEquals("lihua@example.com", saved.getText().toString());
        assertEquals("李华", ((EditText) again.findViewById(R.id.edit_true_name)).getText().toString());
    }

    @Test
    public void okWaitsForTheNewQrToUploadInsteadOfSavingTheOldOne() throws Exception {
        signIn("13800000037");
        // Seeds an existing Alipay account directly on the server, with account_type 1 and an old
        // QR path, so the screen opens with a saved image.
        post("13800000037", "user/set_account", "account_type", "1", "true_name", "李华",
                "account_num", "lihua@example.com", "qr_img", "/uploads/old-qr.png");
        BindAliOfWeChatActivity activity = start(BindAliOfWeChatActivity.class,
                new Intent().putExtra("type", BindAliOfWeChatActivity.Ali_Pay).putExtra("id", 1));
        EditText account = activity.findViewById(R.id.edit_account_num);
        // Waiting for the loaded account number makes sure the old QR has been applied before a
        // new one is picked.
        waitFor(() -> account.length() > 0);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_icon).performClick();
        File qr = File.createTempFile("qrcode", ".png");
        Files.write(qr.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia picked = new LocalMedia();
        picked.setCompressPath(qr.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        View ok = activity.findViewById(R.id.btn_ok);
        // This tap lands while the new upload may still be running. The toast shows the screen
        // holds back instead of submitting the old QR.
        ok.performClick();
        assertEquals("请上传二维码", ShadowToast.getTextOfLatestToast());

        waitFor(() -> EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the upload and its callback are done, the same tap saves and closes the screen.
        ok.performClick();
        waitFor(activity::isFinishing);
    }
}
