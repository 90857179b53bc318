/*
 * Tests the voice-call flow started from a teacher's profile screen in Robolectric. Before each
 * test, the caller is signed in to the API server and to the calling component, and audio
 * recording permission is granted. One test plays the teacher with a second IM client and a
 * sub-room of the call engine. It catches the invitation, accepts it, joins the room named in the
 * invitation data, waits for the in-call status, hangs up and expects the balance to fall from 100
 * to 90. The other test sets a balance of 40 and expects a recharge prompt and no call screen.
 */
package com.solneza.app.audiocall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.solneza.app.AppTestCase;
import com.solneza.app.R;
import com.solneza.app.audiocall.model.TRTCCalling;
import com.solneza.app.ui.activity.find.FindUserDataActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** M4 calling a teacher from the profile: the teacher answers, the talk is billed, hang-up ends it. */
public class TRTCAudioCallTest extends AppTestCase {

    private String mToken;
    private String mTeacherId;

    @Before
    public void signInToTheServerAndIm() {
        Application app = RuntimeEnvironment.getApplication();
        int uid = signIn("13800000091");
        // mToken is the caller's token, used to set and read the caller's balance on the server.
        mToken = server.signIn("13800000091");
        // The teacher id is the server's uid for the second phone; the profile and the call are
        // both opened for that user.
        mTeacherId = String.valueOf(server.uid(server.signIn("13900000001")));
        TRTCCalling.sharedInstance(app).login(0, String.valueOf(uid), "sig", null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private FindUserDataActivity openProfile() {
        FindUserDataActivity activity = start(FindUserDataActivity.class, new Intent().putExtra("id", mTeacherId));
        TextView price = activity.findViewById(R.id.tv_price_money);
        TextView name = activity.findViewById(R.id.tv_nick_name);
        // The test waits until the price and the name are shown, meaning the profile request has
        // finished, before any button is pressed.
        waitFor(() -> price.length() > 0 && name.length() > 0);
        return activity;
    }

    @Test
    public void theTeacherAnswersAndTheTalkIsBilledWhenTheCallerHangsUp() throws Exception {
        server.setBalance(mToken, 100);
        V2TIMManager teacher = V2TIMManager.newClient();
        teacher.login(mTeacherId, "sig", null);
        // Filled in by the listener and polled by waitFor. Index 0 holds the invite id and index 1
        // the invitation's data, whose room_id the teacher joins.
        String[] invitation = new String[2];
        teacher.getSignalingManager().addSignalingListener(new V2TIMSignalingListener() {
            @Override
            public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
                invitation[0] = inviteID;
                invitation[1] = data;
            }
        });
        FindUserDataActivity profile = openProfile();

        profile.findViewById(R.id.btn_tong_hua).performClick();
        // In Robolectric the click only records a started intent, so the call screen is built here
        // from that intent; nextStarted also checks the screen is declared in the manifest.
        TRTCAudioCallActivity call = start(TRTCAudioCallActivity.class, nextStarted(TRTCAudioCallActivity.class));
        assertEquals("王老师", ((TextView) call.findViewById(R.id.tv_user_name)).getText().toString());
        waitFor(() -> invitation[0] != null);

        teacher.getSignalingManager().accept(invitation[0], "", null);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.userId = mTeacherId;
        params.roomId = new JSONObject(invitation[1]).getInt("room_id");
        TRTCCloud teacherRoom = TRTCCloud.sharedInstance(call).createSubCloud();
        teacherRoom.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        teacherRoom.startLocalAudio();
        TextView status = call.findViewById(R.id.tv_status);
        waitFor(() -> "通话中".contentEquals(status.getText()) && !profile.isShowDialog());

        call.findViewById(R.id.btn_hangup).performClick();
        assertTrue(call.isFinishing());
        // Billing happens asynchronously after hang-up, so the test polls until the balance has
        // dropped from 100 to 90.
        waitFor(() -> server.balance(mToken) == 90);
        teacherRoom.exitRoom();
    }

    @Test
    public void lessThanFiveMinutesOfMoneyAsksForARecharge() {
        // With 40, tapping call must show the recharge dialog instead of starting the call screen,
        // as the two asserts below check.
        server.setBalance(mToken, 40);
        FindUserDataActivity profile = openProfile();

        profile.findViewById(R.id.btn_tong_hua).performClick();

        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足,请充值"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
