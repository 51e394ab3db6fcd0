/*
 * Tests the manikin's Bluetooth flows end to end under Robolectric. The setup grants every
 * permission and enables BLE, GPS and the adapter. It gives the Wi-Fi scan three results, starts a
 * Manikin named CPR001 on network Lab and connects the websocket service, while a receiver
 * registered through ServiceUtil records each broadcast. Each test then acts through the screens,
 * or directly on the service and BlueUtils. It checks the result through acts() and data(), which
 * parse those broadcasts, and through toasts, dialogs and what the manikin saw written.
 */
package com.telvoto.ccmtv.teachingaids;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.ccmtv.teachingaids.activity.main.MainActivity2;
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity;
import com.telvoto.ccmtv.teachingaids.activity.setting.PermissionDialog;
import com.telvoto.ccmtv.teachingaids.activity.setting.Search_Bluetooth;
import com.telvoto.ccmtv.teachingaids.dialog.BlueBreakDialog;
import com.telvoto.ccmtv.teachingaids.utils.BlueUtils;
import com.telvoto.ccmtv.teachingaids.websocket.JWebSocketClientService;
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.manikin.Manikin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search_Bluetooth from the CPR home, the manikin's Wi-Fi setup, BlueBreakDialog, and the GATT rules beneath. */
public class BluetoothTest extends AppTest {
    /**
     * Raw message extras of every broadcast the receiver sees, in arrival order; acts() and data()
     * parse them again on each call.
     */
    private final List<String> messages = new ArrayList<>();
    private Manikin manikin;
    private JWebSocketClientService service;

    @Before
    public void phoneAndManikin() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The last test turns GPS off and denies BLUETOOTH_SCAN, showing what the search screen
        // does when any of these are missing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Lab appears twice so the first test can check that the picker lists it once; Lab_5G is
        // used to reach the 5G refusal.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(wifi("Lab"), wifi("Lab"), wifi("Lab_5G")));
        ServiceUtil.INSTANCE.doRegisterReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        });
        Utils.setBluetooth(true);
        Utils.saveUserType("1");
        manikin = Manikin.start("CPR001");
        // The network the manikin itself is on; 检测Wi-Fi reports success only while the written
        // name and password match it.
        manikin.network("Lab", "secret1");
        // Connected last, so every test starts with a bound service whose websocket is open.
        service = connect();
    }

    @Test
    public void searchListsAndConnectsTheManikinThenWritesAndChecksItsWifiSettings() throws Exception {
        Activity search = wifiForm();
        View root = search.getWindow().getDecorView();
        // Before anything is written, the check fails: CPR_wifi carries 0 and a failure toast
        // shows.
        assertTrue(Host.tap(root, "检测Wi-Fi")); // nothing written yet
        Host.idle(500);
        assertEquals(0, data("CPR_wifi"));
        assertEquals("wifi连接失败", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_service_address)).setText(backend.wsUrl());
        assertTrue(Host.tap(root, "请选择Wi-Fi"));
        // The duplicate Lab scan results are listed only once.
        assertEquals(1, Collections.frequency(Host.texts(root), "Lab"));
        assertTrue(Host.tap(root, "Lab"));
        ((EditText) search.findViewById(R.id.et_wifi_pwd)).setText("secret1");
        assertTrue(Host.tap(root, "确定"));
        // Gives the GATT writes time to reach the manikin before its three fields are read back.
        Host.idle(1000);
        assertEquals(backend.wsUrl(), manikin.text(Manikin.WIFI_ADDRESS));
        assertEquals("Lab", manikin.text(Manikin.WIFI_NAME));
        assertEquals("secret1", manikin.text(Manikin.WIFI_PWD));
        assertEquals(1, data("CPR_wifi"));
        assertTrue(ShadowToast.showedToast("wifi连接成功"));

        // Changing only the manikin's password makes the next check fail; restoring it makes the
        // check succeed again, so the check compares the written values with the manikin's
        // network.
        manikin.network("Lab", "changed");
        assertTrue(Host.tap(root, "检测Wi-Fi"));
        Host.idle(500);
        assertEquals("wifi连接失败", ShadowToast.getTextOfLatestToast());
        manikin.network("Lab", "secret1");
        assertTrue(Host.tap(root, "检测Wi-Fi"));
        Host.idle(500);
        assertEquals("wifi连接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWifiFormRefusesAnEmptyServerAddressAndTheOtherGapsInScreenOrder() throws Exception {
        Activity search = wifiForm();
        View root = search.getWindow().getDecorView();
        // Each tap fills only the gap just reported, which shows the order of validation: server
        // address, Wi-Fi choice, password, then the 5G refusal.
        assertTrue(Host.tap(root, "确定"));
        assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_service_address)).setText(backend.wsUrl());
        Host.tap(root, "确定");
        assertEquals("请选择Wi-Fi", ShadowToast.getTextOfLatestToast());
        Host.tap(root, "请选择Wi-Fi");
        Host.tap(root, "Lab_5G");
        Host.tap(root, "确定");
        assertEquals("请输入Wi-Fi密码", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_wifi_pwd)).setText("secret1");
        Host.tap(root, "确定");
        assertEquals("该硬件设备不支持5G Wi-Fi信号", ShadowToast.getTextOfLatestToast());
        Host.idle(1000);
        // After the refusal, not even the address is written, though the address was filled in
        // before.
        assertTrue(manikin.written(Manikin.WIFI_ADDRESS).isEmpty() && manikin.written(Manikin.WIFI_NAME).isEmpty());
    }

    @Test
    public void aDisconnectOpensBlueBreakDialogAndItsReconnectConnectsAgain() throws Exception {
        // With this flag set, the same 连接 tap that opens the Wi-Fi form in wifiForm leads on to
        // PracticeActivity.
        Utils.setOnceBlueConnect("1");
        Activity search = searchFromHome();
        assertTrue(Host.tap(search.getWindow().getDecorView(), "连接"));
        Host.idle(500);
        Activity practice = Host.next(search);
        assertTrue(practice instanceof PracticeActivity);
        Host.idle(500);

        manikin.disconnect();
        Host.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BlueBreakDialog && dialog.isShowing());
        // The manikin stays disconnected until the dialog's button is tapped.
        assertFalse(manikin.isConnected());
        assertTrue(Host.tap(dialog.getWindow().getDecorView(), "重新连接"));
        Host.idle(500);
        assertTrue(manikin.isConnected());
        // Two connect_success broadcasts: one for the first connection and one for the reconnect.
        assertEquals(2, acts().stream().filter("connect_success"::equals).count());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notificationsBecomeBroadcastsByTheirCharacteristic() throws Exception {
        connectDirectly();
        // 0xFE is sent as a signed byte, so the press broadcast below carries -2, not 254.
        assertTrue(manikin.press((byte) 1, (byte) 0xFE));
        assertTrue(manikin.blow((byte) 2, (byte) 0));
        assertTrue(manikin.airway((byte) 3));
        assertTrue(manikin.button((byte) 1));
        Host.idle(200);
        assertEquals("[1,-2]", data("CPR_R_press_data_up").toString());
        assertEquals("[2,0]", data("CPR_R_blow_data_up").toString());
        assertEquals("[3]", data("CPR_R_airway_data_up").toString());
        assertEquals("[1]", data("CPR_R_button_data_up").toString());
        // A manikin-side drop ends with connect_break as the last act and the service no longer
        // connected.
        manikin.disconnect();
        Host.idle(200);
        assertEquals("connect_break", acts().get(acts().size() - 1));
        assertFalse(service.isConnected());
    }

    @Test
    public void queuedReadsAndWritesRunInOrderWithTheirOwnValuesAndAFailingWriteIsDroppedAfterItsRetries() throws Exception {
        connectDirectly();
        ShadowBluetoothGatt link = Shadow.extract(service.getMBluetoothGatt());
        // A write result of 1 makes each characteristic write fail; while it holds, the queued
        // work produces no broadcast for 200 ms.
        link.setWriteCharacteristicResult(1);
        BlueUtils blue = BlueUtils.Companion.getBlueUtils();
        // Queued in order: 2 then 3 to PUPIL, a read of PUPIL, then 1 to WORK_MODEL; nothing runs
        // until check().
        blue.writeChar(2, Manikin.PUPIL);
        blue.writeChar(3, Manikin.PUPIL);
        blue.readChar(Manikin.PUPIL);
        blue.writeChar(1, Manikin.WORK_MODEL);
        blue.check();
        int before = acts().size();
        Host.idle(200);
        assertEquals(before, acts().size());
        // Switching to success lets the stalled queue go on with its first write, so that write is
        // retried, not dropped, within this window.
        link.setWriteCharacteristicResult(0);
        Host.idle(900);
        // Each write keeps its own value, [2] then [3], and the read that follows returns 3, the
        // value written last.
        assertEquals(Arrays.asList("CPR_pupil_status_set_set", "CPR_pupil_status_set_set", "CPR_pupil_status_set", "CPR_setRobotStart"),
                acts().subList(before, acts().size()));
        assertEquals("[[2], [3]]", Arrays.deepToString(manikin.written(Manikin.PUPIL).toArray()));
        assertEquals(3, data("CPR_pupil_status_set"));

        // With writes failing, the WORK_MODEL write is dropped after its retries, and the read
        // queued behind it still runs, so the last act is the read's.
        link.setWriteCharacteristicResult(1);
        blue.writeChar(0, Manikin.WORK_MODEL);
        blue.readChar(Manikin.PUPIL);
        blue.check();
        Host.idle(1000);
        assertEquals("CPR_pupil_status_set", acts().get(acts().size() - 1));
        link.setWriteCharacteristicResult(0);
        blue.writeChar(0, Manikin.WORK_MODEL);
        // With writes succeeding again, this single write broadcasts CPR_setRobotEnd. WORK_MODEL
        // holds 2 writes, 1 and this 0; the dropped write never reached the manikin.
        assertTrue(blue.checkSingle());
        Host.idle(200);
        assertEquals("CPR_setRobotEnd", acts().get(acts().size() - 1));
        assertEquals(2, manikin.written(Manikin.WORK_MODEL).size());
    }

    @Test
    public void returningFromTheLocationSettingsAsksForTheMissingPermissionsBeforeScanning() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // GPS off and BLUETOOTH_SCAN denied: the screen first sends the user to the location
        // settings for a result.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        Activity search = Robolectric.buildActivity(Search_Bluetooth.class).setup().get();
        Intent settings = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // A cancelled return from the settings still leads to the permission dialog. No adapter is
        // set on the list, so no scan results are shown.
        shadowOf(search).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Host.idle(200);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertNull(((RecyclerView) search.findViewById(R.id.blue_recycler)).getAdapter());
    }

    private Activity searchFromHome() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // 练习模式 on the CPR home opens the search screen, which lists the manikin by its name.
        assertTrue(Host.tap(home.getWindow().getDecorView(), "练习模式"));
        Activity search = Host.next(home);
        Host.idle(200);
        assertTrue(Host.texts(search.getWindow().getDecorView()).contains("CPR001"));
        return search;
    }

    /** From the CPR home to Search_Bluetooth, a tap on the listed manikin, and the form its first connection opens. */
    private Activity wifiForm() throws Exception {
        Activity search = searchFromHome();
        assertTrue(Host.tap(search.getWindow().getDecorView(), "连接"));
        Host.idle(500);
        // The first connection broadcasts connect_success and shows the Wi-Fi form rather than
        // leaving the screen.
        assertTrue(acts().contains("connect_success"));
        assertTrue(manikin.isConnected());
        assertTrue(ShadowToast.showedToast("与CPR001连接成功"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_wifi).getVisibility());
        return search;
    }

    private void connectDirectly() throws Exception {
        // Skips the screens: the service's own item listener connects to the manikin's device.
        service.getOnItemClickListener().onItemClick(manikin.device());
        Host.idle(300);
        assertTrue(service.isConnected());
    }

    private List<String> acts() throws Exception {
        List<String> acts = new ArrayList<>();
        // optString gives "" for a message without an act, so such messages still hold a place in
        // the list.
        for (String m : messages) acts.add(new JSONObject(m).optString("act"));
        return acts;
    }

    /** The data of the last broadcast with this act, or null. */
    private Object data(String act) throws Exception {
        Object data = null;
        for (String m : messages) {
            JSONObject json = new JSONObject(m);
            // The last match wins, and data keeps its JSON type: a number for CPR_wifi, an array
            // for the notification acts, which the tests compare through toString.
            if (act.equals(json.optString("act"))) data = json.opt("data");
        }
        return data;
    }

    private static ScanResult wifi(String ssid) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }
}
