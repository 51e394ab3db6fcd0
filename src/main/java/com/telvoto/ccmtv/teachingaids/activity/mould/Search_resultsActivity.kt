/*
 * Shows a list of training records, filtered by mode and optionally by user name, and loads them
 * 20 rows per page. initData chooses the source. With Bluetooth on and no network, it observes a
 * Room query, and the rows arrive in onChanged. Otherwise it sends a websocket request, and the
 * reply arrives through SearchBroadcastReceiver. Both paths fill the same adapter: page 1 replaces
 * the list and later pages are appended, then the refresh and load-more state is closed. The
 * fields type, page and param_name are shared by both paths and must be set before initData is
 * called.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.utils.DividerItemDecoration
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.room.DbManger
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.JWebSocketClientService
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_search_results.*
import org.json.JSONObject

/**
 * The activity is itself the Observer, so onChanged receives the Room results.
 */
class Search_resultsActivity : BaseActivity(), Observer<List<TrainRecord>> {
    /**
     * Mode number held as text: "0" means all modes, and "1" to "3" mean one mode each. It must
     * parse as an Int by the time initWidget runs, because toInt() is called on it there and in
     * initData.
     */
    var type: String = ""
    /**
     * One-based page number. Refresh, a mode change and a name search reset it to 1. Load-more
     * increments it before the request is sent.
     */
    var page = 1
    /**
     * Trimmed name filter. The websocket request and the non-type-3 Room search use it; the type-3
     * Room query does not.
     */
    var param_name = ""
    private val broadcastReceiver = SearchBroadcastReceiver()
    // The query observed last; a new query replaces it.
    private var records: LiveData<List<TrainRecord>>? = null




    override fun getContentLayoutId(): Int {
        return R.layout.activity_search_results
    }

    override fun initArgs(bundle: Bundle?): Boolean {
        if (bundle != null) {
            // A bundle without "type" leaves the field as "".
            type = bundle.getString("type", "")
        }

        return super.initArgs(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        hideTitleBar()
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setDarkMode(this)


        //recyclerview配置
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        recycler_view.addItemDecoration(
            DividerItemDecoration(1, ContextCompat.getColor(mContext, R.color.app_background_colro_F5F5F9),1)
        )

        // Spinner position maps to the mode number. For users whose type is not "3", position
        // equals the type ("0" is 全部模式). Type-3 users have no "all" entry, so position is type
        // minus 1.
        if (Utils.getUserType()!="3") {
            listSpinner.add("全部模式")
            listSpinner.add("日常练习")
            listSpinner.add("模拟考核")
            listSpinner.add("实战考核")

        } else {

            listSpinner.add("日常练习")
            listSpinner.add("模拟考核")
            listSpinner.add("实战考核")
        }

        the_activity_type.attachDataSource(listSpinner)

        //默认显示模式
        if (listSpinner.size > 1) {
            if (Utils.getUserType()!="3") {
                // Example: type "2" selects position 2 (模拟考核) here, but position 1 in the else
                // branch.
                the_activity_type.selectedIndex = type.toInt()
            } else {
                the_activity_type.selectedIndex = type.toInt()-1
            }
        }

        //注册广播
        ServiceUtil.doRegisterReceiver(mContext, broadcastReceiver)

        // Type-3 users get no name search box.
        if(Utils.getUserType()=="3"){
            search_et_user_name.visibility = View.GONE
            search_tv_user_name.visibility = View.GONE
        }

        //返回
        search_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        //刷新
        refresh.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener{
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // A pull-to-refresh reloads page 1, so the reply replaces the list.
                page = 1
                initData()
            }

            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                page++
                initData()
            }

        })

        //模式选择
        the_activity_type.addOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                clickedView: View?,
                position: Int,
                id: Long
            ) {
                if (Utils.getUserType()=="3") {
                    // Maps the clicked position back to a mode number. Example: position 0 becomes
                    // "1" for type-3 users and "0" for everyone else.
                    type = (position + 1).toString()
                }else{
                    type = position.toString()
                }
                page = 1
                initData()
            }

        })

        //搜索
        search_tv_user_name.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                page = 1
                param_name = search_et_user_name.text.toString().trim()
                initData()
            }
        })

    }

    override fun initData() {
        super.initData()
        // Same offline test as the item click in the adapter. Both must agree on whether a record
        // carries full data or only achievement_id.
        if (Utils.getBluetooth() && !Utils.getNetConnect()) {
            // Detaches the previous query first. Otherwise the old LiveData would keep calling
            // onChanged next to the new one, and both would feed the adapter.
            records?.removeObserver(this@Search_resultsActivity)
            if (Utils.getUserType()=="3") {
                records = DbManger.dbManger.trainRecordDao
                    .loadAllByUidType(page, Utils.getUid(), type.toInt())
                records!!.observe(this@Search_resultsActivity, this@Search_resultsActivity)
            } else {
                records = DbManger.dbManger.trainRecordDao
                    .loadAllByTypeNameSearch(
                        page, if (type == "0") intArrayOf(1,2,3) else intArrayOf(type.toInt()) ,
                        param_name)
                records!!.observe(this@Search_resultsActivity, this@Search_resultsActivity)
            }
        } else {
            val jWebClientService: JWebSocketClientService = Application.getJWebClientService()
            val jsonObject = JSONObject()
            jsonObject.put("act", "CPR_getStudentAchievementList")
            jsonObject.put("uid", Utils.getUid())
            jsonObject.put("param_type", type)
            jsonObject.put("param_name", param_name)
            jsonObject.put("page", page)
            jsonObject.put("hosid",Utils.getHosid())
            // Nothing is returned here; the reply comes back as a broadcast handled by
            // SearchBroadcastReceiver.
            jWebClientService.sendMsg(jsonObject.toString())
        }
    }

    //websocket广播接收器
    internal inner class SearchBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Every broadcast from the websocket service is parsed as JSON here. Messages whose
            // "act" is a different action are ignored.
            val message = intent!!.getStringExtra("message")
            val jsonObject = JSONObject(message)

            //websocket返回结果
            if ("CPR_getStudentAchievementList" == jsonObject["act"]) {
                val data = gson.fromJson<List<TrainRecord>>(
                    jsonObject.getJSONArray("data").toString(),
                    object : TypeToken<List<TrainRecord>>() {}.type
                )
                // page is read when the reply arrives, not when the request was sent.
                if (page == 1) {
                    adapter.setList(data)
                } else {
                    adapter.addData(data)
                }
                refresh.finishRefresh()
                // A page shorter than 20 rows is treated as the last one. For example, 20 rows
                // allow another load-more, while 7 rows end it.
                if (data.size < 20) {
                    refresh.finishLoadmoreWithNoMoreData()
                } else {
                    refresh.finishLoadmore()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceUtil.doUnRegisterReceiver(mContext, broadcastReceiver)
    }

	//room查询结果
    override fun onChanged(trainRecords: List<TrainRecord>?) {
        // A null result leaves the list unchanged, but the refresh spinner is still closed below.
        if (trainRecords != null) {
            if (page == 1) {
                adapter.setList(trainRecords)
            } else {
                adapter.addData(trainRecords)
            }
            //不足一页(20条)时不再加载更多
            if (trainRecords.size < 20) {
                refresh.finishLoadmoreWithNoMoreData()
            } else {
                refresh.finishLoadmore()
            }
        }
        refresh.finishRefresh()
    }

    /**
     * One Gson instance serves both the receiver's parsing and the item click's serialization.
     */
    val gson = Gson()
    /**
     * Filled once in initWidget and attached to the spinner there.
     */
    private val listSpinner: MutableList<String> = ArrayList()

    //使用BaseQuickAdapter进行列表初始化
    val adapter = object :
        BaseQuickAdapter<TrainRecord, BaseViewHolder>(R.layout.adapter_search_results) {
        override fun convert(
            helper: BaseViewHolder,
            item: TrainRecord
        ) {
            //用户名
            helper.setText(R.id.search_user, item.username)

            //真实姓名
            helper.setText(R.id.search_user_name, item.realname)

            //考核时间
            helper.setText(R.id.search_user_time, item.start_time)

            //考核结果
            if (item.result == 1) {
                helper.setText(R.id.search_user_status, "急救成功")
                helper.setTextColor(
                    R.id.search_user_status,
                    ContextCompat.getColor(context, R.color._44D552)
                )
            } else {
                helper.setText(R.id.search_user_status, "急救失败")
                helper.setTextColor(
                    R.id.search_user_status,
                    ContextCompat.getColor(context, R.color.red)
                )
            }

            //训练类型
            if (item.type == 1) {
                helper.setText(R.id.search_model, "日常练习")
            } else if (item.type == 2) {
                helper.setText(R.id.search_model, "模拟考核")
            } else if (item.type == 3) {
                helper.setText(R.id.search_model, "实战考核")
            }

            //分值
            helper.setText(R.id.search_user_score, item.sum_score.toString())

            //点击查看结果，离线时传递整条记录，在线时传递achievement_id
            helper.getView<View>(R.id.search_user_operate).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Offline, the whole record is serialized to JSON because there is no server
                    // to look it up. Online, only achievement_id is passed, and it must be
                    // non-null or the !! throws.
                    if (Utils.getBluetooth() && !Utils.getNetConnect()) {
                        runActivity(mContext, ViewResultsActivity::class.java, Bundle().apply {
                            putString("type", item.type.toString())
                            putString("uid", Utils.getUid())
                            putString("TrainRecord", gson.toJson(item))
                        })
                    } else {
                        runActivity(mContext, ViewResultsActivity::class.java, Bundle().apply {
                            putString("type", item.type.toString())
                            putString("uid", Utils.getUid())
                            putInt("achievement_id", item.achievement_id!!)
                        })
                    }
                }

            })
        }
    }
}
