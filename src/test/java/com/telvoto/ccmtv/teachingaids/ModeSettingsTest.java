/*
 * Exercises the mode settings screen and its parameter and scoring pages. Pages are found by
 * fragment class, their buttons are clicked, and the results are checked in the reopened screen,
 * the backend's received messages and Utils' stored JSON. teacher sets the signed-in user and
 * picks Bluetooth or WiFi mode, which decides whether saves go to the backend or stay on the
 * device. Bluetooth tests set up MainActivity2 before the settings screen so that the presets it
 * reads are present.
 */
package com.telvoto.ccmtv.teachingaids;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.ccmtv.teachingaids.activity.main.MainActivity2;
import com.telvoto.ccmtv.teachingaids.activity.mould.MouldSettingActivity;
import com.telvoto.ccmtv.teachingaids.activity.mould.ParameterSettingFragment;
import com.telvoto.ccmtv.teachingaids.activity.mould.ParameterSettingFragmentWiFi;
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity2;
import com.telvoto.ccmtv.teachingaids.activity.mould.ScoringSettingFragment;
import com.telvoto.ccmtv.teachingaids.activity.mould.ScoringSettingFragmentWiFi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mode settings screen with its parameter and scoring pages. */
public class ModeSettingsTest extends AppTest {

    /** A teacher of hospital 1 signed in, as the login leaves Utils, in the given mode. */
    private void teacher(boolean bluetooth) {
        // The hospital id and user type saved here match the arguments given to addUser: type 2,
        // hospital 1.
        Utils.saveUid(backend.addUser("teacher", "pw", "王老师", 2, 1));
        Utils.saveHosid("1");
        Utils.saveUserType("2");
        Utils.setBluetooth(bluetooth);
    }

    /** The settings screen of a mode, opened as the practice screens' settings button opens it. */
    private static Activity settings(String type) throws InterruptedException {
        // The mode is passed as the string extra "type", for example "1", "2" or "3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MouldSettingActivity.class).putExtra("type", type);
        // Not destroyed afterwards; the 800 ms idle lets its pages load their values.
        Activity settings = Robolectric.buildActivity(MouldSettingActivity.class, intent).setup().get();
        Host.idle(800);
        return settings;
    }

    @Test
    public void inWifiModeThePracticeScreensSettingsSaveTheModeOnTheBackendAndBringItBack() throws Exception {
        teacher(false);
        connect();
        // Opens the WiFi practice screen in mode 2 for dummy D1 and the signed-in teacher.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity2.class)
                .putExtra("type", "2").putExtra("dummy_id", "D1").putExtra("uid", Utils.getUid());
        ActivityController<PracticeActivity2> practice = Robolectric.buildActivity(PracticeActivity2.class, intent).setup();
        Host.idle(500);
        assertTrue(Host.tap(practice.get().getWindow().getDecorView(), "设置"));
        // Host.next launches the settings intent the practice screen started.
        Activity settings = Host.next(practice.get());
        assertTrue(settings instanceof MouldSettingActivity);
        // Delivers the connectivity broadcast directly, so the screen asks the backend for the
        // mode's settings; the idle lets the reply fill the pages.
        networkUp(settings);
        Host.idle(800);
        // page throws AssertionError if a fragment of that class is not attached.
        View params = page(settings, ParameterSettingFragment.class), scores = page(settings, ScoringSettingFragment.class);
        assertEquals("8", text(params, R.id.tv_interval)); // mode 2's preset, from the backend

        // Interval 8 plus one gives the 9 expected in the saved message.
        params.findViewById(R.id.btn_interval_plus).performClick();
        params.findViewById(R.id.btn_save).performClick();
        // Pulse up one and cpr down one (90 to 89) keep the total unchanged, so the scoring save
        // is accepted.
        scores.findViewById(R.id.btn_pulse_plus).performClick();
        scores.findViewById(R.id.btn_cpr_decrease).performClick();
        scores.findViewById(R.id.btn_save).performClick();
        Host.idle(800);
        // Each sent call returns the last matching message.
        JSONObject param = sent("CPR_setParamSetData"), score = sent("CPR_setScoreSetData");
        assertEquals("2", param.getString("type"));
        assertEquals("9", param.getString("interval_time"));
        assertEquals("2", score.getString("type"));
        assertEquals("3", score.getString("pulse_detection_score"));
        assertEquals("89", score.getString("cpr_score"));
        // The saved mode 2 parameters are also kept in Utils as JSON, the interval stored as the
        // string "9".
        assertTrue(Utils.getSimulationmodeSetting().contains("\"interval_time\":\"9\""));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        settings.finish();
        // A fresh screen shows the saved values, proving they came back from the backend or Utils
        // rather than from the old views.
        Activity again = settings("2");
        assertEquals("9", text(page(again, ParameterSettingFragment.class), R.id.tv_interval));
        assertEquals("3", text(page(again, ScoringSettingFragment.class), R.id.et_pulse));
        assertEquals("89", text(page(again, ScoringSettingFragment.class), R.id.et_cpr));
        practice.pause().stop().destroy(); // its socket receiver leaves with it
    }

    @Test
    public void inBluetoothModeSettingsAreSavedOnlyOnTheDeviceAndComeBack() throws Exception {
        teacher(true);
        connect();
        Robolectric.buildActivity(MainActivity2.class).setup(); // the CPR home stores each mode's presets
        // Mode 1's preset interval is 15.
        Activity settings = settings("1");
        View params = page(settings, ParameterSettingFragment.class), scores = page(settings, ScoringSettingFragment.class);
        assertEquals("15", text(params, R.id.tv_interval));

        // Cycles plus one reaches 6; emergency up one and cpr down one keep the score total
        // unchanged.
        params.findViewById(R.id.btn_cycles_plus).performClick();
        params.findViewById(R.id.btn_save).performClick();
        scores.findViewById(R.id.btn_emergency_plus).performClick();
        scores.findViewById(R.id.btn_cpr_decrease).performClick();
        scores.findViewById(R.id.btn_save).performClick();
        Host.idle(500);
        // Finished before reopening, so the new screen must read the values from storage.
        settings.finish();

        Activity again = settings("1");
        assertEquals("6", text(page(again, ParameterSettingFragment.class), R.id.tv_cycles));
        assertEquals("3", text(page(again, ScoringSettingFragment.class), R.id.et_emergency));
        assertEquals("89", text(page(again, ScoringSettingFragment.class), R.id.et_cpr));
        // Matches by substring; no save message of either kind may reach the backend in Bluetooth
        // mode.
        assertFalse(backend.received().stream().anyMatch(m -> m.contains("CPR_setParamSetData") || m.contains("CPR_setScoreSetData")));
    }

    @Test
    public void scoresNotSummingTo100AreRefusedAndRollBackRestoresTheModesPresets() throws Exception {
        teacher(true);
        Robolectric.buildActivity(MainActivity2.class).setup();
        // Captured first so the refused save can be shown to leave the stored score JSON
        // untouched.
        String stored = Utils.getActualcombatScoreSetting();
        Activity settings = settings("3");
        View params = page(settings, ParameterSettingFragment.class), scores = page(settings, ScoringSettingFragment.class);

        // Raising cpr with nothing lowered moves the total off 100, which the save must refuse.
        scores.findViewById(R.id.btn_cpr_plus).performClick();
        scores.findViewById(R.id.btn_save).performClick();
        assertEquals("总分必须为100分", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, Utils.getActualcombatScoreSetting());
        scores.findViewById(R.id.btn_roll_back).performClick();
        // Rolling back restores mode 3's cpr preset of 90.
        assertEquals("90", text(scores, R.id.et_cpr));

        // Three changes are made before the roll back, so each one must be undone.
        params.findViewById(R.id.btn_interval_plus).performClick();
        params.findViewById(R.id.lswitch_interval_time).performClick();
        params.findViewById(R.id.lswitch_press_frequency).performClick();
        params.findViewById(R.id.btn_roll_back).performClick();
        // mode 3: an interval of 8 scored, the frequency not scored (modes 1 and 2 differ in these)
        assertEquals("8", text(params, R.id.tv_interval));
        assertTrue(((CompoundButton) params.findViewById(R.id.lswitch_interval_time)).isChecked());
        assertFalse(((CompoundButton) params.findViewById(R.id.lswitch_press_frequency)).isChecked());
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The WiFi pages: the parameter page shows the backend's settings and stops listening when removed;
     * the scoring counter counts up from an emptied field.
     */
    @Test
    public void theWifiPagesShowTheBackendsSettingsLeaveWithTheirViewAndCountFromAnEmptiedField() throws Exception {
        teacher(false);
        connect();
        // A bare AppCompatActivity hosts both WiFi pages in its content view, without the settings
        // screen around them.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ParameterSettingFragmentWiFi params = new ParameterSettingFragmentWiFi();
        ScoringSettingFragmentWiFi scores = new ScoringSettingFragmentWiFi();
        // commitNow attaches both fragments synchronously, so their views exist when the idle
        // ends.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, params).add(android.R.id.content, scores).commitNow();
        Host.idle(800);
        assertTrue(((CompoundButton) params.requireView().findViewById(R.id.lswitch_voice_reminder)).isChecked()); // mode 1's preset

        // After the removal, a pushed parameter reply must find no listener from the removed page;
        // the test passes as long as delivering it does not throw.
        host.getSupportFragmentManager().beginTransaction().remove(params).commitNow();
        backend.push(new JSONObject().put("act", "CPR_getParamSetData").put("data", new JSONObject().put("op_time", "60")).toString());
        Host.idle(500);

        ((TextView) scores.requireView().findViewById(R.id.physician_discrimination_ed)).setText("");
        // Counting up from an emptied field gives "1".
        scores.requireView().findViewById(R.id.physician_discrimination_add).performClick();
        assertEquals("1", text(scores.requireView(), R.id.physician_discrimination_ed));
    }

    /** The connectivity broadcast as Android hands it to the screen (a context wrapping it). */
    private static void networkUp(Activity activity) {
        // Calls onReceive directly on the test thread for the activity's own connectivity
        // receivers, matched by the activity or its base context; nothing is queued.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if ((receiver.context == activity || receiver.context == activity.getBaseContext()) && receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                receiver.broadcastReceiver.onReceive(new ContextWrapper(activity), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    private static View page(Activity settings, Class<? extends Fragment> type) {
        // The first attached fragment that is an instance of type wins.
        for (Fragment fragment : ((FragmentActivity) settings).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static String text(View root, int id) {
        // Throws if the id is absent or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The last message with this act that the app sent. */
    private JSONObject sent(String act) throws Exception {
        // Matches the act as a quoted substring anywhere in a message; reduce keeps the last
        // match, and orElseThrow throws when none arrived.
        return new JSONObject(backend.received().stream().filter(m -> m.contains("\"" + act + "\"")).reduce((a, b) -> b).orElseThrow());
    }
}
