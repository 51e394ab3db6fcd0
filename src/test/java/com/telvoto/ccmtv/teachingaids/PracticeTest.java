/*
 * Drives the CPR practice screens end to end under Robolectric. Bluetooth runs feed notifications
 * from a simulated manikin, WiFi runs push relayed frames through backend, and replays play stored
 * frames. Each test sets up a user with bluetooth() or student() and opens screens through open()
 * or next(), so close() can tear every one of them down. It then steps the paused main looper 1 ms
 * at a time in handled(), drawTick() or arrived() until the awaited broadcast or chart point
 * appears. Assertions read view texts, gauge block drawables, chart maxima, spoken text, manikin
 * writes, Room rows and the messages sent().
 */
package com.telvoto.ccmtv.teachingaids;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.ChartData;
import com.google.gson.Gson;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.ccmtv.teachingaids.activity.main.MainActivity2;
import com.telvoto.ccmtv.teachingaids.activity.mould.MouldSettingActivity;
import com.telvoto.ccmtv.teachingaids.activity.mould.ParameterSettingFragment;
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity;
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity2;
import com.telvoto.ccmtv.teachingaids.activity.mould.ViewResultsActivity;
import com.telvoto.ccmtv.teachingaids.room.DbManger;
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord;
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData;
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSrcData;
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.manikin.Manikin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bluetooth practice with the manikin, WiFi practice driven by the backend, their replays. */
public class PracticeTest extends AppTest {
    /** A recorded centred press of 58 with a blow of 660 and a prompt, then a blank frame. */
    private static final String FRAMES = "[{\"press\":58,\"blow\":660,\"button\":4,\"airway\":1,\"pressBigNum\":1,\"pressCorrectNum\":2,"
            + "\"pressSmallNum\":3,\"pressSpringbackNum\":2,\"pulseTotalNum\":2,\"blowCorrectNum\":1,\"voicePlay\":\"按压过大\",\"time\":1},"
            + "{\"press\":-1,\"blow\":-1,\"pressBigNum\":1,\"pressCorrectNum\":3,\"pressSmallNum\":3,\"voicePlay\":\"\",\"time\":1}]";
    /**
     * The Robolectric application, set in listen() before any test or helper uses it.
     */
    private Context app;
    /**
     * Every controller built by open(), kept so close() can pause, stop and destroy each one after
     * the test.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * The act of every local broadcast, in arrival order and with duplicates kept; handled()
     * counts occurrences of an act, while arrived() only checks that the act is present.
     */
    private final List<String> acts = new ArrayList<>();
    /**
     * Parses the broadcast's "message" extra as JSON; a message that is not JSON fails the test,
     * and one without "act" adds an empty string through optString.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                acts.add(new JSONObject(intent.getStringExtra("message")).optString("act"));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
    };
    /**
     * Set only by bluetooth(), so presses(), blows() and handled() are usable only in tests that
     * called it.
     */
    private Manikin manikin;
    /**
     * The practice screen last passed to start(); handled() waits for its draw tick, so start()
     * must come before any press or blow.
     */
    private Activity screen;

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        // each heart beat would otherwise move the clock ~300 ms and skip draw ticks
        ShadowChoreographer.setPaused(true);
        // The same receiver instance is unregistered in close(), so broadcasts from one test do
        // not land in the next test's list.
        ServiceUtil.INSTANCE.doRegisterReceiver(app, receiver);
    }

    /** The local broadcasts outlive a test: every screen opened here is destroyed. */
    @After
    public void close() {
        // Screens are destroyed before the receiver is unregistered, so broadcasts sent during
        // teardown are still received.
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        ServiceUtil.INSTANCE.doUnRegisterReceiver(app, receiver);
        // Restores normal choreographer timing for whatever runs after this test.
        ShadowChoreographer.setPaused(false);
    }

    // ------------------------------------------------------------ Bluetooth

    @Test
    public void aPracticeRunFromTheHomeStartsTheManikinScoresByTheModeSavesAndSyncs() throws Exception {
        bluetooth();
        // Practice mode "1" is tuned to a 3 s run of one cycle with 2 presses and 1 blow, passing
        // at a 50% blow rate.
        Activity practice = fromHome("练习模式", "1", "op_time", "3", "circle_times", "1", "press_times", "2",
                "blow_times", "1", "blow_qualified_rate", "50");
        assertEquals("模式：日常练习", text(practice, R.id.practice_model));
        // The heartbeat target is press_times x circle_times, here 2 x 1.
        assertEquals("(2)", text(practice, R.id.practice_heartbeat));
        start(practice);
        // The first write to the work-mode characteristic after start is the single byte 1.
        assertArrayEquals(new byte[]{1}, manikin.written(Manikin.WORK_MODEL).get(0));
        // Tapping the consciousness step ticks its check box, which later scores 2 points.
        Host.tap(practice.getWindow().getDecorView(), "意识判断");
        assertTrue(((CompoundButton) practice.findViewById(R.id.check_1)).isChecked());
        // A raw press of 100 lights 10 of the 12 press blocks.
        handled(manikin.press((byte) 100), "CPR_R_press_data_up");
        assertEquals(10, lit(practice, "press", R.drawable.block_one_view_normal));
        // Release, press, release: together with the press above, this makes two presses, each
        // followed by a springback.
        presses(0, 100, 0);
        handled(manikin.airway((byte) 1), "CPR_R_airway_data_up");
        // A raw blow of 60 lights 7 breath blocks and is drawn as 660, so each raw unit is 11.
        handled(manikin.blow((byte) 60), "CPR_R_blow_data_up");
        assertEquals(7, lit(practice, "breath", R.drawable.block_one_view_normal));
        blows(0, 60, 0); // the second blow closes the cycle
        // Two correct presses, two springbacks, a pulse count of 2 and one correct blow.
        assertEquals(Arrays.asList("2", "2", "2", "1"), texts(practice, R.id.press_correct_num, R.id.springback_num,
                R.id.pulse_num, R.id.press_correct_num2));
        assertEquals(52f, ((BarLineChartBase<?>) practice.findViewById(R.id.chart1)).getData().getYMax(), 0.01); // 58 drawn below the limit
        assertEquals(660f, ((BarLineChartBase<?>) practice.findViewById(R.id.chart2)).getData().getYMax(), 0.01);

        Host.idle(3000); // op_time runs out
        assertEquals("开始", text(practice, R.id.cpr_start));
        // On success the screen speaks its success prompt and writes pupil 1 and pulse 3 to the
        // manikin.
        assertEquals("抢救成功", last(spoken()));
        assertArrayEquals(new byte[]{1}, last(manikin.written(Manikin.PUPIL)));
        assertArrayEquals(new byte[]{3}, last(manikin.written(Manikin.PULSE)));
        TrainRecord record = saved();
        // Result 1 and type 1, then the counts above, then the scores: 89 for CPR plus 2 for the
        // consciousness check gives a sum of 91.
        assertEquals(Arrays.asList(1, 1, 1, 2, 2, 2, 1, 89, 2, 91), Arrays.asList(record.getResult(), record.getType(),
                record.getCircle_times(), record.getPress_times(), record.getPress_correct_num(), record.getBlow_times(),
                record.getBlow_correct_num(), record.getCpr_score(), record.getConsciousness_discrimination_score(), record.getSum_score()));
        assertEquals("CPR001", record.getDummy_id());
        assertTrue(record.getSynced()); // the backend's reply marks it
        DbManger db = DbManger.Companion.getDbManger();
        // The settings row is keyed by the record's identifier and keeps the tuned op_time 3, 1
        // cycle and 2 presses, with a CPR score setting of 90.
        TrainRecordSetData set = db.getTrainRecordSetDao().getAchievementIdTrainRecordSetData(record.getIdentifier());
        assertEquals(Arrays.asList(3, 1, 2, 90), Arrays.asList(set.getSet_op_time(), set.getSet_circle_times(),
                set.getSet_press_times(), set.getSet_cpr_score()));
        // The stored raw frames include the 58 that the press of 100 was drawn as.
        assertTrue(hasPress(new JSONArray(db.getTrainRecordSrcDataDao().getAchievementIdTrainRecordSrcData(record.getIdentifier()).getData())));
        boolean toPc = false;
        // The frames may be spread over several CPR_BLE_data_up messages, so the check ORs across
        // all of them.
        for (JSONObject up : sent("CPR_BLE_data_up")) {
            toPc |= hasPress(new JSONArray(up.getString("data")));
        }
        assertTrue(toPc);
    }

    /** Simulation scores depth and size and checks the press frequency per minute. */
    @Test
    public void aSimulationRunIsScoredByDepthSizeAndAPerMinutePressFrequency() throws Exception {
        bluetooth();
        // Simulation mode "2" with a press frequency window of 10-300 a minute and a 60% blow
        // rate.
        Activity practice = fromHome("考核模式", "2", "op_time", "3", "circle_times", "1", "press_times", "2", "blow_times", "1",
                "press_frequency_min", "10", "press_frequency_max", "300", "blow_qualified_rate", "60");
        assertEquals("模式：模拟考核", text(practice, R.id.practice_model));
        start(practice);
        handled(manikin.button((byte) 4), "CPR_R_button_data_up"); // centred
        // Two presses of 100, each released, both centred after the button frame above.
        presses(100, 0, 100, 0);
        handled(manikin.airway((byte) 1), "CPR_R_airway_data_up");
        // Three blows, which the record later shows as blow_times 3.
        blows(60, 0, 60, 0, 60, 0);
        assertEquals(Arrays.asList("2", "2"), texts(practice, R.id.press_correct_num, R.id.press_correct_num2));
        Host.idle(3000); // 2 presses in 1-3 s: 40-120 a minute (per second 0-2, below 10)
        assertEquals("抢救成功", last(spoken()));
        TrainRecord record = saved();
        // Result 1, type 2, three blows and the same CPR score of 89 as the practice run.
        assertEquals(Arrays.asList(1, 2, 3, 89), Arrays.asList(record.getResult(), record.getType(), record.getBlow_times(), record.getCpr_score()));
    }

    /** Stopped early; the clock of a run of 3601 s shows 00:59 once under an hour. */
    @Test
    public void stoppingEarlyEndsTheRunAsAFailureAndSavesIt() throws Exception {
        bluetooth();
        // A run of 3601 s, so the clock starts just over an hour.
        Activity practice = fromHome("练习模式", "1", "op_time", "3601");
        start(practice);
        presses(100, 0);
        Host.idle(1500);
        // 3599 s left is 0 h 59 min 59 s, so time_h reads 00 and time_m reads 59.
        assertEquals(Arrays.asList("00", "59"), texts(practice, R.id.time_h, R.id.time_m));
        // Tapping the stop label ends the run before op_time runs out.
        assertTrue(Host.tap(practice.getWindow().getDecorView(), "结束"));
        Host.idle(1500);
        assertEquals("开始", text(practice, R.id.cpr_start));
        assertTrue(practice.findViewById(R.id.btn_setting).isEnabled());
        assertEquals("抢救失败", last(spoken()));
        // On failure the manikin is written pupil 2 and pulse 1, while the life status sent to
        // backend reports pulse "3" and pupil "2".
        assertArrayEquals(new byte[]{2}, last(manikin.written(Manikin.PUPIL)));
        assertArrayEquals(new byte[]{1}, last(manikin.written(Manikin.PULSE)));
        JSONObject life = last(sent("CPR_BLE_robot_life_status"));
        assertEquals("3", life.getString("pulse_status"));
        assertEquals("2", life.getString("pupil_status"));
        TrainRecord record = saved();
        // Result 2 marks the failure, with the single press counted and a sum score of 0.
        assertEquals(Arrays.asList(2, 1, 0), Arrays.asList(record.getResult(), record.getPress_times(), record.getSum_score()));
    }

    @Test
    public void theLifeDialogShowsTheManikinsPupilAndPulseAndWritesThem() throws Exception {
        bluetooth();
        Activity practice = fromHome("练习模式", "1");
        View screen = practice.getWindow().getDecorView();
        // The life-signs dialog opens with labels showing the manikin's current pupil and pulse
        // state.
        assertTrue(Host.tap(screen, "生命体征"));
        Host.idle(600);
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("散大", "停止跳动")));
        // Each tap switches the state; the label then shows the other value, as checked below.
        assertTrue(Host.tap(screen, "散大"));
        Host.idle(300);
        assertTrue(Host.tap(screen, "停止跳动"));
        Host.idle(300);
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("聚焦", "跳动")));
        // After the two taps the manikin has been written pupil 1 and pulse 3, the same values a
        // successful run writes.
        assertArrayEquals(new byte[]{1}, last(manikin.written(Manikin.PUPIL)));
        assertArrayEquals(new byte[]{3}, last(manikin.written(Manikin.PULSE)));
    }

    /** Offline, a record saved in Room replays from its result; each frame lights the gauges. */
    @Test
    public void aSavedRecordReplaysFromItsResultFrameByFrame() throws Exception {
        // An offline Bluetooth teacher with no manikin connected, so the replay must come from
        // Room alone.
        Utils.saveUid("7");
        Utils.setBluetooth(true);
        Utils.saveNetWorkStatus(false);
        DbManger db = DbManger.Companion.getDbManger();
        TrainRecord record = new TrainRecord();
        record.setUid("7");
        record.setTotal_time(1);
        record.setConsciousness_discrimination_score(2);
        // Room assigns the identifier; setting it back on the record makes the Gson JSON passed to
        // the result screen carry it.
        int id = (int) db.getTrainRecordDao().insert(record);
        record.setIdentifier(id);
        TrainRecordSetData set = new TrainRecordSetData();
        set.setAchievement_id(id);
        set.setSet_press_times(2);
        set.setSet_circle_times(1);
        // Depth limits of 50-60 for the replay to score FRAMES against.
        set.setSet_press_depth_min(50);
        set.setSet_press_depth_max(60);
        db.getTrainRecordSetDao().insert(set);
        TrainRecordSrcData frames = new TrainRecordSrcData();
        frames.setAchievement_id(id);
        frames.setData(FRAMES);
        db.getTrainRecordSrcDataDao().insert(frames);
        // Only the record travels in the intent, with no achievement_id, so the result screen
        // reads the rest from Room.
        Activity result = open(ViewResultsActivity.class, new Intent(app, ViewResultsActivity.class).putExtra("type", "1")
                .putExtra("uid", "7").putExtra("TrainRecord", new Gson().toJson(record)));
        assertTrue(Host.tap(result.getWindow().getDecorView(), "回放"));
        Activity replay = next(result);
        assertTrue(replay instanceof PracticeActivity);
        assertEquals("模式：日常练习（回放）", text(replay, R.id.practice_model));
        assertTrue(((CompoundButton) replay.findViewById(R.id.check_1)).isChecked());
        // The target "(2)" comes from the stored setting: 2 presses x 1 cycle.
        plays(replay, "(2)");
    }

    /** The scoring rules: a press counts only when centred, depth and size against the limits, blows only with the airway open. */
    @Test
    public void depthAndSizeAreScoredByTheLimitsOnlyForCentredPressesAndAnOpenAirway() throws Exception {
        bluetooth();
        open(MainActivity2.class, new Intent(app, MainActivity2.class)); // stores the modes' presets
        // Opened directly in simulation mode with the presets the home screen stored.
        Activity practice = open(PracticeActivity.class, new Intent(app, PracticeActivity.class).putExtra("type", "2")
                .putExtra("dummy_id", "CPR001"));
        start(practice);
        presses(100, 0); // not centred
        assertEquals(Arrays.asList("0", "0"), texts(practice, R.id.press_correct_num, R.id.springback_num));
        handled(manikin.button((byte) 4), "CPR_R_button_data_up");
        // Centred from here on; 120 and 60 scale by 0.58 per raw unit.
        presses(120, 0, 60, 0); // 69.6 and 34.8 against 50-60
        // 69.6 is over 60 and 34.8 is under 50, so one press is big, one is small, none is
        // correct, and both springback.
        assertEquals(Arrays.asList("1", "0", "1", "2"), texts(practice, R.id.press_big_num, R.id.press_correct_num,
                R.id.press_small_num, R.id.springback_num));
        // With the airway closed the blow is not scored at all.
        blows(60, 0); // airway closed
        assertEquals("0", text(practice, R.id.press_correct_num2));
        handled(manikin.airway((byte) 1), "CPR_R_airway_data_up");
        blows(100, 0); // 1100 against 500-1000
        // 1100 is over 1000, so the blow counts as big and not correct.
        assertEquals(Arrays.asList("1", "0"), texts(practice, R.id.press_big_num2, R.id.press_correct_num2));
        // Each rule that was broken also produced its own spoken prompt.
        assertTrue(spoken().containsAll(Arrays.asList("按压过大", "按压过小", "请打开气道", "吹气过大")));
    }

    /** The blows of each cycle count from 0 again, so a second correct cycle scores its blows too. */
    @Test
    public void everyCyclesBlowsAreScoredSoTwoCorrectCyclesSucceed() throws Exception {
        bluetooth();
        // Two cycles of 3 presses and 2 blows each in 4 s, passing at a 60% blow rate.
        Activity practice = fromHome("练习模式", "1", "op_time", "4", "circle_times", "2", "press_times", "3",
                "blow_times", "2", "blow_qualified_rate", "60");
        start(practice);
        // The airway is opened once and stays open for both cycles.
        handled(manikin.airway((byte) 1), "CPR_R_airway_data_up");
        for (int cycle = 0; cycle < 2; cycle++) {
            presses(100, 0, 100, 0, 100, 0);
            blows(60, 0, 60, 0, 60, 0); // the third blow closes the cycle
        }
        // The running total of correct blows over both cycles is 4, two from each.
        assertEquals("4", text(practice, R.id.press_correct_num2));
        // The 4 s op_time runs out and the run is judged.
        Host.idle(4000);
        assertEquals("抢救成功", last(spoken()));
    }

    // ------------------------------------------------------------ WiFi

    @Test
    public void aStudentsWifiRunStartsTheManikinAndTheRelayedFramesMoveTheScreen() throws Exception {
        // A WiFi student, so the mode button opens PracticeActivity2 instead of PracticeActivity.
        student();
        Activity home = open(MainActivity2.class, new Intent(app, MainActivity2.class));
        assertTrue(Host.tap(home.getWindow().getDecorView(), "练习模式"));
        Activity practice = next(home);
        assertTrue(practice instanceof PracticeActivity2);
        // Gives the screen time to load the mode and the dummy list.
        Host.idle(800);
        assertEquals("(150)", text(practice, R.id.practice_heartbeat)); // the mode's 30 presses x 5 cycles
        dropDown(practice.findViewById(R.id.practice_user_wifi)).performItemClick(null, 1, 1); // CPR001
        assertTrue(Host.tap(practice.getWindow().getDecorView(), "开始"));
        Host.idle(800);
        // The start request sent to backend names the chosen dummy.
        assertEquals("CPR001", last(sent("CPR_setRobotStart")).getString("dummy_id"));
        assertEquals("停止", text(practice, R.id.cpr_start));
        assertFalse(practice.findViewById(R.id.btn_setting).isEnabled());

        // The relayed press frame travels Base64 encoded under "data"; it must move the screen
        // like a Bluetooth press of 100.
        push("CPR_R_press_data_up", new JSONObject().put("data", Base64.getEncoder().encodeToString(new byte[]{0, 0, 4, 100, 0})));
        // arrived() sleeps in real time between looper steps, giving the push time to come in.
        arrived("CPR_R_press_data_up");
        drawTick(practice);
        assertEquals(10, lit(practice, "press", R.drawable.block_one_view_normal));
        assertEquals(R.mipmap.icon_mould_22, image(practice, R.id.press_position_center));
        // Unlike the Bluetooth run, the relayed 58 is drawn as 58.
        assertEquals(58f, ((BarLineChartBase<?>) practice.findViewById(R.id.chart1)).getData().getYMax(), 0.01);
        push("CPR_R_blow_data_up", new JSONObject().put("data", Base64.getEncoder().encodeToString(new byte[]{0, 0, 60, 0})));
        arrived("CPR_R_blow_data_up");
        drawTick(practice);
        assertEquals(7, lit(practice, "breath", R.drawable.block_one_view_normal));
        assertEquals(660f, ((BarLineChartBase<?>) practice.findViewById(R.id.chart2)).getData().getYMax(), 0.01);
        // The relayed feedback sets the counters directly, without any presses being counted on
        // the phone.
        push("CPR_R_press_feedback", new JSONObject("{press_big_num:'1',press_correct_num:'2',press_small_num:'3',springback_num:'2',pulse_num:'2'}"));
        // The blank blow_small_num is shown as "0", as the check below shows.
        push("CPR_R_blow_feedback", new JSONObject("{blow_big_num:'0',blow_correct_num:'1',blow_small_num:''}"));
        push("CPR_R_press_message", new JSONObject().put("voice", "按压过大"));
        // Result "1" is spoken as the success prompt, the last thing the screen says.
        push("CPR_R_assessment_results", new JSONObject().put("result", "1"));
        arrived("CPR_R_assessment_results");
        assertEquals(Arrays.asList("1", "2", "3", "2", "2", "1", "0"), texts(practice, R.id.press_big_num, R.id.press_correct_num,
                R.id.press_small_num, R.id.springback_num, R.id.pulse_num, R.id.press_correct_num2, R.id.press_small_num2));
        assertTrue(spoken().containsAll(Arrays.asList("开始", "按压过大")));
        assertEquals("抢救成功", last(spoken()));

        Host.idle(2000); // the start button takes one tap in 2 s
        assertTrue(Host.tap(practice.getWindow().getDecorView(), "停止"));
        Host.idle(800);
        assertEquals("开始", text(practice, R.id.cpr_start));
        assertTrue(practice.findViewById(R.id.btn_setting).isEnabled());
    }

    /** Back from the settings the mode reloads, and the second dummy list replaces the first. */
    @Test
    public void theSettingsRoundTripReloadsTheModeAndTheDummyListDoesNotRepeat() throws Exception {
        String uid = student();
        // Opened directly with an empty dummy_id, so no dummy is chosen yet.
        Activity practice = open(PracticeActivity2.class, new Intent(app, PracticeActivity2.class).putExtra("type", "1")
                .putExtra("dummy_id", "").putExtra("uid", uid));
        Host.idle(800);
        assertTrue(Host.tap(practice.getWindow().getDecorView(), "设置"));
        // The settings intent is taken from the shadow and opened by hand, since Robolectric does
        // not start it on its own.
        Intent intent = shadowOf(practice).getNextStartedActivity();
        FragmentActivity settings = (FragmentActivity) open(MouldSettingActivity.class, intent);
        // the connectivity broadcast as Android hands it to the screen (Robolectric gives its ContextImpl)
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.context == settings.getBaseContext() && receiver.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                receiver.broadcastReceiver.onReceive(new ContextWrapper(settings), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        Host.idle(800);
        // Adds one cycle and saves in the parameter page, which sets the settings screen's result
        // code.
        for (Fragment page : settings.getSupportFragmentManager().getFragments()) {
            if (page instanceof ParameterSettingFragment) {
                page.requireView().findViewById(R.id.btn_cycles_plus).performClick();
                page.requireView().findViewById(R.id.btn_save).performClick();
            }
        }
        Host.idle(800);
        // Hands the settings result back to the practice screen as Android would on return.
        shadowOf(practice).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        Host.idle(800);
        // The dummy list is requested once on open and once more after the settings return.
        assertEquals(2, sent("CPR_getAvailableDummyList").size());
        // The mode reloaded with the added cycle, so the target grows from 150 to 180.
        assertEquals("(180)", text(practice, R.id.practice_heartbeat)); // 30 presses x 6 cycles
        // The count stays what a single list gives instead of growing after the second request.
        assertEquals(2, dropDown(practice.findViewById(R.id.practice_user_wifi)).getAdapter().getCount());
    }

    /** Replay of a stored record from its result; press_small_num shows the small presses. */
    @Test
    public void replayFromTheResultScreenPlaysTheStoredRecord() throws Exception {
        String uid = student();
        // The stored achievement has the setting optime 1 and FRAMES as its raw data.
        int id = backend.addAchievement(uid, 1, "{\"optime\":1}", FRAMES);
        Activity result = open(ViewResultsActivity.class, new Intent(app, ViewResultsActivity.class).putExtra("type", "1")
                .putExtra("uid", uid).putExtra("achievement_id", id));
        Host.idle(800);
        assertTrue(Host.tap(result.getWindow().getDecorView(), "回放"));
        Activity replay = next(result);
        assertTrue(replay instanceof PracticeActivity2);
        Host.idle(800);
        // The replay asks backend for the run's initial data by that id.
        assertEquals(id, last(sent("CPR_BLE_getInitData")).getInt("achievement_id"));
        // The target "(150)" is the mode default of 30 presses x 5 cycles.
        plays(replay, "(150)");
    }

    // ------------------------------------------------------------ helpers

    /** A phone with Bluetooth LE and its permissions, a teacher in Bluetooth mode, connected to manikin CPR001. */
    private void bluetooth() throws Exception {
        // BLE support, the location and Bluetooth permissions and an enabled adapter, so the
        // screens can scan and connect.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Utils.saveUid("7");
        Utils.saveHosid("1");
        Utils.saveUserName("teacher");
        Utils.saveUserType("2");
        Utils.setBluetooth(true);
        Utils.saveDummyid("CPR001"); // as Search_Bluetooth keeps it
        // The simulated manikin is picked from the list connect() returns, as a tap on its row
        // would pick it.
        manikin = Manikin.start("CPR001");
        connect().getOnItemClickListener().onItemClick(manikin.device());
        // 300 ms of looper time lets the connection complete before it is checked.
        Host.idle(300);
        assertTrue(manikin.isConnected());
    }

    /** A student of hospital 1 in WiFi mode, with manikin CPR001 in a room of that hospital, connected. */
    private String student() throws Exception {
        // A student (type 3) of hospital 1, stored as the signed-in user.
        String uid = backend.addUser("xiaoli", "pw", "小李", 3, 1);
        Utils.saveUid(uid);
        Utils.saveHosid("1");
        Utils.saveUserName("xiaoli");
        Utils.saveUserType("3");
        Utils.setBluetooth(false);
        // A room of hospital 1 holding CPR001, so backend offers that dummy to this student.
        backend.addDummy(backend.addRoom("一号教室", "一楼", 1), "CPR001");
        connect();
        return uid;
    }

    /** The CPR home, the mode's settings tuned (key, value, ...), then the mode's button. */
    private Activity fromHome(String button, String type, String... tune) throws Exception {
        Activity home = open(MainActivity2.class, new Intent(app, MainActivity2.class));
        // The home screen must be opened first because it stores the mode presets read here; the
        // tuned keys overwrite those presets.
        JSONObject mode = new JSONObject(type.equals("1") ? Utils.getPracticemodeSetting() : Utils.getSimulationmodeSetting());
        // tune is read as key, value pairs; an odd length throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < tune.length; k += 2) {
            mode.put(tune[k], tune[k + 1]);
        }
        if (type.equals("1")) {
            Utils.savePracticemodeSetting(mode.toString());
        } else {
            Utils.saveSimulationmodeSetting(mode.toString());
        }
        // Tapping the mode button starts the practice screen, which next() then opens.
        assertTrue(Host.tap(home.getWindow().getDecorView(), button));
        Activity practice = next(home);
        assertTrue(practice instanceof PracticeActivity);
        return practice;
    }

    private void start(Activity practice) throws InterruptedException {
        // Recorded so handled() knows which screen's draw tick to wait for.
        screen = practice;
        assertTrue(Host.tap(practice.getWindow().getDecorView(), "开始"));
        // 600 ms lets the button switch to its stop label before that is checked.
        Host.idle(600);
        assertEquals("停止", text(practice, R.id.cpr_start));
    }

    /** Plays FRAMES on a replay screen: the first frame on the first draw tick, the blank one on the next, then the end. */
    private static void plays(Activity replay, String target) throws InterruptedException {
        assertEquals(target, text(replay, R.id.practice_heartbeat));
        assertTrue(Host.tap(replay.getWindow().getDecorView(), "开始"));
        // The first frame brings FRAMES' counters, both gauges, the centred position and its
        // spoken prompt.
        drawTick(replay);
        assertEquals(Arrays.asList("1", "2", "3", "2", "1"), texts(replay, R.id.press_big_num, R.id.press_correct_num,
                R.id.press_small_num, R.id.pulse_num, R.id.press_correct_num2));
        assertEquals(10, lit(replay, "press", R.drawable.block_one_view_normal));
        assertEquals(7, lit(replay, "breath", R.drawable.block_one_view_normal));
        assertEquals(R.mipmap.icon_mould_22, image(replay, R.id.press_position_center));
        assertEquals("按压过大", last(spoken()));
        // The blank frame carries press -1, so all 12 press blocks fall back to their default
        // drawable, and the correct count moves to 3.
        drawTick(replay);
        assertEquals("3", text(replay, R.id.press_correct_num));
        assertEquals(12, lit(replay, "press", R.drawable.block_one_view_default));
        // After both frames the replay ends and the button shows its start label again.
        Host.idle(1200);
        assertEquals("开始", text(replay, R.id.cpr_start));
    }

    /**
     * Runs the looper 1 ms at a time until the broadcast a notification sets off arrived, then until the
     * draw tick that handles it. (A changed screen holds the looper's other messages until its next frame.)
     */
    private void handled(boolean sent, String act) {
        // false means the simulated notification was not sent.
        assertTrue(sent);
        // Counting, not contains, so an act that already arrived earlier is still awaited again.
        int seen = Collections.frequency(acts, act);
        for (int ms = 0; Collections.frequency(acts, act) == seen; ms++) {
            // Fails after 1000 ms of looper time, naming the act that never came.
            assertTrue(act, ms < 1000);
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        }
        drawTick(screen);
    }

    /** Runs the looper 1 ms at a time until the next 80 ms draw tick has added its point to the press curve. */
    private static void drawTick(Activity screen) {
        // The press curve gains one point on each draw tick, so a change in its entry count marks
        // the tick.
        ChartData<?> curve = ((BarLineChartBase<?>) screen.findViewById(R.id.chart1)).getData();
        int points = curve.getEntryCount();
        for (int ms = 0; curve.getEntryCount() == points; ms++) {
            // Fails if no tick comes within 1000 ms of looper time.
            assertTrue(ms < 1000);
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        }
    }

    private void presses(int... raw) {
        for (int value : raw) {
            // Each raw value is a separate notification, and each one is awaited through its draw
            // tick before the next is sent.
            handled(manikin.press((byte) value), "CPR_R_press_data_up");
        }
    }

    private void blows(int... raw) {
        for (int value : raw) {
            handled(manikin.blow((byte) value), "CPR_R_blow_data_up");
        }
    }

    /** Relays a frame of manikin CPR001's run. */
    private void push(String act, JSONObject data) throws Exception {
        // dummy_id is put into the caller's data object before it is wrapped and pushed.
        backend.push(new JSONObject().put("act", act).put("data", data.put("dummy_id", "CPR001")).toString());
    }

    /** Runs the looper 1 ms of its clock a round until a broadcast with this act arrived. */
    private void arrived(String act) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s of real time; an act already present ends the
        // wait at once.
        for (int k = 0; k < 250 && !acts.contains(act); k++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        }
        assertTrue(act, acts.contains(act));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the activity that from started, as Android would. */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws Exception {
        // The intent from the last startActivity call; without one, getComponent() throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded by the component's name so any started screen can be opened.
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The record PracticeActivity saved last, found by the identifier it sent with it. */
    private TrainRecord saved() throws Exception {
        // achievement_data is itself a JSON string, so it is parsed again to reach identifier.
        int id = new JSONObject(last(sent("CPR_BLE_total_data_up")).getString("achievement_data")).getInt("identifier");
        return DbManger.Companion.getDbManger().getTrainRecordDao().findATrainRecord(id);
    }

    /**
     * Every message the app sent to backend with this act, in sending order.
     */
    private List<JSONObject> sent(String act) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String text : backend.received()) {
            JSONObject message = new JSONObject(text);
            if (act.equals(message.optString("act"))) {
                out.add(message);
            }
        }
        return out;
    }

    private static boolean hasPress(JSONArray frames) throws Exception {
        for (int k = 0; k < frames.length(); k++) {
            // 58 is what a raw press of 100 is drawn as, and also FRAMES' first press.
            if (frames.getJSONObject(k).getInt("press") == 58) {
                return true;
            }
        }
        return false;
    }

    private static List<String> spoken() {
        // The spoken lines of the newest TextToSpeech instance, in order.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private static <T> T last(List<T> list) {
        // An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> texts(Activity activity, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(activity, id));
        }
        return out;
    }

    private static int image(Activity activity, int id) {
        // The resource id the shown drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** How many of the 12 blocks of the press or breath gauge show the drawable. */
    private static int lit(Activity activity, String gauge, int drawable) {
        int count = 0;
        for (int k = 1; k <= 12; k++) {
            try {
                // The blocks are looked up in R.id by reflection as block_<gauge>_1 to
                // block_<gauge>_12; a missing field fails the test.
                View block = activity.findViewById(R.id.class.getField("block_" + gauge + "_" + k).getInt(null));
                count += shadowOf(block.getBackground()).getCreatedFromResId() == drawable ? 1 : 0;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return count;
    }

    /** Opens a NiceSpinner's drop-down and returns its list. */
    private static ListView dropDown(View spinner) {
        // The click opens the drop-down in its own window, which is then searched among the window
        // manager's views.
        spinner.performClick();
        ShadowWindowManagerImpl windows = Shadow.extract(spinner.getContext().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            // Returns null for a window without a list, so the search goes on to the next window.
            ListView rows = Host.listView(window);
            if (rows != null) {
                return rows;
            }
        }
        throw new AssertionError("no drop-down");
    }

}
