/*
 * Robolectric tests of a user becoming a teacher and of a teacher managing services. Each test
 * signs a phone number into the fake server, starts an activity and clicks through it. A start
 * captured with nextStarted is then started explicitly, since Robolectric only records launched
 * intents. The tests check each validation toast and then the data the fake server stored. The
 * services and rows helpers start a fresh list activity to read state back from the server.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.PathUtils;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.fragment.me.ApplyeDataFragment;
import com.solneza.app.ui.fragment.me.ApplyeTeacheFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** ME24 applying as a teacher; ME20 my services, ME21 adding one, ME22 the call price, ME23 calls on/off. */
public class TeacherTest extends AppTestCase {

    @Test
    public void aUserWhoNeverAppliedIsLedFromTheMeTabToTheAgreement() {
        signIn("13800000023");
        View me = openMe();
        // Waiting for the nickname ensures the Me page has loaded the profile before its apply
        // button is clicked.
        waitFor(() -> texts(me).contains("用户0023"));
        me.findViewById(R.id.btn_shen_qing_ru_zhu).performClick();
        ApplyePrepareActivity activity = start(ApplyePrepareActivity.class, nextStarted(ApplyePrepareActivity.class));
        activity.findViewById(R.id.btn_ok).performClick();
        // Confirming before the agreement box is ticked only shows this toast and launches
        // nothing.
        assertEquals("请阅读协议", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_tv_xie_yi).performClick();
        // The agreement page is opened with type "5".
        assertEquals("5", nextStarted(UserAgreementActivity.class).getStringExtra("type"));
        activity.findViewById(R.id.btn_chbox).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        nextStarted(ApplyeEnterActivity.class);
    }

    @Test
    public void anApplicationInTwoStepsIsStoredForReview() throws Exception {
        int uid = signIn("13800000024");
        ApplyeEnterActivity activity = start(ApplyeEnterActivity.class, null);
        File regions = new File(PathUtils.getExternalAppFilesPath(), "address.json");
        // Step one's area picker needs address.json in the app's external files directory, so the
        // test waits for that file as well as for the fragment.
        waitFor(() -> fragment(activity, ApplyeTeacheFragment.class) != null && regions.exists());
        View step1 = fragment(activity, ApplyeTeacheFragment.class).getView();
        fill(step1, R.id.edit_real_name, "李华");
        fill(step1, R.id.edit_nick_name, "李老师");
        fill(step1, R.id.edit_self_title, "心理咨询师");
        fill(step1, R.id.edit_wx, "lihua_wx");
        fill(step1, R.id.edit_mobile, "13800000024");
        step1.findViewById(R.id.tv_btn_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((ViewGroup) sex.findViewById(R.id.ll_menu_list)).getChildAt(1).performClick();
        step1.findViewById(R.id.tv_btn_area_code).performClick();
        Dialog area = ShadowDialog.getLatestDialog();
        ((NumberPicker) area.findViewById(R.id.np_address_province)).setValue(1);
        area.findViewById(R.id.tv_ui_confirm).performClick();

        View ok1 = step1.findViewById(R.id.btn_ok);
        // The button is enabled once the text fields are filled, but the fields of interest are
        // only checked on click.
        assertTrue(ok1.isEnabled());
        ok1.performClick();
        assertEquals("请选择擅长领域", ShadowToast.getTextOfLatestToast());
        step1.findViewById(R.id.btn_good_at_0).performClick();
        // Choosing options 0 and 2 is what yields the good_at list ["情感","职场"] stored on the
        // server.
        step1.findViewById(R.id.btn_good_at_2).performClick();
        ok1.performClick();
        ViewPager2 pager = activity.findViewById(R.id.view_pager_2);
        // Passing step one moves the ViewPager2 to page 1, the second step.
        assertEquals(1, pager.getCurrentItem());

        // ViewPager2 creates the second fragment and its view lazily, so both must exist before
        // the fields are read.
        waitFor(() -> fragment(activity, ApplyeDataFragment.class) != null
                && fragment(activity, ApplyeDataFragment.class).getView() != null);
        View step2 = fragment(activity, ApplyeDataFragment.class).getView();
        fill(step2, R.id.edit_working_years, "5");
        fill(step2, R.id.edit_self_des, "擅长情感疏导");
        step2.findViewById(R.id.btn_ok).performClick();
        // The text fields alone are not enough: submitting without a certificate image is refused
        // with this toast.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

        step2.findViewById(R.id.iv_we_media).performClick();
        nextStarted(PictureSelectorActivity.class);
        File picture = File.createTempFile("certificate", ".png");
        // A small non-empty .png file stands in for a picked photo.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picture.getPath());
        // The result is delivered through the picker's static listener as if the user had chosen
        // the file, which starts the upload.
        PictureSelectionConfig.listener.onResult(List.of(media));
        // The upload stores the returned URL in the activity's request object. Submitting before
        // it arrives would hit the missing-image toast again.
        waitFor(() -> activity.getApi().getCertificate_img() != null);
        step2.findViewById(R.id.btn_ok).performClick();
        waitFor(activity::isFinishing);

        // A fresh application is stored with teacher status 0.
        assertEquals(Integer.valueOf(0), server.teacherStatus(uid));
        Map<String, String> application = server.teacherApplication(uid);
        assertEquals("2", application.get("sex"));
        assertEquals("1,440000,440100", application.get("area_code"));
        assertEquals("[\"情感\",\"职场\"]", application.get("good_at"));
        // The image URL points into the fake server's uploads/ directory.
        assertTrue(application.get("certificate_img").startsWith(server.url() + "uploads/"));
        assertEquals("擅长情感疏导", application.get("self_des"));

        View me = openMe();
        waitFor(() -> texts(me).contains("用户0024"));
        me.findViewById(R.id.btn_shen_qing_ru_zhu).performClick();
        // Once an application is pending, the Me page's apply button shows this toast rather than
        // the agreement.
        assertEquals("正在审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myServicesShowWithTheCallSwitchWhichTurnsCallsOff() {
        int uid = signIn("13900000001");
        TeacherServiceManagerActivity activity = services();
        // The first row shows the seeded service's title, its labels each followed by a comma, and
        // its duration.
        assertTrue(texts(rows(activity).getChildAt(0)).containsAll(List.of("情感咨询", "情感,婚恋,", "2天")));
        CompoundButton talk = activity.findViewById(R.id.btn_swc);
        assertTrue(talk.isChecked());

        talk.performClick();
        // The toggle is only saved on the server asynchronously, so the test polls the server's
        // flag.
        waitFor(() -> !server.teacherCallsOn(uid));
        // A fresh activity reads the switch state back from the server, so the switch is unchecked
        // there too.
        assertFalse(services().<CompoundButton>findViewById(R.id.btn_swc).isChecked());
    }

    @Test
    public void theCallPriceIsSetThroughTheDialog() {
        int uid = signIn("13900000001");
        TeacherServiceManagerActivity activity = services();
        activity.findViewById(R.id.btn_she_zhi).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title text is found in its window's decor view.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("设置价格"));
        ((EditText) dialog.findViewById(R.id.et_input_content)).setText("30");
        dialog.findViewById(R.id.tv_ui_confirm).performClick();

        // The price reaches the server asynchronously after confirm.
        waitFor(() -> server.teacherPrice(uid) == 30);
    }

    @Test
    public void aServiceNeedsALabelAndOneDayOptionAndThenLeadsTheList() {
        signIn("13900000001");
        services().getTitleBar().findViewById(R.id.title_bar_right).performClick();
        // The title bar button only records the intent; the add screen is then started directly.
        nextStarted(TeacherServiceAddActivity.class);
        TeacherServiceAddActivity activity = start(TeacherServiceAddActivity.class, null);
        View ok = activity.findViewById(R.id.btn_ok);
        // Confirm stays disabled until the form's fields are filled.
        assertFalse(ok.isEnabled());
        fill(activity.getWindow().getDecorView(), R.id.edit_title, "亲子沟通");
        // The form is the layout holding the add-label button, and the description field is the
        // child right after that button.
        ViewGroup form = (ViewGroup) activity.findViewById(R.id.btn_add_label).getParent();
        // the form's own edit_content, not a label row's
        ((EditText) form.getChildAt(form.indexOfChild(activity.findViewById(R.id.btn_add_label)) + 1)).setText("帮助改善亲子关系");
        fill(form, R.id.edit_money, "150");
        ok.performClick();
        // With title, description and price set, the missing label is the first check to fail.
        assertEquals("请输入标签", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_add_label).performClick();
        // After one click on add label the label list shows two rows, and both are filled.
        waitFor(() -> rows(activity).getChildCount() == 2);
        fill(rows(activity).getChildAt(0), R.id.edit_content, "亲子");
        fill(rows(activity).getChildAt(1), R.id.edit_content, "教育");
        ok.performClick();
        // With labels present, the missing day option is the next check.
        assertEquals("请选择天数", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_chbox_1).performClick();
        activity.findViewById(R.id.btn_chbox_2).performClick();
        // Ticking option 2 unticks option 1, so the day options behave as a single choice.
        assertFalse(activity.<CompoundButton>findViewById(R.id.btn_chbox_1).isChecked());
        ok.performClick();
        waitFor(activity::isFinishing);

        // The new service is the first row, and its labels are joined with a trailing comma each.
        assertEquals(List.of("亲子沟通", "亲子,教育,", "帮助改善亲子关系", "4天"), texts(rows(services()).getChildAt(0)));
    }

    @Test
    public void twentyServicesStayAfterAnEmptyNextPageAndAFailedRefresh() throws Exception {
        // Nineteen services posted here plus the account's existing one make the twenty rows
        // waited for below.
        for (int i = 0; i < 19; i++) {
            post("13900000003", "teach/set_service", "title", "服务" + i, "tips", "婚恋,", "des", "内容",
                    "price", "100", "service_time", "2");
        }
        signIn("13900000003");
        TeacherServiceManagerActivity activity = start(TeacherServiceManagerActivity.class, null);
        SmartRefreshLayout refresh = activity.findViewById(R.id.srl_layout);
        waitFor(() -> rows(activity).getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);

        loadAnEmptyPageThenFailARefresh(refresh);
        assertEquals(20, rows(activity).getAdapter().getItemCount());
        assertFalse(texts(activity.findViewById(R.id.sta_layout)).contains("暂无数据"));
    }

    /**
     * Each call starts a new activity, so it reflects the server's current data. It waits for at
     * least one laid-out row, which assumes the teacher has a service.
     */
    private static TeacherServiceManagerActivity services() {
        TeacherServiceManagerActivity activity = start(TeacherServiceManagerActivity.class, null);
        waitFor(() -> rows(activity).getChildCount() > 0);
        return activity;
    }

    /**
     * Both the service list and the add screen's label list use rv_list, so this works for either
     * activity.
     */
    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.rv_list);
    }

    private static void fill(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /**
     * Returns the first fragment of the given type that the activity's fragment manager holds. It
     * returns null until ViewPager2 has attached one, which is why callers poll it.
     */
    private static <F extends Fragment> F fragment(ApplyeEnterActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
