/*
 * Shows a vertical list of messages, each with an icon, a title, body text with HTML tags removed
 * by Utils.delHTMLTag, a creation time and an unread-count badge. Tapping a row opens
 * ActivityWebActivity with the message link under "url". The adapter is built in init and attached
 * to message_recycler in initWidget, and onResume calls getIndexData on every resume.
 */
package com.telvoto.ccmtv.teachingaids.fragment.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.utils.loadImage
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.Message
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity

//消息

/**
 * 消息
 *
 */
class Message_Fragment : BaseFragment() {

    /**
     * Created once per fragment instance in init, so it outlives view re-creation and is attached
     * again by each initWidget call.
     */
    var messageQuickAdapter: BaseQuickAdapter<Message, BaseViewHolder>
    init{
        messageQuickAdapter =  object :
            BaseQuickAdapter<Message, BaseViewHolder>(R.layout.adapter_new_message) {
            override fun convert(helper: BaseViewHolder, item: Message) {
                helper.getView<ImageView>(R.id.item_img).loadImage(item.icon)
                helper.setText(R.id.item_title,item.title)
                helper.setText(R.id.item_context, Utils.delHTMLTag(item.content))
                helper.setText(R.id.item_time, item.create_time)
                // The badge is hidden when not_log_number is empty or exactly "0"; a value such as
                // "00" does not match and stays visible.
                helper.setGone(R.id.tvImageNum,item.not_log_number.isEmpty()||item.not_log_number=="0")
                if(item.not_log_number.isNotEmpty())
                    // Caps the badge text: "150" becomes "99+", while "7" stays "7". toInt needs a
                    // plain decimal string, so any other non-empty value throws
                    // NumberFormatException during binding.
                    helper.setText(R.id.tvImageNum, if(item.not_log_number.toInt()>99) "99+" else item.not_log_number)
            }
        }
        messageQuickAdapter.setOnItemClickListener { adapter, view, position ->
            val item=adapter.getItem(position) as Message
            runActivity(mContext, ActivityWebActivity::class.java, Bundle().apply { putString("url",item.link) })
        }
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // requireView() throws unless the fragment's view has already been created, so this lookup
        // must run after inflation.
        val message_recycler=requireView().findViewById<RecyclerView>(R.id.message_recycler)
        message_recycler.layoutManager= androidx.recyclerview.widget.LinearLayoutManager(mContext)
        message_recycler.adapter=messageQuickAdapter
    }
    //联网前界面
    override fun onResume() {
        super.onResume()
        getIndexData()
    }
    fun getIndexData(){

    }
    //布局id
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_messages
    }

}
