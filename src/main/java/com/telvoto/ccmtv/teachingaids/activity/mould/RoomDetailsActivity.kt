/*
 * Shows the rooms' dummy devices in a three-column grid and lets the user bind or change a
 * student, filter and search the list, and start or stop several devices at once. Every request
 * goes out as a JSON message through Application.sendMsg, and replies come back as broadcasts
 * picked up by receiver, which is registered in initWidget and unregistered in onDestroy. A
 * request and its reply are matched only by the "act" field. The selected ids and grid positions
 * are kept in two parallel lists, which the batch request reads and the batch reply clears.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.RoomDetailsResponse
import com.telvoto.ccmtv.teachingaids.activity.data.RoomSetRobotResponse
import com.telvoto.ccmtv.teachingaids.adapter.RoomDetailAdapter
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.dialog.BindStudentDialog
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import kotlinx.android.synthetic.main.activity_room_details.*
import org.json.JSONObject

/**
 * Also serves as the bind dialog's callback and the adapter's child-click listener, so all item
 * and dialog events come back here.
 */
class RoomDetailsActivity : BaseActivity(), BindStudentDialog.OnViewClick, OnItemChildClickListener {
    /**
     * Set from the launching bundle; "1", "2" and "3" choose the title, and any other value leaves
     * the layout's title as it is. It is passed to the adapter and sent with batch requests.
     */
    private var type = ""
    private var room_id = ""
    /**
     * Holds the spinner's selected index as a string and is sent as is_score; it starts at "0",
     * the first entry.
     */
    private var is_score = "0"
    /**
     * Stays null until the first search. A null value passed to JSONObject.put removes the key, so
     * dummy_id is left out of the request until then.
     */
    private var dummy_id: String? = null
    private lateinit var roomDetailAdapter: RoomDetailAdapter
    /**
     * Ids of the devices selected in the grid. An item's position is added to or removed from
     * dummyIdPositionArray in the same step, which keeps the two lists in the same order.
     */
    private var dummyIdArray = ArrayList<String>()
    private var dummyIdPositionArray = ArrayList<Int>()
    /**
     * Set by the start or end button and read by the confirm button to choose between the batch
     * start and batch stop act.
     */
    private var roomStart = false
    private var bindStudentDialog: BindStudentDialog? = null
    private val listSpinner = mutableListOf("全部", "未评分", "已评分")

    /**
     * Reads type and room_id before initWidget uses them, and hands the result of the base class's
     * check back unchanged.
     */
    override fun initArgs(bundle: Bundle?): Boolean {
        bundle?.let {
            type = it.getString("type", "")
            room_id = it.getString("room_id", "")
        }

        return super.initArgs(bundle)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_room_details
    }

    override fun initWidget() {
        super.initWidget()
        hideTitleBar()
        StatusBarUtil.setColor(this, Color.parseColor("#1F6BE7"))
        StatusBarUtil.setDarkMode(this)
        title_view.findViewById<AppCompatTextView>(R.id.img_back).setOnClickListener {
            finish()
        }

        when (type) {
            "1" -> {
                title_view.findViewById<AppCompatTextView>(R.id.title_tv).text = "日常练习"
            }
            "2" -> {
                title_view.findViewById<AppCompatTextView>(R.id.title_tv).text = "模拟考核"
            }
            "3" -> {
                title_view.findViewById<AppCompatTextView>(R.id.title_tv).text = "实战考核"
            }
        }

        room_details_rv.layoutManager = GridLayoutManager(this, 3)
        roomDetailAdapter = RoomDetailAdapter(mContext, type, room_id)
        room_details_rv.adapter = roomDetailAdapter
        roomDetailAdapter.setOnItemChildClickListener(this)

        // roomDetails is a plain ItemDecoration with no overrides, so it adds no spacing and draws
        // nothing.
        room_details_rv.addItemDecoration(roomDetails)

        room_details_spinner.setBackgroundResource(R.drawable.anniu21)
        room_details_spinner.attachDataSource(listSpinner)
        // Picking an entry reloads the list with the new filter. For example, the second entry
        // sends is_score "1".
        room_details_spinner.addOnItemClickListener { parent, clickedView, position, id ->
            is_score = position.toString()
            initData()
        }

        // One dialog per screen, reused for every item. It needs room_id, which is only known
        // after initArgs has run.
        bindStudentDialog = BindStudentDialog(this, room_id)
        bindStudentDialog!!.setOnViewClick(this)

        // The receiver must be registered before initData's request goes out, so that the
        // CPR_roomDetailData reply is caught.
        ServiceUtil.doRegisterReceiver(this, receiver)

        room_details_search.setOnClickListener {
            // An empty box sends an empty string, not null, so after a search the dummy_id key is
            // always present.
            dummy_id = room_details_edit.text.toString().trim()
            initData()
        }

        // Leaves selection mode. It clears both selection lists and sets the adapter's check
        // status back to 0, which are the same steps the batch reply performs.
        room_details_cancel.setOnClickListener {
            dummyIdArray.clear()
            dummyIdPositionArray.clear()
            roomDetailAdapter.setCheckStatus(0)
            roomDetailAdapter.notifyDataSetChanged()
            room_details_linear_button.visibility = View.GONE
            room_details_start.alpha = 1f
            room_details_start.isEnabled = true
            room_details_end.alpha = 1f
            room_details_end.isEnabled = true
        }

        // Enters start selection mode with check status 1 and locks both mode buttons until the
        // user cancels or the batch reply arrives. Only the start button is faded.
        room_details_start.setOnClickListener {
            room_details_linear_button.visibility = View.VISIBLE
            roomStart = true
            roomDetailAdapter.setCheckStatus(1)
            roomDetailAdapter.notifyDataSetChanged()
            room_details_start.alpha = 0.4f
            room_details_start.isEnabled = false
            room_details_end.isEnabled = false
        }

        // Works like the start button, but uses check status 2 and sends the stop act when
        // confirmed.
        room_details_end.setOnClickListener {
            room_details_linear_button.visibility = View.VISIBLE
            roomStart = false
            roomDetailAdapter.setCheckStatus(2)
            roomDetailAdapter.notifyDataSetChanged()
            room_details_end.alpha = 0.4f
            room_details_end.isEnabled = false
            room_details_start.isEnabled = false
        }

        room_details_sure.setOnClickListener {
            // Resetting checkPosition makes onViewClick refresh the selected positions instead of
            // replacing a single item.
            checkPosition = -1
            if (dummyIdArray.size == 0) {
                UIToast.showMessage("请选择对应的假人设备")
                return@setOnClickListener
            }
            val json = JSONObject()
            // Lists are sent as comma-separated values without brackets or spaces
            json.put(
                "dummy_ids",
                dummyIdArray.toString().removePrefix("[").removeSuffix("]").replace(" ", "")
            )
            // The positions are flattened the same way, so [0, 4] becomes "0,4".
            json.put(
                "dummy_indexs",
                dummyIdPositionArray.toString().removePrefix("[").removeSuffix("]")
                    .replace(" ", "")
            )
            json.put("room_id", room_id)
            json.put("type", type)
            json.put("hosid", Utils.getHosid())
            json.put("uid", Utils.getUid())
            if (roomStart) {
                json.put("act", "CPR_batchStartRobots")
            } else {
                json.put("act", "CPR_batchStopRobots")
            }
            // Selection mode stays on until a CPR_batchStartRobots or CPR_batchStopRobots reply
            // comes in.
            Application.sendMsg(json.toString())
        }
    }

    private var checkPosition = -1
    /**
     * Requests the room's devices with the current filter and search text. The reply replaces the
     * whole adapter list in receiver.
     */
    override fun initData() {
        super.initData()
        val json = JSONObject()
        json.put("act", "CPR_roomDetailData")
        json.put("room_id", room_id)
        json.put("uid", Utils.getUid())
        json.put("hosid", Utils.getHosid())
        json.put("is_score", is_score)
        json.put("dummy_id", dummy_id)
        Application.sendMsg(json.toString())
    }

    /**
     * The dialog's result arrives as JSON. When a bind or change click set checkPosition, the
     * first returned device replaces that grid item. Otherwise each selected position is only
     * redrawn. An empty or missing data list changes nothing.
     */
    override fun onViewClick(view: View?, pos: Int, json: String) {
        val result = JSON.parseObject(json, RoomDetailsResponse::class.java)
        if (result?.data?.isNotEmpty() == true) {
            if (checkPosition != -1) {
                roomDetailAdapter.data[checkPosition] = result.data!![0]
                roomDetailAdapter.notifyItemChanged(checkPosition)
            } else {
                dummyIdPositionArray.forEach {
                    roomDetailAdapter.notifyItemChanged(it)
                }
            }
        }
    }

    // Handles server messages delivered as broadcasts
    val receiver = object : BroadcastReceiver() {
        // Messages with no text, or with no act field, are dropped. Any act not handled below is
        // ignored.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (TextUtils.isEmpty(intent?.getStringExtra("message"))) {
                return
            }
            val json: JSONObject = JSONObject(intent?.getStringExtra("message"))
            if (!json.has("act")) {
                return
            }
            val msgType = json.getString("act")
            if (msgType == "CPR_roomDetailData") {
                val result = JSON.parseObject(json.toString(), RoomDetailsResponse::class.java)
                // Any code other than 1 clears the grid and shows the server's msg.
                if (result.code == 1) {
                    roomDetailAdapter.setList(result.data)
                } else {
                    roomDetailAdapter.setList(null)
                    UIToast.showMessage(json.getString("msg"))
                }
            } else if (msgType == "CPR_batchStartRobots" || msgType == "CPR_batchStopRobots") {
                dummyIdArray.clear()
                dummyIdPositionArray.clear()
                roomDetailAdapter.setCheckStatus(0)
                roomDetailAdapter.notifyDataSetChanged()
                room_details_linear_button.visibility = View.GONE
                room_details_start.alpha = 1f
                room_details_start.isEnabled = true
                room_details_end.alpha = 1f
                room_details_end.isEnabled = true

                UIToast.showMessage(json.getString("msg"))
            } else if (msgType == "CPR_setRobotStart" || msgType == "CPR_setRobotEnd") {
                val robotResult = JSON.parseObject(json.toString(), RoomSetRobotResponse::class.java)
                Log.d("TAG", "onReceive: " + JSON.toJSONString(robotResult))
                if (robotResult.code == 1) {
                    robotResult.data?.roomDummyData?.let {
                        if (it.dummy_index?.isNotEmpty() == true) {
                            // dummy_index is the device's grid position, so only that item is
                            // updated. An empty index skips the update.
                            roomDetailAdapter.setData(it.dummy_index!!.toInt(), it)
                        }
                    }
                    // A start_result greater than 1 shows the server's message even when the code
                    // is 1. A null start_result shows nothing.
                    if (robotResult.data?.start_result?.let { startResult -> startResult > 1 } == true) {
                        UIToast.showMessage(robotResult.msg)
                    }
                } else {
                    UIToast.showMessage(robotResult.msg)
                }
            } else if (msgType == "CPR_R_press_feedback" || msgType == "CPR_R_blow_feedback") {
                val feedbackResult = JSON.parseObject(json.toString(), RoomSetRobotResponse::class.java)
                if (feedbackResult.code == 1) {
                    // Feedback updates one device in place at its dummy_index. Messages without
                    // roomDummyData or with a missing or empty index are ignored.
                    if (feedbackResult.data?.roomDummyData != null) {
                        if (feedbackResult.data!!.roomDummyData!!.dummy_index?.isNotEmpty() == true) {
                            roomDetailAdapter.setData(
                                feedbackResult.data!!.roomDummyData!!.dummy_index!!.toInt(),
                                feedbackResult.data!!.roomDummyData!!
                            )
                        }
                    }
                } else {
                    UIToast.showMessage(feedbackResult.msg)
                }
            }
        }
    }

    /**
     * Unregisters the receiver so that broadcasts no longer reach the adapter after the screen is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ServiceUtil.doUnRegisterReceiver(this, receiver)
    }

    val roomDetails: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {}

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.item_room_detail_bind_student -> {
                // Remembering the position lets onViewClick put the rebound device back into the
                // same grid item.
                checkPosition = position

                bindStudentDialog?.setData(roomDetailAdapter.getItem(position).dummy_id.toString())
                bindStudentDialog?.show()
            }
            // The change button is handled exactly like the bind button.
            R.id.item_room_detail_chang_student -> {
                checkPosition = position
                bindStudentDialog?.setData(roomDetailAdapter.getItem(position).dummy_id.toString())
                bindStudentDialog?.show()
            }

            // Toggles the item in the selection. The trimmed dummy_id decides whether it is
            // already selected, and the icon is swapped to match.
            R.id.room_details_status_img -> {
                if (view is ImageView) {
                    if (!dummyIdArray.contains(roomDetailAdapter.getItem(position).dummy_id.toString().trim())) {
                        dummyIdArray.add(roomDetailAdapter.getItem(position).dummy_id.toString().trim())
                        dummyIdPositionArray.add(position)
                        view.setImageResource(R.mipmap.icon_mould_9)
                    } else {
                        dummyIdArray.remove(
                            roomDetailAdapter.getItem(position).dummy_id.toString().trim()
                        )
                        // Because the list holds Int values, remove(position) removes that value
                        // rather than the entry at that index.
                        dummyIdPositionArray.remove(position)
                        view.setImageResource(R.mipmap.icon_mould_8)
                    }
                }
            }
        }
    }
}
