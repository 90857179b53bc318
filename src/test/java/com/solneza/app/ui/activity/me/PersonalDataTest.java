/*
 * Edits three personal-data fields through their dialogs, waits after each edit for its save
 * request to finish, then opens the screen again and checks the saved values are shown. open()
 * waits until the nickname row holds more than one text, which is taken as the sign that the
 * profile has loaded. waitForTheSave() waits until the EasyHttp client's OkHttp dispatcher has no
 * running calls. That way each edit's request ends before the next dialog is used, and the second
 * visit reads the saved data.
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.hjq.http.EasyConfig;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** ME2 editing personal data: each edit is saved and shown again on the next visit. */
public class PersonalDataTest extends AppTestCase {

    private static PersonalDataActivity open() {
        PersonalDataActivity activity = start(PersonalDataActivity.class, null);
        waitFor(() -> texts(activity.findViewById(R.id.btn_nick_name)).size() > 1);
        return activity;
    }

    private static void waitForTheSave() {
        waitFor(() -> EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void loveStatusBirthdayAndRegionAreSavedAndShownAgain() {
        signIn("13800000131");
        PersonalDataActivity activity = open();

        activity.findViewById(R.id.btn_love_status).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_menu_list)).getChildAt(1).performClick();
        waitForTheSave();

        activity.findViewById(R.id.btn_birthday).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.dp_date_picker)).updateDate(1990, 2, 5);
        date.findViewById(R.id.tv_ui_confirm).performClick();
        waitForTheSave();
        assertTrue(texts(activity.findViewById(R.id.btn_birthday)).contains("1990-03-05"));

        activity.findViewById(R.id.btn_address).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        NumberPicker province = address.findViewById(R.id.np_address_province);
        province.setValue(1);
        // NumberPicker.setValue() does not notify its listener, so the listener is called by hand
        // with old value 0 and new value 1, letting the dialog react as it would to a scroll; the
        // reopened screen must then show 广东省,广州市.
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 1);
        address.findViewById(R.id.tv_ui_confirm).performClick();
        waitForTheSave();

        PersonalDataActivity again = open();
        assertTrue(texts(again.findViewById(R.id.btn_love_status)).contains("已婚"));
        assertTrue(texts(again.findViewById(R.id.btn_address)).contains("广东省,广州市"));
        again.findViewById(R.id.btn_birthday).performClick();
        DatePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.dp_date_picker);
        assertEquals(1990, picker.getYear());
        // getMonth() is zero-based, so 2 confirms that March was saved and read back.
        assertEquals(2, picker.getMonth());
        assertEquals(5, picker.getDayOfMonth());
    }
}
