package com.telvoto.ccmtv.teachingaids;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.routes.ARouter$$Group$$ccmtv;
import com.imooc.lib_base.helper.NotificationHelper;
import com.raizlabs.android.dbflow.config.BaseAppDatabaseBaseAppDatabase_Database;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.telvoto.baselibrary.permission.andPermission.client.PClient;
import com.telvoto.baselibrary.service.BadgeIntentService;
import com.telvoto.baselibrary.utils.Base64utils;
import com.telvoto.baselibrary.utils.SkyVisitUtils;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.ccmtv.teachingaids.activity.data.Message;
import com.telvoto.ccmtv.teachingaids.activity.mould.TextKt;
import com.telvoto.ccmtv.teachingaids.activity.setting.MySettingActivity;
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity;
import com.telvoto.ccmtv.teachingaids.data.Information;
import com.telvoto.ccmtv.teachingaids.data.Middle_menu;
import com.telvoto.ccmtv.teachingaids.data.Work_item;
import com.telvoto.ccmtv.teachingaids.fragment.main.HomeFragment_new2;
import com.telvoto.ccmtv.teachingaids.fragment.main.Message_Fragment;
import com.telvoto.ccmtv.teachingaids.fragment.main.My_Fragment;
import com.telvoto.ccmtv.teachingaids.service.tbs.X5CorePreLoadService;
import com.telvoto.ccmtv.teachingaids.service.tbs.enums.ServiceIdEnum;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.telvoto.baselibrary.utils.ArrayListUtilsKt.averageAssignFixLength;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home, message and "my" pages, the two services, the statistics, the route group, DBFlow, Text.kt. */
public class RestTest extends AppTest {
    /** Adds the fragment to a plain FragmentActivity, as nothing in the app hosts it. */
    private static FragmentActivity host(Fragment fragment) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Host.idle(100);
        return host;
    }

    /** Taps text on the host and checks that the web page screen it opens loads url. */
    private static void opensWebPage(FragmentActivity host, String text, String url) throws Exception {
        assertTrue(Host.tap(host.getWindow().getDecorView(), text));
        Activity web = Host.next(host);
        assertTrue(web instanceof ActivityWebActivity);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void homePageMenuAndNewsOpenTheirPages() throws Exception {
        HomeFragment_new2 home = new HomeFragment_new2();
        FragmentActivity host = host(home);
        home.getWorkQuickAdapter().setList(List.of(new Work_item("考核", "", "https://xst.example/work")));
        home.getNewsQuickAdapter().setList(List.of(new Information("急救新闻", "简介", "", "https://xst.example/news")));
        Host.idle(100);
        assertTrue(Host.texts(host.getWindow().getDecorView()).containsAll(List.of("考核", "急救新闻", "简介")));
        opensWebPage(host, "考核", "https://xst.example/work");
        opensWebPage(host, "急救新闻", "https://xst.example/news");
    }

    @Test
    public void messagesShowPlainTextAndUnreadCountsAndOpenTheirLinks() throws Exception {
        Message_Fragment messages = new Message_Fragment();
        FragmentActivity host = host(messages);
        messages.getMessageQuickAdapter().setList(List.of(
                new Message("考核通知", "<p>请按时<b>参加</b></p>", "2024-05-01", "150", "1", "", "https://xst.example/m1"),
                new Message("系统消息", "已读", "2024-05-02", "0", "1", "", "https://xst.example/m2")));
        Host.idle(100);
        List<String> texts = Host.texts(host.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("99+", "考核通知", "请按时参加", "系统消息")));
        assertFalse(texts.contains("0"));
        opensWebPage(host, "系统消息", "https://xst.example/m2");
    }

    @Test
    public void myPageMenuOpensItsPageAndTheSettingsRowOpensSettings() throws Exception {
        My_Fragment my = new My_Fragment();
        FragmentActivity host = host(my);
        my.getMiddle_menuQuickAdapter().setList(List.of(new Middle_menu("我的证书", "2", "", "https://xst.example/cert")));
        Host.idle(100);
        opensWebPage(host, "我的证书", "https://xst.example/cert");
        assertTrue(Host.tap(host.getWindow().getDecorView(), "设置"));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MySettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void badgeServiceKeepsOneNotificationForTheLauncherToCount() throws Exception {
        // ShortcutBadger.applyNotification acts on MIUI alone (its own Notification field); on
        // this host only the posted notification is seen.
        ShadowBuild.setManufacturer("Xiaomi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BadgeIntentService.class);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        ServiceController<BadgeIntentService> service = Robolectric.buildService(BadgeIntentService.class,
                new Intent(intent).putExtra("badgeCount", 3)).create().startCommand(0, 1);
        // Each intent is handled on the service's own thread: wait (up to 5 s) for its notification.
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(1) == null; i++) {
            Host.idle(50);
        }
        service.withIntent(new Intent(intent).putExtra("badgeCount", 5)).startCommand(0, 2);
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(2) == null; i++) {
            Host.idle(50);
        }
        assertEquals(1, shadowOf(manager).size());
        assertTrue(shadowOf(manager).getNotification(2) != null);
    }

    @Test
    public void x5ServiceRunsInTheForegroundUnderTheHelpersNotification() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5CorePreLoadService.class);
        X5CorePreLoadService service = Robolectric.buildService(X5CorePreLoadService.class, intent).create().startCommand(0, 1).get();
        assertEquals(ServiceIdEnum.X5COREPRELOADSERVICE.id, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(NotificationHelper.CHANNEL_ID, notification.getChannelId());
        Host.idle(300);
        assertTrue(ShadowLog.getLogsForTag("x5").stream().anyMatch(log -> log.msg.equals("开启x5service")));
    }

    @Test
    public void applyingASpecialPermissionAsksForIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PClient(activity).applyInstallPackages();
        assertArrayEquals(new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void visitStatisticsReachTheServerOnlyForALoggedInUser() throws Exception {
        Utils.saveUid("");
        SkyVisitUtils.OnlineStatistical(RuntimeEnvironment.getApplication(), "/home", "2024-05-01 08:00:00", "2024-05-01 08:05:00");
        Host.idle(500);
        assertTrue(backend.httpReceived().isEmpty());

        Utils.saveUid("42");
        SkyVisitUtils.OnlineStatistical(RuntimeEnvironment.getApplication(), "/home", "2024-05-01 08:00:00", "2024-05-01 08:05:00");
        Host.idle(1000);
        assertEquals(1, backend.httpReceived().size());
        assertEquals("/api/index", backend.httpReceived().get(0).path);
        JSONObject sent = new JSONObject(backend.httpReceived().get(0).body);
        assertEquals("42", sent.getString("uid"));
        assertEquals("/home", sent.getString("url"));
        assertEquals("2024-05-01 08:05:00", sent.getString("leavetime"));
    }

    @Test
    public void routeGroupRegistersTheWebPage() {
        Map<String, RouteMeta> atlas = new HashMap<>();
        new ARouter$$Group$$ccmtv().loadInto(atlas);
        RouteMeta web = atlas.get("/ccmtv/webactivity");
        assertSame(ActivityWebActivity.class, web.getDestination());
        assertEquals(RouteType.ACTIVITY, web.getType());
        assertEquals("ccmtv", web.getGroup());
    }

    @Test
    public void databaseDefinitionRegistersItsElevenTables() {
        DatabaseHolder holder = new DatabaseHolder();
        BaseAppDatabaseBaseAppDatabase_Database database = new BaseAppDatabaseBaseAppDatabase_Database(holder);
        assertEquals(11, database.getModelAdapters().size());
        for (String table : Arrays.asList("`UserDb`", "`CalendarReminderDb`", "`VideoPlayPositionDb`")) {
            assertSame(database, holder.getDatabaseForTable(table));
        }
    }

    @Test
    public void textMainDecodesItsSampleFrameAndLogsIt() {
        TextKt.main(new String[0]);
        String logged = ShadowLog.getLogsForTag("Test").get(0).msg;
        assertTrue(logged.startsWith("decode >>>\u0001"));
        assertFalse(logged.contains("Base64解析失败"));
    }

    /** A device curve from the server (PracticeActivity2) decodes and splits into fixed records, the rest last. */
    @Test
    public void deviceCurvesSplitIntoFixedRecords() {
        byte[] frame = Base64utils.getFromBase64_16(Base64utils.getBase64("ABCDEFGHIJKL"));
        List<byte[]> records = averageAssignFixLength(frame, 5);
        assertEquals(3, records.size());
        assertArrayEquals("KL".getBytes(), records.get(2));
        assertEquals(1, averageAssignFixLength("ABCD".getBytes(), 4).size());
        assertTrue(averageAssignFixLength(new byte[0], 4).isEmpty());
    }
}
