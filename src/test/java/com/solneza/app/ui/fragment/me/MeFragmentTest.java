package com.solneza.app.ui.fragment.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.ui.activity.home.HomeActivity;
import com.solneza.app.ui.activity.me.PersonalDataActivity;

import org.junit.Test;

import java.util.List;

/** ME1 the Me tab's summary; the teacher sections show for teachers only. */
public class MeFragmentTest extends AppTestCase {

    /** The Me tab's view, opened from the bottom bar. */
    private static View openMe() {
        HomeActivity home = start(HomeActivity.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    @Test
    public void aUserSeesNameBalanceAndCountsWithoutTheTeacherSections() {
        signIn("13800000121");
        server.setBalance(server.signIn("13800000121"), 88);
        View me = openMe();
        waitFor(() -> texts(me).contains("用户0121"));

        List<String> shown = texts(me);
        assertTrue(shown.contains("88"));
        assertTrue(shown.containsAll(List.of("0关注", "0粉丝", "0浏览", "0收藏")));
        assertEquals(View.GONE, me.findViewById(R.id.ll_teacher_fu_wu).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_teacher_hua_ti).getVisibility());
        me.findViewById(R.id.iv_avatar).performClick();
        nextStarted(PersonalDataActivity.class);
    }

    @Test
    public void aTeacherSeesTheTeacherSections() {
        signIn("13900000001");
        View me = openMe();
        waitFor(() -> texts(me).contains("王老师"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_teacher_fu_wu).getVisibility());
    }
}
