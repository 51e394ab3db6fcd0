/*
 * Binds each room dummy's data into a grid cell and routes taps by checkStatus. In mode 0, tapping
 * a cell opens PracticeActivity2 with type, the trimmed dummy id and the user id. In any other
 * mode, cell taps are ignored and the status image shows. The bind, change and status image views
 * are registered as child click views, so their taps go to the child click listener instead of the
 * item click.
 */
package com.telvoto.ccmtv.teachingaids.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.RoomDetailsResponse
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity2

/**
 * 房间详情里的人偶格子. checkStatus 0 正常 (点人偶进入它的实时练习界面), 1 选择要开启的人偶, 2 选择要关闭的人偶
 * (显示 room_details_status_img, 由 RoomDetailsActivity 切换选中图标).
 */
class RoomDetailAdapter(private val mContext: Context, val type: String, val room_id: String) :
    BaseQuickAdapter<RoomDetailsResponse.Data, BaseViewHolder>(R.layout.item_room_detail) {

    /**
     * Any nonzero value counts as a selection mode.
     */
    private var checkStatus = 0

    init {
        addChildClickViewIds(
            R.id.item_room_detail_bind_student,
            R.id.item_room_detail_chang_student,
            R.id.room_details_status_img
        )
        setOnItemClickListener { _, _, position ->
            if (checkStatus != 0) {
                return@setOnItemClickListener
            }
            val item = getItem(position)
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("dummy_id", item.dummy_id?.trim() ?: "")
            // A null uid is passed as an empty string rather than the text "null".
            bundle.putString("uid", item.uid?.toString() ?: "")
            BaseActivity.runActivity(mContext, PracticeActivity2::class.java, bundle)
        }
    }

    fun setCheckStatus(status: Int) {
        // Only stores the mode; cells show or hide the status image at their next bind, so the
        // caller must refresh the list for the change to appear.
        checkStatus = status
    }

    override fun convert(holder: BaseViewHolder, item: RoomDetailsResponse.Data) {
        holder.setText(R.id.item_room_detail_index, item.dummy_index ?: "")
        holder.setText(R.id.item_room_detail_dummy_id, item.dummy_id ?: "")
        holder.setText(R.id.item_room_detail_online, if (item.is_online == 1) "在线" else "离线")
        holder.setText(R.id.item_room_detail_use, if (item.is_in_use == 1) "使用中" else "空闲")
        holder.setText(R.id.item_room_detail_username, item.username ?: "")
        // Missing counts show as 0 and a missing time as empty, e.g. 按压:0  吹气:0  进度:0%  .
        holder.setText(
            R.id.item_room_detail_data,
            "按压:${item.press ?: 0}  吹气:${item.blow ?: 0}  进度:${item.progress ?: 0}%  ${item.time ?: ""}"
        )
        // 未绑定学生时显示绑定, 已绑定时显示更换
        val bound = !item.username.isNullOrEmpty()
        // setGone(view, true) hides the view: a bound student hides the bind button and shows the
        // change button.
        holder.setGone(R.id.item_room_detail_bind_student, bound)
        holder.setGone(R.id.item_room_detail_chang_student, !bound)
        holder.setGone(R.id.room_details_status_img, checkStatus == 0)
        // Each bind sets the image to icon_mould_8, which replaces any icon set on the view
        // before.
        holder.setImageResource(R.id.room_details_status_img, R.mipmap.icon_mould_8)
    }
}
