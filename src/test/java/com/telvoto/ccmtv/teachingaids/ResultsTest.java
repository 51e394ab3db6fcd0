/*
 * Drives the results screens through the backend: the list from the CPR home, one result's ticks,
 * and the report with its charts, first online after connect() and then offline from Room records
 * in Bluetooth mode. Each test calls teacher() first, because it signs the teacher in through
 * Utils and sets the zhang field that saved() and the backend achievements depend on. Online, the
 * tests read the app's outgoing messages with sent() and the screens' texts. Offline, they read
 * the stored TrainRecord back through dao() to see the new score and the synced flag. FRAMES is
 * shared by the online achievement and the offline frames row, so both reports draw the same three
 * presses.
 */
package com.telvoto.ccmtv.teachingaids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.ccmtv.teachingaids.activity.main.MainActivity2;
import com.telvoto.ccmtv.teachingaids.activity.mould.Search_resultsActivity;
import com.telvoto.ccmtv.teachingaids.activity.mould.ViewResultsActivity;
import com.telvoto.ccmtv.teachingaids.room.DbManger;
import com.telvoto.ccmtv.teachingaids.room.dao.TrainRecordDao;
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord;
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData;
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSrcData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The results list, a result, its report, online and from Room offline. */
public class ResultsTest extends AppTest {
    /** Three presses: correct (50), too deep (70), too shallow (30); the last one a correct blow. */
    private static final String FRAMES = "[{\"pressMax\":50,\"pressCorrectNum\":1},"
            + "{\"pressMax\":70,\"pressBigNum\":1,\"pressCorrectNum\":1},"
            + "{\"pressMax\":30,\"pressBigNum\":1,\"pressSmallNum\":1,\"pressCorrectNum\":1,\"blowMax\":600,\"blowCorrectNum\":1}]";
    /**
     * Uid of the student 张三 that teacher() creates; achievements and the offline record are stored
     * under it.
     */
    private String zhang;

    /** A teacher of hospital 1 signed in, as the login leaves Utils, and a student of theirs. */
    private void teacher(boolean bluetooth) {
        // The 2 and 1 passed to addUser match the user type and hospital id saved just below, so
        // the signed-in user looks like a teacher of hospital 1.
        Utils.saveUid(backend.addUser("teacher", "pw", "王老师", 2, 1));
        Utils.saveHosid("1");
        Utils.saveUserType("2");
        // Online tests pass false; offline tests pass true, and only then do the screens read Room
        // records.
        Utils.setBluetooth(bluetooth);
        zhang = backend.addUser("zhangsan", "pw", "张三", 3, 1);
    }

    @Test
    public void onlineTheCprHomesResultsListShowsTheBackendsAchievementsByModeAndNameAndLoadsMore() throws Exception {
        // Signs in before connect(), so the uid is already in Utils when the socket comes up.
        teacher(false);
        connect();
        String li = backend.addUser("lisi", "pw", "李四", 3, 1);
        // Twenty mode-1 achievements plus the two mode-2 ones make 22 in all, so the first load is
        // expected to show 20 and a load-more to bring the list to 22.
        for (int k = 0; k < 20; k++) {
            backend.addAchievement(zhang, 1, "{}", "[]");
        }
        backend.addAchievement(zhang, 2, "{}", "[]");
        backend.addAchievement(li, 2, "{}", "[]");
        Activity home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Host.next launches whatever screen this tap asked Android to start.
        assertTrue(Host.tap(home.getWindow().getDecorView(), "成绩查询"));
        Activity results = Host.next(home);
        // Gives the backend's reply time to reach the list before it is counted.
        Host.idle(800);
        RecyclerView list = results.findViewById(R.id.recycler_view);
        assertEquals(20, list.getAdapter().getItemCount());
        ((SmartRefreshLayout) results.findViewById(R.id.refresh)).autoLoadmore();
        Host.idle(800);
        assertEquals(22, list.getAdapter().getItemCount());

        // Only the two mode-2 achievements (one of 张三, one of 李四) are expected under 模拟考核, so that
        // label stands for mode 2 here.
        pick(results.findViewById(R.id.the_activity_type), "模拟考核");
        Host.idle(800);
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) results.findViewById(R.id.search_et_user_name)).setText("李四");
        // The name filter is added on top of the mode filter: of the two mode-2 results only 李四's
        // remains.
        assertTrue(Host.tap(results.getWindow().getDecorView(), "搜索"));
        Host.idle(800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list).containsAll(Arrays.asList("李四", "模拟考核")));
    }

    @Test
    public void aResultOpensWithItsScoresAndTickingTwoItemsSavesTheNewTotal() throws Exception {
        teacher(false);
        connect();
        backend.addAchievement(zhang, 1, "{\"cpr_score\":60}", "[]");
        // Type "0" opens the list as the online results screen; the offline test passes "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search_resultsActivity.class).putExtra("type", "0");
        Activity results = Robolectric.buildActivity(Search_resultsActivity.class, intent).setup().get();
        Host.idle(800);
        // Opens the only achievement, the one with cpr_score 60.
        assertTrue(Host.tap(results.getWindow().getDecorView(), "查看"));
        Activity result = Host.next(results);
        Host.idle(800);
        assertEquals("60分", text(result, R.id.achievement_tv_score));

        View screen = result.getWindow().getDecorView();
        Host.tap(screen, "意识判别"); // a check box: toggles, no click listener
        Host.tap(screen, "脉搏判别");
        // Saving sends every ticked item as "1", which the two asserts below read from the last
        // CPR_setStudentAchievement message.
        assertTrue(Host.tap(screen, "保存"));
        Host.idle(800);
        JSONObject sent = sent("CPR_setStudentAchievement");
        assertEquals("1", sent.getString("consciousness_discrimination_score"));
        assertEquals("1", sent.getString("pulse_detection_score"));
        assertEquals("64分", text(result, R.id.achievement_tv_score)); // 60 and two items of the mode's 2 points
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReportOpensWithItsChartsFilledFromTheStoredFramesAndItsSaveReachesTheResult() throws Exception {
        teacher(false);
        connect();
        // FRAMES goes in as the stored frames of this achievement; the charts below are built from
        // it.
        int id = backend.addAchievement(zhang, 1, "{\"cpr_score\":60,\"press_times\":150,\"press_big_num\":1,"
                + "\"press_small_num\":1,\"press_correct_num\":1}", FRAMES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewResultsActivity.class)
                .putExtra("type", "1").putExtra("uid", Utils.getUid()).putExtra("achievement_id", id);
        // The result screen is opened straight from the achievement id, without the list in front
        // of it.
        Activity result = Robolectric.buildActivity(ViewResultsActivity.class, intent).setup().get();
        Host.idle(800);
        assertTrue(Host.tap(result.getWindow().getDecorView(), "查看报告"));
        Activity report = Host.next(result);
        Host.idle(1000);
        assertEquals("60分", text(report, R.id.report_total_score));
        assertEquals("150/150", text(report, R.id.report_demand_times)); // mode 1: 30 presses a cycle, 5 cycles
        // The pie chart is expected to hold three entries.
        assertEquals(3, ((PieChart) report.findViewById(R.id.chart)).getData().getEntryCount());
        // The press chart expects one entry per frame, three in FRAMES. Only the last frame has
        // blowMax, so the blow chart expects one.
        assertEquals(3, ((CombinedChart) report.findViewById(R.id.combinedPress)).getData().getEntryCount());
        assertEquals(1, ((CombinedChart) report.findViewById(R.id.combinedBlow)).getData().getEntryCount());

        Host.tap(report.getWindow().getDecorView(), "呼吸判别");
        assertTrue(Host.tap(report.getWindow().getDecorView(), "保存"));
        Host.idle(800);
        assertEquals("62分", text(report, R.id.report_total_score)); // the server's total, heard by the result too
        // Hands the report's result code and intent back to the result screen, as Android does
        // when a started screen finishes, so the result screen takes the new total and ticks.
        shadowOf(result).receiveResult(report.getIntent(), shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        assertEquals("62分", text(result, R.id.achievement_tv_score));
        // check_2 is expected to be ticked after the breathing item saved on the report is handed
        // back.
        assertTrue(((CompoundButton) result.findViewById(R.id.check_2)).isChecked());
    }

    @Test
    public void offlineInBluetoothModeTheListShowsRoomRecordsAndSavingTicksUpdatesTheRecordUnsynced() throws Exception {
        teacher(true);
        Utils.saveNetWorkStatus(false); // as BaseActivity stores it when the network goes
        // Creates the one local record (cpr 70) and its settings and frames; nothing is in the
        // backend.
        int id = saved();
        // opened as PracticeActivity's results button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search_resultsActivity.class).putExtra("type", "1");
        Activity results = Robolectric.buildActivity(Search_resultsActivity.class, intent).setup().get();
        Host.idle(800);
        RecyclerView list = results.findViewById(R.id.recycler_view);
        // saved() first clears every TrainRecord, so the list holds exactly this one.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Host.texts(list).containsAll(Arrays.asList("张三", "70")));
        assertTrue(Host.tap(list, "查看"));
        Activity result = Host.next(results);
        Host.idle(300);
        assertEquals("70分", text(result, R.id.achievement_tv_score));

        View screen = result.getWindow().getDecorView();
        Host.tap(screen, "意识判别");
        Host.tap(screen, "呼叫救援");
        assertTrue(Host.tap(screen, "保存"));
        assertEquals("90分", text(result, R.id.achievement_tv_score)); // 70 and the record's own 10 points each
        TrainRecord stored = dao().findATrainRecord(id);
        // The record was stored with synced true, so false here shows that the offline save
        // rewrote it for a later upload.
        assertFalse(stored.getSynced());
        assertEquals(90, (int) stored.getSum_score());
        // 10 is the per-item value of the settings row keyed by achievement_id, not the 5 of the
        // row whose own identifier matches.
        assertEquals(10, (int) stored.getEmergency_call_score());
    }

    /** Offline, a record with no settings row saves a tick as 0 points. */
    @Test
    public void offlineARecordWithoutItsSettingsSavesItsTicks() throws Exception {
        teacher(true);
        Utils.saveNetWorkStatus(false);
        TrainRecord record = new TrainRecord();
        record.setIdentifier(1_000_000 + (int) (System.nanoTime() % 1_000_000_000)); // no settings row has it
        record.setCpr_score(70);
        // Starts as synced, so a false read afterwards can only come from the save.
        record.setSynced(true);
        dao().insert(record);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewResultsActivity.class).putExtra("type", "1")
                .putExtra("uid", Utils.getUid()).putExtra("TrainRecord", new Gson().toJson(record));
        Activity result = Robolectric.buildActivity(ViewResultsActivity.class, intent).setup().get();
        Host.tap(result.getWindow().getDecorView(), "意识判别");
        assertTrue(Host.tap(result.getWindow().getDecorView(), "保存"));
        // The score stays 70, yet the record is still written back and marked unsynced.
        assertEquals("70分", text(result, R.id.achievement_tv_score));
        assertFalse(dao().findATrainRecord(record.getIdentifier()).getSynced());
    }

    @Test
    public void offlineTheReportDrawsTheRecordsOwnFramesAndSettingsAndSavingMarksItUnsynced() throws Exception {
        teacher(true);
        Utils.saveNetWorkStatus(false);
        int id = saved();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewResultsActivity.class).putExtra("type", "1")
                .putExtra("uid", Utils.getUid()).putExtra("TrainRecord", new Gson().toJson(dao().findATrainRecord(id)));
        Activity result = Robolectric.buildActivity(ViewResultsActivity.class, intent).setup().get();
        Host.idle(300);
        assertTrue(Host.tap(result.getWindow().getDecorView(), "查看报告"));
        Activity report = Host.next(result);
        Host.idle(300);
        // 30 presses done out of 30 presses a cycle × 5 cycles, both taken from the settings row
        // under achievement_id.
        assertEquals("30/150", text(report, R.id.report_demand_times));
        // The frames row stored under the record's identifier supplies the three press entries.
        assertEquals(3, ((CombinedChart) report.findViewById(R.id.combinedPress)).getData().getEntryCount());

        Host.tap(report.getWindow().getDecorView(), "呼吸判别");
        assertTrue(Host.tap(report.getWindow().getDecorView(), "保存"));
        // 70 plus the 10 points of the breathing item.
        assertEquals("80分", text(report, R.id.report_total_score));
        // 1001 is the result code the report sets for the result screen after an offline save.
        assertEquals(1001, shadowOf(report).getResultCode());
        assertFalse(dao().findATrainRecord(id).getSynced());
    }

    /**
     * All Room access goes through the single DbManger from its companion.
     */
    private static TrainRecordDao dao() {
        return DbManger.Companion.getDbManger().getTrainRecordDao();
    }

    /**
     * A synced Bluetooth practice of 张三 (cpr 70, 30 presses) as PracticeActivity stores it: its
     * settings (10 points an item, 30 × 5 presses) and frames under achievement_id = its
     * identifier; another settings row has that identifier as its own.
     */
    private int saved() {
        int id = 1_000_000 + (int) (System.nanoTime() % 1_000_000_000); // an identifier no row has yet
        DbManger db = DbManger.Companion.getDbManger();
        // Clears earlier records so the offline list shows only this one.
        dao().deleteAll();
        TrainRecord record = new TrainRecord();
        record.setIdentifier(id);
        record.setUid(zhang);
        record.setUsername("zhangsan");
        record.setRealname("张三");
        record.setStart_time("2024-05-01 09:00:00");
        record.setResult(1);
        record.setCpr_score(70);
        record.setSum_score(70);
        record.setPress_times(30);
        // Synced true, so tests can see a save flip it to false.
        record.setSynced(true);
        dao().insert(record);
        // The first row's own identifier equals the record's, with 5 points an item and 10 × 1
        // presses. The second row is keyed by achievement_id, and the expected 90, 80 and 30/150
        // come only from that second row.
        db.getTrainRecordSetDao().insert(settings(id, 0, 5, 10, 1));
        db.getTrainRecordSetDao().insert(settings(null, id, 10, 30, 5));
        TrainRecordSrcData frames = new TrainRecordSrcData();
        frames.setAchievement_id(id);
        // Frames are stored under achievement_id = id, which the offline report uses to draw its
        // charts.
        frames.setData(FRAMES);
        db.getTrainRecordSrcDataDao().insert(frames);
        return id;
    }

    /**
     * One item value fills all three item scores (consciousness, breathing, emergency call), so
     * every tick is worth the same.
     */
    private static TrainRecordSetData settings(Integer identifier, int achievementId, int item, int presses, int cycles) {
        TrainRecordSetData set = new TrainRecordSetData();
        set.setIdentifier(identifier);
        set.setAchievement_id(achievementId);
        set.setSet_consciousness_discrimination_score(item);
        set.setSet_breath_detection_score(item);
        set.setSet_emergency_call_score(item);
        set.setSet_press_times(presses);
        set.setSet_circle_times(cycles);
        return set;
    }

    /** Picks an item of a NiceSpinner as a finger would: opens its drop-down and taps the row. */
    private static void pick(View spinner, String item) {
        // The click opens the drop-down as a separate window, not a child of the spinner.
        assertTrue(spinner.performClick());
        // The window manager's shadow lists every attached window's root view, so the drop-down
        // can be found among them.
        ShadowWindowManagerImpl windows = Shadow.extract(spinner.getContext().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            ListView rows = Host.listView(window);
            // rows is null for a window without a ListView, and that window is then skipped.
            for (int k = 0; rows != null && k < rows.getAdapter().getCount(); k++) {
                if (item.equals(String.valueOf(rows.getAdapter().getItem(k)))) {
                    // Clicks with a row view made by the adapter for position k, with k as both
                    // position and id, as a real tap would pass them.
                    rows.performItemClick(rows.getAdapter().getView(k, null, rows), k, k);
                    return;
                }
            }
        }
        // Reached only when no open window has a row whose text equals item.
        throw new AssertionError(item + " is not in the drop-down");
    }


    /**
     * Reads the text of a TextView found by id on the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The last message with this act that the app sent. */
    private JSONObject sent(String act) throws Exception {
        // Matches the act in quotes so it cannot match inside another word, and reduce keeps the
        // last match. With no match, orElseThrow fails the test.
        return new JSONObject(backend.received().stream().filter(m -> m.contains("\"" + act + "\"")).reduce((a, b) -> b).orElseThrow());
    }
}
