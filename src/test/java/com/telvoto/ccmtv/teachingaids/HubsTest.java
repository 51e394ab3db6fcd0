/*
 * Drives the app's login, register, main hub, CPR home and logout screens under Robolectric. It
 * taps visible texts through Host, then checks toasts, started intents, Utils preferences,
 * database rows and the JSON messages the backend received. Every screen built through open is
 * recorded in opened so that closeScreens can tear it down after the test. next launches the
 * intent a screen last started, while started only consumes that intent and checks its class.
 * Tests set the signed-in user with session and call connect before opening a screen that must
 * reach the backend at start.
 */
package com.telvoto.ccmtv.teachingaids;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.ccmtv.teachingaids.activity.account.LoginActivity;
import com.telvoto.ccmtv.teachingaids.activity.account.MainActivity;
import com.telvoto.ccmtv.teachingaids.activity.account.RegisterActivity;
import com.telvoto.ccmtv.teachingaids.activity.account.SplashActivity;
import com.telvoto.ccmtv.teachingaids.activity.main.MainActivity2;
import com.telvoto.ccmtv.teachingaids.activity.mould.MouldSettingActivity;
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity;
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity2;
import com.telvoto.ccmtv.teachingaids.activity.mould.RoomActivity;
import com.telvoto.ccmtv.teachingaids.activity.mould.Search_resultsActivity;
import com.telvoto.ccmtv.teachingaids.activity.setting.Search_Bluetooth;
import com.telvoto.ccmtv.teachingaids.app.Application;
import com.telvoto.ccmtv.teachingaids.room.DbManger;
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord;
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData;
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSrcData;
import com.telvoto.ccmtv.teachingaids.room.entity.UserEntity;
import com.telvoto.ccmtv.teachingaids.websocket.JWebSocketClientService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login (online, offline), register checks, the main hub, the CPR home, logout. */
public class HubsTest extends AppTest {
    /**
     * Controllers in the order their screens were opened; both open overloads and next append
     * here, and closeScreens empties nothing, so the list lives exactly as long as one test
     * instance.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys every screen opened, so no receiver outlives its test in the shared broadcast manager. */
    @After
    public void closeScreens() {
        // Walks backwards so the screen opened last, usually started from an earlier one, is torn
        // down first.
        for (int k = opened.size() - 1; k >= 0; k--) {
            // pause, stop, destroy is the order a resumed activity leaves in; skipping destroy
            // would leave its registered receivers in place.
            opened.get(k).pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's explicit component name, so an intent with no
        // component (or a null intent) throws here instead of opening anything.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // Recorded so closeScreens destroys this screen when the test ends.
        opened.add(controller);
        // setup takes the activity through create, start, post-create, resume and visible, so the
        // returned screen already has its views laid out.
        return controller.setup().get();
    }

    private Activity open(Class<? extends Activity> type) throws ClassNotFoundException {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Launches what the screen started, as Android would (Host.next, keeping the screen to destroy). */
    private Activity next(Activity from) throws ClassNotFoundException {
        // Unlike Host.next, only the activity's own started intents are read, not the
        // application's; a screen that started nothing yields null and open then throws.
        return open(shadowOf(from).getNextStartedActivity());
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity consumes the intent, so consecutive calls check consecutive
        // launches; if nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares fully qualified class names, so only the exact screen class passes.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean tap(Activity activity, String text) throws InterruptedException {
        // Only the activity's own window is searched from its decor view; dialogs live in their
        // own windows and are tapped through dialog() instead.
        boolean tapped = Host.tap(activity.getWindow().getDecorView(), text);
        // The 100 ms run on both the main looper clock and real time lets work posted by the
        // click, and replies from other threads, land before the caller asserts.
        Host.idle(100);
        return tapped;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Dialog dialog() {
        // The most recently shown dialog from any screen, as recorded by ShadowDialog.
        return ShadowDialog.getLatestDialog();
    }

    /** The first message of that act the backend received, or null. */
    private JSONObject sent(String act) throws Exception {
        // Scans in received order and returns the first match, so a later message with the same
        // act is never seen; a message that is not a JSON object throws.
        for (String text : backend.received()) {
            JSONObject message = new JSONObject(text);
            // optString returns an empty string when act is absent, so such messages never match.
            if (act.equals(message.optString("act"))) {
                return message;
            }
        }
        return null;
    }

    private static void session(String uid, String userType) {
        // Writes what a successful login leaves in Utils; the hospital id is always "7", matching
        // the last argument the tests pass to addUser.
        Utils.saveUid(uid);
        Utils.saveHosid("7");
        Utils.saveUserType(userType);
    }

    private static DbManger db() {
        // The same DbManger instance that the app's screens read and write, so rows inserted here
        // are what they see.
        return DbManger.Companion.getDbManger();
    }

    /** A record saved by a practice while offline, with its set and source data, as PracticeActivity keys them. */
    private static int unsyncedRecord() {
        // Builds one record and two dependent rows that point to it through achievement_id.
        TrainRecord record = new TrainRecord();
        record.setUid(Utils.getUid());
        record.setType(2);
        record.setDummy_id("D1");
        // insert returns the new row id as a long; cast to int it becomes the achievement_id of
        // both dependent rows and the identifier the upload is expected to carry.
        int id = (int) db().getTrainRecordDao().insert(record);
        TrainRecordSetData set = new TrainRecordSetData();
        set.setAchievement_id(id);
        // 120 and the press JSON below are the values the hub test expects back in set_data and
        // test_data.
        set.setSet_op_time(120);
        db().getTrainRecordSetDao().insert(set);
        TrainRecordSrcData src = new TrainRecordSrcData();
        src.setAchievement_id(id);
        src.setData("[{\"press\":40}]");
        db().getTrainRecordSrcDataDao().insert(src);
        return id;
    }

    @Test
    public void aKnownUserLogsInFromTheLauncherAfterAnEmptyFieldAndAWrongPasswordAreRefused() throws Exception {
        // addUser returns the backend's id for the user, checked at the end against what login
        // stored.
        String uid = backend.addUser("zhangsan", "secret", "张三", 1, 7);
        Utils.setPrivacyFlag("1");
        Activity splash = open(SplashActivity.class);
        // 1.5 s on the main looper clock lets the splash's delayed work run before its started
        // intent is read.
        Host.idle(1500);
        Activity login = next(splash);
        assertTrue(login instanceof LoginActivity);

        // Created after login opens; Host.serve registers its binder so the app's bind to this
        // service receives it.
        JWebSocketClientService service = Host.serve(JWebSocketClientService.class);
        assertTrue(Host.texts(dialog().getWindow().getDecorView()).contains("示例应用将使用\"前台服务\""));
        assertTrue(Host.tap(dialog().getWindow().getDecorView(), "继续"));
        // Polls at most 100 times at 50 ms each, about 5 s, until the application holds this
        // service and its client is open; if neither happens the loop just ends and later
        // assertions fail.
        for (int k = 0; k < 100 && (Application.getJWebClientService() != service || !service.getClient().isOpen()); k++) {
            Host.idle(50);
        }
        assertFalse(dialog().isShowing());
        assertTrue(Utils.getForegroundService());

        // The refusals come in a fixed order: the empty password first, then the unchecked
        // agreement, then a wrong password that only the backend can reject, which needs the 1 s
        // wait for its reply.
        type(login, R.id.username, "zhangsan");
        assertTrue(tap(login, "登录"));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "wrong");
        tap(login, "登录");
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_privacy_check).performClick();
        tap(login, "登录");
        Host.idle(1000);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.password, "secret");
        tap(login, "登录");
        Host.idle(1000);
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(uid, Utils.getUid());
        assertEquals("张三", Utils.getRealName());
        assertEquals("1", Utils.getUserType());
        UserEntity[] stored = new UserEntity[1];
        // observeForever delivers on the main looper, so the 300 ms idle is needed before
        // stored[0] is read; the one-element array lets the lambda assign it.
        db().getUserDao().user("zhangsan").observeForever(user -> stored[0] = user);
        Host.idle(300);
        // The password is never kept as typed: the database holds a hash that checkPassword
        // accepts, and the saved preference also differs from the plain text.
        assertNotEquals("secret", stored[0].getPwd());
        assertTrue(Utils.checkPassword("secret", stored[0].getPwd()));
        assertNotEquals("secret", login.getSharedPreferences("ccmtv_config", 0).getString("password", ""));
    }

    @Test
    public void hubLoadsTheModeSettingsUploadsAnUnsyncedRecordAndSyncsOnRequest() throws Exception {
        // User type 3 is reported to the backend as is_student 1 in the settings request.
        session(backend.addUser("lisi", "pw", "李四", 3, 7), "3");
        // Inserted before the hub opens so its start-up upload finds the record.
        int id = unsyncedRecord();

        // Connected before opening, so the hub's start-up requests and the upload reach the
        // backend within the 1.5 s idle.
        connect();
        Activity hub = open(MainActivity.class);
        Host.idle(1500);
        assertEquals(1, sent("CPR_getSetDataBatch").getInt("is_student"));
        // Each mode's preset is stored in Utils from the backend's replies: practice interval 15,
        // simulation interval 8, simulation cpr score 90.
        assertEquals(15, new JSONObject(Utils.getPracticemodeSetting()).getInt("interval_time"));
        assertEquals(8, new JSONObject(Utils.getSimulationmodeSetting()).getInt("interval_time"));
        assertEquals(90, new JSONObject(Utils.getSimulationScoreSetting()).getInt("cpr_score"));
        JSONObject upload = sent("CPR_BLE_total_data_up");
        assertEquals(id, new JSONObject(upload.getString("achievement_data")).getInt("identifier"));
        assertEquals(120, new JSONObject(upload.getString("set_data")).getInt("set_op_time"));
        assertEquals("[{\"press\":40}]", upload.getString("test_data"));
        // The upload's reply marks the record synced in the database.
        assertTrue(db().getTrainRecordDao().findATrainRecord(id).getSynced());

        assertTrue(tap(hub, "数据同步"));
        Host.idle(500);
        JSONObject sync = sent("CPR_setSetDataBatch");
        // The manual sync sends three parameter entries, and the second entry of score_data has
        // type 2.
        assertEquals(3, new JSONArray(sync.getString("param_data")).length());
        assertEquals(2, new JSONArray(sync.getString("score_data")).getJSONObject(1).getInt("type"));
        assertEquals("已全部同步", ShadowToast.getTextOfLatestToast());
    }

    /** A record the hub could not send at its start (no connection yet) goes up with the manual sync. */
    @Test
    public void manualSyncSendsTheRecordsTheStartMissedAndMarksThem() throws Exception {
        session(backend.addUser("sunqi", "pw", "孙七", 1, 7), "1");
        // With no service in Application the hub cannot send at start, so the record stays
        // unsynced until the manual sync below.
        Application.jWebClientService = null;
        int id = unsyncedRecord();
        Activity hub = open(MainActivity.class);
        Host.idle(300);
        assertFalse(db().getTrainRecordDao().findATrainRecord(id).getSynced());

        // Connects only after the start-up attempt has already passed.
        connect();
        assertTrue(tap(hub, "数据同步"));
        Host.idle(1000);
        assertEquals(id, new JSONObject(sent("CPR_BLE_total_data_up").getString("achievement_data")).getInt("identifier"));
        assertEquals("同步完成", ShadowToast.getTextOfLatestToast());
        assertTrue(db().getTrainRecordDao().findATrainRecord(id).getSynced());
    }

    @Test
    public void cprHomeTogglesTheModeAndOpensEachPracticeItsResultsModeSelectAndModeSettings() throws Exception {
        session(backend.addUser("zhaoliu", "pw", "赵六", 1, 7), "1");
        connect();
        Activity hub = open(MainActivity.class);
        // The hub's CPR entry starts MainActivity2, which next then opens.
        assertTrue(tap(hub, "CPR模型"));
        Activity home = next(hub);
        assertTrue(home instanceof MainActivity2);

        // The button shows the current mode's name; tapping it saves Bluetooth mode and relabels
        // the button with the other mode.
        assertTrue(tap(home, "WiFi模式"));
        assertTrue(Utils.getBluetooth());
        assertTrue(Host.texts(home.getWindow().getDecorView()).contains("蓝牙模式"));
        String[] buttons = {"练习模式", "考核模式", "急救实战"};
        // Buttons in order pass type "1", "2", "3" to Search_Bluetooth; the loop asserts type
        // equals k + 1.
        for (int k = 0; k < 3; k++) {
            assertTrue(tap(home, buttons[k]));
            assertEquals(String.valueOf(k + 1), started(home, Search_Bluetooth.class).getStringExtra("type"));
        }
        tap(home, "成绩查询");
        // The results screen is opened with type "0".
        assertEquals("0", started(home, Search_resultsActivity.class).getStringExtra("type"));
        tap(home, "模式选择");
        // Mode select reuses Search_Bluetooth, told apart by the int extra status 1.
        assertEquals(1, started(home, Search_Bluetooth.class).getIntExtra("status", 0));
        assertTrue(tap(home, "模式设置"));
        started(home, MouldSettingActivity.class);
        // The back button finishes the home screen instead of starting one.
        tap(home, "返回");
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutFromEitherHubForgetsTheUserAndReturnsToLogin() throws Exception {
        // The uid needs no backend user, since logout only clears local state.
        session("3001", "1");
        Activity hub = open(MainActivity.class);
        assertTrue(tap(hub, "退出登录"));
        started(hub, LoginActivity.class);
        assertTrue(hub.isFinishing());
        // Logout leaves an empty uid, not null.
        assertEquals("", Utils.getUid());

        // Set again because the first logout cleared the session.
        session("3001", "1");
        Activity home = open(MainActivity2.class);
        assertTrue(tap(home, "退出登录"));
        started(home, LoginActivity.class);
        assertEquals("", Utils.getUid());
    }

    /** A user stored (its password hashed) by an earlier online login, the network gone, and an offline login attempt. */
    private Activity offlineLogin(String username, String password) throws Exception {
        // Stands in for a user saved by an earlier online login, its password stored with
        // hashPassword as login stores it.
        UserEntity user = new UserEntity();
        user.setUid("2001");
        user.setHosid("7");
        // The stored name is always wangwu, so passing any other username exercises the
        // unknown-user path.
        user.setUsername("wangwu");
        user.setRealname("王五");
        user.setPwd(Utils.hashPassword("pw5"));
        user.setMnjj_usertype(3);
        db().getUserDao().insert(user);
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the login take its offline path, which checks the local row
        // instead of the backend.
        shadowOf(manager).setActiveNetworkInfo(null);

        Activity login = open(LoginActivity.class);
        // Dismisses the dialog the login shows on open; its result is not checked.
        Host.tap(dialog().getWindow().getDecorView(), "取消");
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.iv_privacy_check).performClick();
        tap(login, "登录");
        Host.idle(500);
        return login;
    }

    @Test
    public void offlineLoginOpensTheHubForAUserWhoLoggedInBefore() throws Exception {
        Activity login = offlineLogin("wangwu", "pw5");
        started(login, MainActivity.class);
        assertEquals("2001", Utils.getUid());
        assertEquals("3", Utils.getUserType());
        assertEquals("王五", Utils.getRealName());
        // The offline path never asks the backend to check the password.
        assertNull(sent("checkUserPass"));
    }

    @Test
    public void offlineLoginRefusesAWrongPasswordAndAnUnknownUser() throws Exception {
        Activity login = offlineLogin("wangwu", "pw6");
        assertEquals("账号密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Both failures show the same text, so resetting proves the second toast is a fresh one
        // rather than the first still being read.
        ShadowToast.reset();

        Activity other = offlineLogin("nobody", "pw5");
        assertEquals("账号密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(other).getNextStartedActivity());
        // A refused offline login leaves no uid behind.
        assertEquals("", Utils.getUid());
    }

    @Test
    public void registerChecksTheAgreementThenEachFieldInOrder() throws Exception {
        Activity login = open(LoginActivity.class);
        assertTrue(tap(login, "快速注册"));
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);
        // Registration checks in order: agreement, username, password, then that both passwords
        // match; each step fills one more field so the next check shows.
        tap(register, "注册");
        assertEquals("请确认同意隐私政策", ShadowToast.getTextOfLatestToast());
        tap(register, "我已阅读并同意隐私政策");
        tap(register, "注册");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_oldpass, "newuser");
        tap(register, "注册");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_newpass, "abc123");
        type(register, R.id.edit_confirm_pass, "abc124");
        tap(register, "注册");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
    }

    /**
     * MainActivity2's routing: Bluetooth mode without a manikin goes to the search, with one to
     * PracticeActivity; WiFi mode sends a student (type 3) to PracticeActivity2, any other user to
     * the rooms; the student does not see the results button.
     */
    @Test
    public void practiceButtonsRouteByModeManikinAndUserType() throws Exception {
        // connect returns the service whose connected flag stands for a paired manikin in the
        // routing below.
        JWebSocketClientService service = connect();
        // The dummy id every practice screen is expected to receive as an extra.
        Utils.saveDummyid("D7");
        // Columns: Bluetooth mode, manikin connected, user type, expected screen; for example row
        // four (WiFi, student) must open PracticeActivity2.
        Object[][] table = {
                {true, false, "3", Search_Bluetooth.class},
                {true, true, "3", PracticeActivity.class},
                {true, true, "1", PracticeActivity.class},
                {false, true, "3", PracticeActivity2.class},
                {false, true, "1", RoomActivity.class},
                {false, false, "2", RoomActivity.class}};
        for (Object[] row : table) {
            Utils.setBluetooth((Boolean) row[0]);
            service.setConnected((Boolean) row[1]);
            session("4001", (String) row[2]);
            // A fresh home is opened per row so it reads that row's mode, connection and user type
            // when created.
            Activity home = open(MainActivity2.class);
            // True exactly when the results button is hidden, which must coincide with user type
            // 3.
            assertEquals(row[2].equals("3"), !Host.texts(home.getWindow().getDecorView()).contains("成绩查询"));
            tap(home, "考核模式");
            Intent intent = started(home, (Class<?>) row[3]);
            // Every route carries type "2" because each row taps the exam button.
            assertEquals("2", intent.getStringExtra("type"));
            // Class objects are unique, so identity comparison is enough here.
            if (row[3] == PracticeActivity.class || row[3] == PracticeActivity2.class) {
                assertEquals("D7", intent.getStringExtra("dummy_id"));
                assertEquals("4001", intent.getStringExtra("uid"));
            }
        }
        // Cleared so the service's connected flag does not stay set after this test.
        service.setConnected(false);
    }
}
