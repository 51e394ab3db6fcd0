/*
 * Shows a paged, searchable list of rooms whose data arrives over a message channel rather than as
 * a direct reply. Requests go out through Application.sendMsg as JSON with act CPR_getRoomList.
 * Answers come back as broadcasts that broadCastReceiver parses with Gson, then replaces or
 * appends adapter rows. The search button, pull-to-refresh and load-more set page and room_name
 * before calling initData, and the receiver reads page again when the answer lands. The receiver
 * is registered in initWidget and unregistered in onDestroy, and tapping a row opens
 * RoomDetailsActivity.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.utils.DividerItemDecoration
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.RoomListResponse
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.yuyh.library.imgsel.utils.DisplayUtils
import org.json.JSONObject

class RoomActivity : BaseActivity() {

    private val gson = Gson()
    /**
     * Page numbers start at 1 and are sent with each request. The receiver checks this field to
     * choose between replacing and appending rows, so it must still hold the requested page when
     * the answer arrives.
     */
    private var page = 1
    /**
     * The filter sent with every request, empty until a search is run. Refresh and load-more keep
     * it, so paging stays inside the last search.
     */
    private var room_name: String = ""


    /**
     * Read from the launch bundle and passed on unchanged to RoomDetailsActivity.
     */
    var type: String = ""

    @SuppressLint("SetTextI18n")
    override fun initArgs(bundle: Bundle?): Boolean {
        type = bundle?.getString("type", "").toString()
        return super.initArgs(bundle)
    }


    override fun initWidget() {
        super.initWidget()
        hideTitleBar()
        StatusBarUtil.setColor(this, Color.parseColor("#1F6BE7"))
        StatusBarUtil.setDarkMode(this)
        findViewById<View>(R.id.title_view).findViewById<AppCompatTextView>(R.id.img_back)
            .setOnClickListener {
                finish()
            }
        findViewById<View>(R.id.title_view).findViewById<AppCompatTextView>(R.id.title_tv).text =
            "房间列表"
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            DividerItemDecoration(
                linearLayoutManager.orientation,
                ContextCompat.getColor(mContext, R.color._EEEEEE),
                DisplayUtils.dip2px(this, 1f)
            )
        )

        // Registering here lets the receiver catch answers to requests made from this screen;
        // onDestroy undoes it.
        ServiceUtil.doRegisterReceiver(this, broadCastReceiver)

        findViewById<AppCompatTextView>(R.id.room_search).setOnClickListener {
            room_name =
                findViewById<AppCompatEditText>(R.id.room_edit).text.toString().trim()
            // a new search starts again from the first page
            page = 1

            // The old rows stay on screen until the answer for page 1 arrives and replaces them.
            initData()
        }

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadmoreListener(object :
            OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // Because page is above 1 when the answer comes, those rows are appended instead
                // of replacing the list.
                page++
                initData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                page = 1
                initData()
            }

        })
    }

    /**
     * The request is fire-and-forget: nothing here waits for a result, and the list only changes
     * in broadCastReceiver.
     */
    override fun initData() {
        super.initData()
//        清除上一个界面全部加载完毕这个问题
        findViewById<SmartRefreshLayout>(R.id.refresh).resetNoMoreData()
//         房间列表接口
        val json = JSONObject()
        json.put("act", "CPR_getRoomList")
        json.put("uid", Utils.getUid())
        json.put("page", page)
        json.put("hosid", Utils.getHosid())
        json.put("room_name", room_name)
        Application.sendMsg(json.toString())
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_room
    }


    //    房间列表
    val adapter = object :
        BaseQuickAdapter<RoomListResponse.Data, BaseViewHolder>(R.layout.adapter_room) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: RoomListResponse.Data) {
            holder.setText(R.id.room_number, item.room_name.toString())
            holder.setText(R.id.room_floor, item.room_place.toString())
            holder.setText(R.id.room_number_dummies, item.dummy_num.toString())

            holder.getView<TextView>(R.id.room_see).setOnClickListener {
                val bundle = Bundle()
                bundle.putString("type", type)
                Log.d("TAG", "convert: $type")
                bundle.putString("room_id", item.room_id.toString())
                runActivity(mContext, RoomDetailsActivity::class.java, bundle)
            }
        }
    }
    /**
     * Handles every broadcast message but acts only on those whose act is CPR_getRoomList. Empty
     * messages and ones without an act field are dropped.
     */
    val broadCastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val message = intent?.getStringExtra("message")
            if (TextUtils.isEmpty(message)) {
                return
            }
            val toJsonObject = JSONObject(message)
            if (!toJsonObject.has("act")) {
                return
            }
            when (toJsonObject.getString("act")) {
//                查询列表
                "CPR_getRoomList" -> {
                    val roomListResponse =
                        gson.fromJson(toJsonObject.toString(), RoomListResponse::class.java)
                    // For example, after a refresh page is 1 and the list is replaced. After two
                    // load-mores page is 3 and the new rows go after the existing ones.
                    if (page == 1) {
                        adapter.setList(roomListResponse.data)
                    } else {
                        // A reply with no data list adds nothing.
                        roomListResponse.data?.let { adapter.addData(it) }
                    }
                    // Ends the pull-to-refresh spinner whether this answer was for a refresh or a
                    // load-more.
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    // A missing list counts as 0 rows. A reply with 12 rows marks the end and
                    // disables further load-more. A reply with 20 rows leaves load-more enabled.
                    if ((roomListResponse.data?.size ?: 0) < 20) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadmoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadmore()
                    }
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver registered in initWidget so it gets no more broadcasts after
        // the screen is destroyed.
        ServiceUtil.doUnRegisterReceiver(this, broadCastReceiver)
    }

}
