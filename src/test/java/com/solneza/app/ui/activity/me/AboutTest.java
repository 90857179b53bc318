/*
 * Checks that the about screen shows the app version and that the third agreement row opens the
 * agreement screen with type "3".
 */
package com.solneza.app.ui.activity.me;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solneza.app.AppTestCase;
import com.solneza.app.R;

import org.junit.Test;

/** ME28 the version and the agreement list. */
public class AboutTest extends AppTestCase {

    @Test
    public void showsTheVersionAndEachAgreementOpensItsText() {
        AboutActivity activity = start(AboutActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Five rows must have arrived from the server, and more than two must be laid out, because
        // row index 2 is read and clicked below.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 2);

        assertEquals("V1.0(1)", ((TextView) activity.findViewById(R.id.tv_visitor)).getText().toString());
        assertEquals("[隐私政策]", texts(list.getChildAt(2)).toString());
        list.getChildAt(2).performClick();
        assertEquals("3", nextStarted(UserAgreementActivity.class).getStringExtra("type"));
    }
}
