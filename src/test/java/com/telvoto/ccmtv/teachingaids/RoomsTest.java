/*
 * Drives the room screens through the backend and its socket: the room list opened from the CPR
 * home, one room's manikin grid, batch start, live feedback, and binding a student. Every screen
 * is started through launch(), which records its controller so closeScreens() can destroy the
 * screens after each test, newest first. next() starts the screen the previous one asked for, so
 * chains of screens are tracked too. Each test calls teacherInWifiMode() first, because it creates
 * the room whose id details() and addDummy() use.
 */
package com.telvoto.ccmtv.teachingaids;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.ccmtv.teachingaids.activity.main.MainActivity2;
import com.telvoto.ccmtv.teachingaids.activity.mould.RoomActivity;
import com.telvoto.ccmtv.teachingaids.activity.mould.RoomDetailsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room list from the CPR home, a room's manikins, batch start, binding a student. */
public class RoomsTest extends AppTest {
    /**
     * Controllers of every screen started through launch(), in start order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Id of the room created in teacherInWifiMode(); manikins are added to it and details() opens
     * it.
     */
    private int room;

    /** Closes the screens: their socket receivers leave with them. */
    @After
    public void closeScreens() {
        // Runs from newest to oldest, so screens close in the reverse of the order they were
        // opened.
        for (int k = screens.size() - 1; k >= 0; k--) {
            screens.get(k).pause().stop().destroy();
        }
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() brings the screen to the resumed state before it is recorded.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Launches the activity that the given one asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws ClassNotFoundException {
        // Takes the next started intent off the shadow's queue; if the screen started nothing,
        // this is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class named in the intent's component is loaded by name and started with the same
        // intent and its extras.
        return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** A teacher of hospital 1 signed in (as the login leaves Utils), in WiFi mode, the socket up. */
    private void teacherInWifiMode() throws Exception {
        Utils.saveUid(backend.addUser("teacher", "pw", "王老师", 2, 1));
        Utils.saveHosid("1");
        Utils.saveUserType("2");
        // WiFi mode here means Bluetooth is switched off.
        Utils.setBluetooth(false);
        connect();
        // The room is in hospital 1, the teacher's hospital.
        room = backend.addRoom("急救中心", "2层", 1);
    }

    /** The manikins screen of the room, opened as RoomActivity opens it for practice. */
    private Activity details() throws Exception {
        // Type "1" marks practice; the room id goes in as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomDetailsActivity.class)
                .putExtra("type", "1").putExtra("room_id", String.valueOf(room));
        Activity details = launch(RoomDetailsActivity.class, intent);
        Host.idle(800);
        return details;
    }

    @Test
    public void practiceFromTheCprHomeListsTheRoomsAndSearchAndLoadMoreNarrowAndPage() throws Exception {
        teacherInWifiMode();
        // With 急救中心 these make 21 rooms, so the first page is expected to show 20 and a load-more
        // to add the 21st.
        for (int k = 1; k <= 20; k++) {
            backend.addRoom("一号楼" + k, "1层", 1);
        }
        Activity home = launch(MainActivity2.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        assertTrue(Host.tap(root(home), "练习模式"));
        Activity rooms = next(home);
        assertTrue(rooms instanceof RoomActivity);
        Host.idle(800);
        RecyclerView list = rooms.findViewById(R.id.recycler_view);
        assertEquals(20, list.getAdapter().getItemCount());

        ((SmartRefreshLayout) rooms.findViewById(R.id.refresh)).autoLoadmore();
        Host.idle(800);
        assertEquals(21, list.getAdapter().getItemCount());
        // The load-more asks for page 2.
        assertEquals(2, sent("CPR_getRoomList").getInt("page"));

        ((EditText) rooms.findViewById(R.id.room_edit)).setText("一号楼2");
        assertTrue(Host.tap(root(rooms), "搜索"));
        Host.idle(800);
        assertEquals(2, list.getAdapter().getItemCount()); // 一号楼2 and 一号楼20
        assertTrue(Host.texts(list).containsAll(Arrays.asList("一号楼2", "一号楼20")));
    }

    @Test
    public void aRoomOpensItsManikinsAndABatchStartOfTwoReachesTheBackendAndUpdatesThem() throws Exception {
        teacherInWifiMode();
        // The grid lists the manikins in this order, so D1, D2 and D3 sit at positions 0, 1 and 2.
        for (String id : new String[]{"D1", "D2", "D3"}) {
            backend.addDummy(room, id);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomActivity.class).putExtra("type", "1");
        Activity rooms = launch(RoomActivity.class, intent);
        Host.idle(800);
        assertTrue(Host.tap(root(rooms), "查看"));
        Activity details = next(rooms);
        Host.idle(800);
        RecyclerView grid = details.findViewById(R.id.room_details_rv);
        assertEquals(Arrays.asList("空闲", "空闲", "空闲"), column(grid, R.id.item_room_detail_use));

        // Switches the grid into selection mode; the status images become select toggles.
        assertTrue(Host.tap(root(details), "批量开始"));
        Host.idle(100);
        // Selects positions 0 and 2, that is D1 and D3.
        cell(grid, 0).findViewById(R.id.room_details_status_img).performClick();
        cell(grid, 2).findViewById(R.id.room_details_status_img).performClick();
        assertTrue(Host.tap(root(details), "确定"));
        Host.idle(1000);
        JSONObject sent = sent("CPR_batchStartRobots");
        // Ids and positions are sent comma-joined, in matching order.
        assertEquals("D1,D3", sent.getString("dummy_ids"));
        assertEquals("0,2", sent.getString("dummy_indexs"));
        assertEquals("已开启2台设备", ShadowToast.getTextOfLatestToast());
        // Only the two started manikins are expected to show as in use.
        assertEquals(Arrays.asList("使用中", "空闲", "使用中"), column(grid, R.id.item_room_detail_use));

        // a running manikin's live feedback updates its own cell
        backend.push(new JSONObject().put("act", "CPR_R_press_feedback")
                .put("data", new JSONObject().put("dummy_id", "D3").put("press_big_num", 0).put("press_correct_num", 5)
                .put("press_small_num", 0).put("springback_num", 0).put("pulse_num", 0)).toString());
        Host.idle(500);
        // Only press_correct_num is nonzero (5), and D3's cell data is expected to begin with
        // 按压:5.
        assertTrue(column(grid, R.id.item_room_detail_data).get(2).startsWith("按压:5 "));
        // feedback whose index is empty is ignored
        backend.push(new JSONObject().put("act", "CPR_R_blow_feedback").put("data", new JSONObject().put("dummy_id", "D9")
                .put("roomDummyData", new JSONObject().put("dummy_id", "D9").put("dummy_index", ""))).toString());
        Host.idle(500);
        // D9 is not in the grid, and the empty dummy_index leaves every cell as it was.
        assertEquals(Arrays.asList("使用中", "空闲", "使用中"), column(grid, R.id.item_room_detail_use));
    }

    @Test
    public void confirmingWithNoManikinSelectedShowsTheMessageAndAManikinTappedTwiceIsNotSelected() throws Exception {
        teacherInWifiMode();
        backend.addDummy(room, "D7 "); // an id with a trailing space
        Activity details = details();
        RecyclerView grid = details.findViewById(R.id.room_details_rv);
        assertTrue(Host.tap(root(details), "批量开始"));
        Host.idle(100);
        assertTrue(Host.tap(root(details), "确定"));
        // Confirming with nothing selected shows this message and sends nothing.
        assertEquals("请选择对应的假人设备", ShadowToast.getTextOfLatestToast());

        View select = cell(grid, 0).findViewById(R.id.room_details_status_img);
        select.performClick();
        // The second tap on the same cell clears the selection the first tap made.
        select.performClick();
        assertTrue(Host.tap(root(details), "确定"));
        Host.idle(500);
        // Both confirms showed the no-selection message, so the double-tapped manikin counts as
        // unselected.
        assertEquals(2, ShadowToast.shownToastCount());
        // No batch start was ever sent.
        assertFalse(backend.received().stream().anyMatch(m -> m.contains("CPR_batchStartRobots")));
    }

    @Test
    public void bindingAStudentFromTheDialogUpdatesTheManikinsCell() throws Exception {
        teacherInWifiMode();
        String zhang = backend.addUser("zhangsan", "pw", "张三", 3, 1);
        backend.addUser("lisi", "pw", "李四", 3, 1);
        backend.addUser("wangwu", "pw", "王五", 3, 1);
        backend.addDummy(room, "D1");
        Activity details = details();
        RecyclerView grid = details.findViewById(R.id.room_details_rv);

        assertTrue(Host.tap(root(details), "绑定学生"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.idle(500);
        View box = dialog.getWindow().getDecorView();
        RecyclerView students = box.findViewById(R.id.student_rv);
        // All three students of hospital 1 are listed.
        assertEquals(3, students.getAdapter().getItemCount()); // listed without a search
        ((EditText) box.findViewById(R.id.student_edit)).setText("张");
        assertTrue(Host.tap(box, "搜索"));
        Host.idle(800);
        // Only 张三 matches 张.
        assertEquals(1, students.getAdapter().getItemCount());
        // Tapping the row selects the student; 确定 then sends the binding.
        assertTrue(Host.tap(students, "张三"));
        assertTrue(Host.tap(box, "确定"));
        Host.idle(1000);

        JSONObject sent = sent("CPR_robotBindToStudent");
        // sid is the uid the backend gave 张三.
        assertEquals(zhang, sent.getString("sid"));
        assertEquals("D1", sent.getString("dummy_id"));
        assertFalse(dialog.isShowing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        List<String> cell = Host.texts(cell(grid, 0));
        // After binding, the cell shows the student's username, and its button offers to change
        // the student.
        assertTrue(cell.contains("zhangsan"));
        assertTrue(cell.contains("更换学生"));
        assertFalse(cell.contains("绑定学生"));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View cell(RecyclerView grid, int position) {
        // Only laid-out positions have a view holder; for any other position this is null and the
        // caller throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view with this id in every cell, in grid order. */
    private static List<String> column(RecyclerView grid, int id) {
        // Collects the text of one view id from every cell, in adapter order.
        List<String> out = new ArrayList<>();
        for (int k = 0; k < grid.getAdapter().getItemCount(); k++) {
            out.add(((TextView) cell(grid, k).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The last message with this act that the app sent. */
    private JSONObject sent(String act) throws Exception {
        // Matches the act in quotes and keeps the last such message; with none, orElseThrow fails
        // the test.
        return new JSONObject(backend.received().stream().filter(m -> m.contains("\"" + act + "\"")).reduce((a, b) -> b).orElseThrow());
    }
}
