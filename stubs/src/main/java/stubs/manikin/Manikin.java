/**
 * Stand-in for the CPR manikin, a BLE device, inside Robolectric's Bluetooth shadows. start(dummyId)
 * makes it advertise on the default adapter (a scan result named by the dummy id, service 0x5a5a).
 * A GATT connection to it finds the service with the characteristics of Blue_Piping.kt; the manikin
 * keeps what each write sets, answers reads with what it holds (pupil and pulse as last written,
 * network state 1 once the server address, SSID and password of the network it can join were
 * written), and sends the notifications a run hands it once the app has enabled them. As on a
 * device, every callback reaches the app later, on the main looper, never inside the call that
 * caused it, and none after the app closed the connection. As a device's GATT keeps one operation
 * pending, a descriptor write made before the last one's callback reached the app is refused:
 * the manikin ignores it (the shadow still answers true).
 */
package stubs.manikin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public final class Manikin {
    public static final UUID SERVICE = uuid(0x5a5a);
    public static final UUID WIFI_NAME = uuid(0xff03), WIFI_PWD = uuid(0xff04), WIFI_ADDRESS = uuid(0xff05);
    public static final UUID WORK_MODEL = uuid(0xff12), PUPIL = uuid(0xff13), PULSE = uuid(0xff14);
    public static final UUID NET_CONNECTED = uuid(0xff21);
    public static final UUID BLOW = uuid(0xff24), PRESS = uuid(0xff25), BUTTON = uuid(0xff26), AIRWAY = uuid(0xff27);
    private static final UUID CLIENT_CONFIG = uuid(0x2902);
    /** Every characteristic of Blue_Piping.kt, by short id. */
    private static final int[] CHARACTERISTICS = {0xff01, 0xff02, 0xff03, 0xff04, 0xff05, 0xff0f, 0xff12, 0xff13,
            0xff14, 0xff21, 0xff22, 0xff23, 0xff24, 0xff25, 0xff26, 0xff27};
    private static int count;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final Map<UUID, byte[]> held = new HashMap<>();
    private final Map<UUID, List<byte[]>> written = new HashMap<>();
    private final Set<UUID> notifying = new HashSet<>();
    private String ssid, password;
    private BluetoothGatt gatt;

    static UUID uuid(int shortId) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortId));
    }

    /** Switches the manikin on: it advertises under its dummy id until the run ends. */
    public static Manikin start(String dummyId) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Manikin manikin = new Manikin(adapter.getRemoteDevice(String.format("5A:5A:00:00:00:%02X", ++count)), dummyId);
        byte[] name = dummyId.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream advert = new ByteArrayOutputStream();
        advert.write(new byte[]{2, 0x01, 0x06, 3, 0x03, 0x5a, 0x5a, (byte) (name.length + 1), 0x09}, 0, 9);
        advert.write(name, 0, name.length);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(manikin.device, ScanRecord.parseFromBytes(advert.toByteArray()), -50, 0));
        return manikin;
    }

    private Manikin(BluetoothDevice device, String dummyId) {
        this.device = device;
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(dummyId);
        for (int id : CHARACTERISTICS) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id),
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            held.put(c.getUuid(), id == 0xff13 ? new byte[2] : new byte[1]);
            c.setValue(held.get(c.getUuid()).clone());
            service.addCharacteristic(c);
        }
        shadow.setGattConnectionInterceptor(this::connected);
    }

    /** The Wi-Fi network in the manikin's range, which it joins when given these settings. */
    public void network(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
        held.put(NET_CONNECTED, new byte[]{(byte) (joins() ? 1 : 0)});
    }

    /** Everything the app wrote to a characteristic, oldest first. */
    public List<byte[]> written(UUID characteristic) {
        return written.getOrDefault(characteristic, new ArrayList<>());
    }

    /** The last text written to a characteristic, or null. */
    public String text(UUID characteristic) {
        List<byte[]> all = written(characteristic);
        return all.isEmpty() ? null : new String(all.get(all.size() - 1), StandardCharsets.UTF_8);
    }

    /** The manikin as the phone sees it, e.g. to connect without a scan. */
    public BluetoothDevice device() {
        return device;
    }

    public boolean isConnected() {
        return gatt != null && shadow(gatt).isConnected();
    }

    public boolean press(byte... frame) {
        return send(PRESS, frame);
    }

    public boolean blow(byte... frame) {
        return send(BLOW, frame);
    }

    public boolean airway(byte... frame) {
        return send(AIRWAY, frame);
    }

    public boolean button(byte... frame) {
        return send(BUTTON, frame);
    }

    /** Notifies a value; false when not connected or the app has not enabled that notification. */
    public boolean send(UUID characteristic, byte[] value) {
        if (!isConnected() || !notifying.contains(characteristic)) return false;
        BluetoothGattCharacteristic c = service.getCharacteristic(characteristic);
        ShadowBluetoothGatt link = shadow(gatt);
        BluetoothGattCallback app = ((Link) link.getGattCallback()).app;
        later(link, () -> {
            c.setValue(value);
            app.onCharacteristicChanged(gatt, c, value);
        });
        return true;
    }

    /** The manikin drops the link (switched off or out of range). */
    public void disconnect() {
        if (isConnected()) shadow(gatt).notifyDisconnection(device.getAddress());
    }

    private boolean joins() {
        return ssid != null && ssid.equals(text(WIFI_NAME)) && password.equals(text(WIFI_PWD))
                && text(WIFI_ADDRESS) != null && !text(WIFI_ADDRESS).isEmpty();
    }

    private void connected(BluetoothGatt newGatt) {
        ShadowBluetoothGatt link = shadow(newGatt);
        link.setGattCallback(new Link(link.getGattCallback(), link));
        link.addDiscoverableService(service);
        gatt = newGatt;
        notifying.clear();
        link.notifyConnection(device.getAddress());
    }

    private void later(ShadowBluetoothGatt link, Runnable callback) {
        main.post(() -> {
            if (!link.isClosed()) callback.run();
        });
    }

    private static ShadowBluetoothGatt shadow(BluetoothGatt gatt) {
        return Shadow.extract(gatt);
    }

    /** Sits between the shadow GATT and the app's callback: the manikin's side of the link. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGattCallback app;
        final ShadowBluetoothGatt link;
        boolean writingDescriptor;

        Link(BluetoothGattCallback app, ShadowBluetoothGatt link) {
            this.app = app;
            this.link = link;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            later(link, () -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            later(link, () -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            later(link, () -> app.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            held.put(c.getUuid(), value);
            written.computeIfAbsent(c.getUuid(), k -> new ArrayList<>()).add(value);
            held.put(NET_CONNECTED, new byte[]{(byte) (joins() ? 1 : 0)});
            later(link, () -> app.onCharacteristicWrite(g, c, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = held.get(c.getUuid()).clone();
            later(link, () -> {
                c.setValue(value);
                app.onCharacteristicRead(g, c, value, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (writingDescriptor) return;
            writingDescriptor = true;
            UUID characteristic = d.getCharacteristic().getUuid();
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) notifying.add(characteristic);
            else notifying.remove(characteristic);
            later(link, () -> {
                writingDescriptor = false;
                app.onDescriptorWrite(g, d, status);
            });
        }
    }
}
