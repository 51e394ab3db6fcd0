/*
 * Shows a dialog that lists a room's students in a three-column grid, lets the user pick one, and
 * asks the server over the app's socket to bind to that student. Requests go out through
 * Application.sendMsg as JSON with an "act" field. Replies come back as broadcasts caught by
 * studentareceiver, which is registered on attach and unregistered on detach. The list request is
 * sent first on attach and again on each search tap. checkPosition is shared by the item click
 * handler, the confirm button and the receiver, and a successful bind reply goes to the
 * OnViewClick callback before the dialog closes.
 */
package com.telvoto.ccmtv.teachingaids.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.RoomStudentResponse
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.utils.DisplayUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import org.json.JSONObject

class BindStudentDialog(context: Context,val room_id:String) : AppCompatDialog(context) {
    private var onViewClick: OnViewClick? = null

    /**
     * Index of the selected row in the adapter's list, or -1 when nothing is picked; it is reset
     * to -1 whenever a fresh list arrives.
     */
    private var checkPosition = -1
    /**
     * Search text sent as "name" in the list request; it starts empty, so the first load on attach
     * sends an empty name.
     */
    private var name =""


    /**
     * Each row is a RadioButton whose checked state mirrors the item's checkBottom flag, so the
     * selection lives in the data and survives view recycling.
     */
    val studentadapter:BaseQuickAdapter<RoomStudentResponse.Data,BaseViewHolder> = object :
        BaseQuickAdapter<RoomStudentResponse.Data, BaseViewHolder>(R.layout.item_room_student) {
        override fun convert(holder: BaseViewHolder, item: RoomStudentResponse.Data) {
            holder.getView<RadioButton>(R.id.item_student_check).run {
                text = item.realname
                isChecked = item.checkBottom
            }
        }

    }

    interface OnViewClick {
        fun onViewClick(view: View?, pos: Int, json: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bind_student)
        window?.run {
            setBackgroundDrawableResource(R.color.transparent2)
            attributes.run {
                // Sizes the dialog to 70% of screen width and 60% of screen height, e.g. 1920x1080
                // gives 1344x648; writing attributes back applies the change.
                width =(DisplayUtil.getScreenWidthPx(context)*0.7).toInt()
                height =(DisplayUtil.getScreenHeightPx(context)*0.6).toInt()
                window?.attributes =this
            }
        }

        findViewById<RecyclerView>(R.id.student_rv)!!.run {
            layoutManager =GridLayoutManager(context,3)
        }

        findViewById<RecyclerView>(R.id.student_rv)!!.adapter =studentadapter

        findViewById<AppCompatTextView>(R.id.student_edit_search)!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The trimmed text is stored first because initData reads the field, not the view.
                name = findViewById<AppCompatEditText>(R.id.student_edit)!!.text.toString().trim()
                initData()
            }

        })

        // Keeps the choice single: tapping the already checked row does nothing, otherwise every
        // flag is cleared, the tapped one is set, and the whole list is redrawn so the old radio
        // unchecks.
        studentadapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = studentadapter.getItem(position)
                if(item.checkBottom){
                    return
                }

                for (data in studentadapter.data){
                    data.checkBottom =false
                }

                item.checkBottom =true
                checkPosition = position

                studentadapter.notifyDataSetChanged()

            }
        })

        findViewById<AppCompatImageView>(R.id.student_close)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<AppCompatTextView>(R.id.student_cancer)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<AppCompatTextView>(R.id.student_confirm)!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(checkPosition==-1){
                    UIToast.showMessage("请选择学生")
                    return
                }

                // The bind request carries the chosen student's ids plus room_id and dummy_id; its
                // reply is handled in studentareceiver, so the dialog stays open until then.
                val item = studentadapter.getItem(checkPosition)
                val json = JSONObject()
                json.put("act", "CPR_robotBindToStudent")
                json.put("uid",Utils.getUid())
                json.put("sid",item.yun_uid)
                json.put("username",item.username)
                json.put("room_id",room_id)
                json.put("dummy_id",dummy_id)
                json.put("hosid", item.hosid)
                Application.sendMsg(json.toString())
            }
        })

    }

    /**
     * Requests the room's student list filtered by name; the result arrives asynchronously in
     * studentareceiver.
     */
    private fun initData() {
        val json = JSONObject()
        json.put("act", "CPR_getRoomTestUserList")
        json.put("room_id",room_id)
        json.put("hosid",Utils.getHosid())
        json.put("uid",Utils.getUid())
        json.put("name",name)
        Application.sendMsg(json.toString())
    }


    // Handles the socket replies relayed as broadcasts in the "message" extra
    val studentareceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val message = intent?.getStringExtra("message")
            val jsonObject = JSONObject(message)
            // Broadcasts without an "act" field are not for this dialog and are ignored.
            if (!jsonObject.has("act")) return
            if(jsonObject.getString("act")=="CPR_getRoomTestUserList"){
                val response = JSON.parseObject(jsonObject.toString(), RoomStudentResponse::class.java)
                if(response.code ==1){
                    // a new list makes the previous selection invalid
                    checkPosition = -1
                    studentadapter.setList(response.data)
                }else{
                    UIToast.showMessage(response.msg)
                }

            }else if(jsonObject.getString("act")== "CPR_robotBindToStudent"){
                // On code 1 the callback gets the selected position and the raw reply JSON; for
                // any code the server's msg is shown and the dialog closes.
                if(jsonObject.getInt("code")==1){
                    onViewClick?.onViewClick(null,checkPosition,jsonObject.toString())
                }
                UIToast.showMessage(jsonObject.getString("msg"))
                dismiss()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ServiceUtil.doRegisterReceiver(context, studentareceiver)
        // The first load goes out only now, so its reply finds the receiver.
        initData()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ServiceUtil.doUnRegisterReceiver(context, studentareceiver)
    }

    fun setOnViewClick(onViewClick: OnViewClick) {
        this.onViewClick = onViewClick
    }


    /**
     * Sent as "dummy_id" with the bind request; it stays empty unless setData is called before
     * confirm is tapped.
     */
    private var dummy_id =""
    fun setData(dummyId: String) {
        dummy_id =dummyId
    }

}
