/*
 * Builds the personal tab: a vertical menu of Middle_menu entries showing icon, title and desc,
 * plus a settings row. Each menu entry opens ActivityWebActivity with its url under the "url" key,
 * and the layout_setting row opens MySettingActivity with no extras. The menu adapter is created
 * in init and bound in initWidget once the fragment_my view exists, and onResume calls
 * getMyinfoData on each resume.
 */
package com.telvoto.ccmtv.teachingaids.fragment.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.utils.loadImage
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.setting.MySettingActivity
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity
import com.telvoto.ccmtv.teachingaids.data.Middle_menu

class My_Fragment : BaseFragment() {
    /**
     * Assigned in init, so it is never null when initWidget attaches it.
     */
    var middle_menuQuickAdapter: BaseQuickAdapter<Middle_menu, BaseViewHolder>

    init {
        middle_menuQuickAdapter = object :
            BaseQuickAdapter<Middle_menu, BaseViewHolder>(R.layout.adapter_new_myeunm) {
            // desc goes into item_size; the view id and the field name differ, so check both when
            // changing this row layout.
            override fun convert(helper: BaseViewHolder, item: Middle_menu) {
                helper.getView<ImageView>(R.id.item_img).loadImage(item.icon)
                helper.setText(R.id.item_title, item.title)
                helper.setText(R.id.item_size, item.desc)
            }
        }
        // The same "url" key is used by the home and message fragments, so ActivityWebActivity
        // reads one key for every entry point.
        middle_menuQuickAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Middle_menu
            runActivity(
                mContext,
                ActivityWebActivity::class.java,
                Bundle().apply { putString("url", item.url) })
        }
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        val middle_menu_recycler = requireView().findViewById<RecyclerView>(R.id.middle_menu_recycler)
        middle_menu_recycler.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(mContext)
        middle_menu_recycler.adapter = middle_menuQuickAdapter
        // The settings row gets its listener on each initWidget call, so a re-created view is
        // wired again.
        requireView().findViewById<LinearLayout>(R.id.layout_setting).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Passes no Bundle, unlike the web launches, so MySettingActivity starts without
                // extras.
                runActivity(mContext, MySettingActivity::class.java)
            }

        })

    }

    //联网前界面
    override fun onResume() {
        super.onResume()
        getMyinfoData()
    }

    fun getMyinfoData() {

    }

    //布局id
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_my
    }
}
