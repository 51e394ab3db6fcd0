/*
 * Collects a feedback report made of a type chosen from a grid, a text body, a contact note and
 * images picked from the gallery. Feedback types arrive asynchronously: initData sends a request
 * through Application.sendMsg, and the broadcast receiver parses the reply into feedTypeList and
 * refreshes feedbackAdapter. The image grid can end with a placeholder PhotoInfo whose path is
 * "icon_add". Tapping the placeholder opens the gallery picker after a storage permission check,
 * and tapping a real image opens a viewer over the real images. Submit needs the type list to be
 * loaded, then getFeedback validates the form, sends the text and uploads the images.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.finalteam.galleryfinal.CoreConfig
import cn.finalteam.galleryfinal.FunctionConfig
import cn.finalteam.galleryfinal.GalleryFinal
import cn.finalteam.galleryfinal.model.PhotoInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.model.Problem_img
import com.telvoto.baselibrary.model.SystemModel
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringLoadingCallback
import com.telvoto.baselibrary.permission.andPermission.AndPermissionHelper
import com.telvoto.baselibrary.permission.andPermission.callback.PermissionWithOutFinishCallBack
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.GlideImageLoader
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.utils.loadImage
import com.telvoto.baselibrary.utils.onclick_img
import com.telvoto.baselibrary.widget.dialog.PermissionTipsDialog
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.FeedbackModel
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.utils.DividerItemDecoration
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import java.io.File
import java.util.ArrayList

import org.json.JSONObject

class MyYjfkActivity : BaseActivity() {
    /**
     * Set from the launching bundle's "type" int, and stays 0 when no bundle is passed.
     */
    var type = 0
    var x_list = mutableMapOf<String,SystemModel>()
    var fileDialog: PermissionTipsDialog? = null

    override fun initArgs(bundle: Bundle?): Boolean {
        bundle?.let {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "type" also
            // leaves 0.
            type = bundle.getInt("type")
        }
        return super.initArgs(bundle)
    }

    /**
     * 找到了所需的控件
     */
    override fun initWidget() {
        super.initWidget()
        // Pan mode moves the window so the focused edit field stays visible above the keyboard,
        // instead of resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        titleBar.setTitle(R.string.label_feedback_8)

        findViewById<RecyclerView>(R.id.feedback_type).layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.feedback_type).adapter = feedbackAdapter
        findViewById<RecyclerView>(R.id.feedback_type).addItemDecoration(DividerItemDecoration(1, ContextCompat.getColor(mContext, R.color.Decoration_color), Utils.dp2px(mContext,18F), 4))
        // This receiver is the only path by which the type list and the submit acknowledgement
        // reach the screen. It is unregistered in onDestroy.
        ServiceUtil.doRegisterReceiver(this, receiver)

        findViewById<RecyclerView>(R.id.Feedback).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.Feedback).adapter = training_type_adapter
        // Seeds the grid with a single add tile, so an empty form still offers a way to pick
        // images.
        val photoInfo = PhotoInfo()
        photoInfo.photoPath = "icon_add"
        training_type_adapter.addData(photoInfo)
        training_type_adapter.setOnItemClickListener { adapter, _, position ->

            LogUtil.e("数量",training_type_adapter.data.size.toString())

            val photoInfo = adapter.getItem(position) as PhotoInfo?
            if (photoInfo!!.photoPath == "icon_add") {
                AndPermissionHelper.getInstance()
                        .init(mContext as Activity)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .callback(object : PermissionWithOutFinishCallBack() {
                            override fun onSuccess() {
                                // The size counts the placeholder tile as well as the real images.
                                if (training_type_adapter.data != null && training_type_adapter.data.size >= 10) {
                                    UIToast.showMessage(R.string.label_feedback_9)
                                    return
                                }
                                // The current grid contents, placeholder included, are handed to
                                // the picker as its preselected list.
                                initImageSelect(1001, training_type_adapter.data)
                            }
                        }).apply()
            } else {
                // The viewer list leaves out the placeholder. Because the placeholder is always
                // last, a real image's adapter position equals its index in this list.
                val list = ArrayList<Problem_img>()
                for (info in training_type_adapter.data) {
                    if (info.photoPath != "icon_add") {
                        list.add(Problem_img(info.photoPath))
                    }
                }
                onclick_img(mContext, list, position)

            }

        }
        findViewById<TextView>(R.id.submit_view).setOnClickListener {
            // This defaults to the first type, so nothing is sent until the type list has arrived.
            // The click handler keeps exactly one entry checked.
            if (feedTypeList.isEmpty()) {
                UIToast.showMessage("未获取到反馈类型")
                return@setOnClickListener
            }
            // If more than one entry were checked, the loop would keep the last one.
            var TypeId = feedTypeList[0].id
            for (i in feedTypeList.indices) {
                if (feedTypeList[i].check) {
                    TypeId = feedTypeList[i].id
                }
            }
            getFeedback(TypeId)
            LogUtil.e("数据",training_type_adapter.itemCount.toString())
        }
    }
    override fun initData() {
        super.initData()
        getFeedTypeList_2()
    }

    /**
     * Checks run in order: empty body, body shorter than 10 characters, blank contact field. The
     * first failure shows a toast and nothing is sent. The activity is finished only by the upload
     * callback, not by the sendMsg acknowledgement.
     */
    fun getFeedback(typeId: String) {
        val body = findViewById<EditText>(R.id.edit_body).text.toString()
        if (TextUtils.isEmpty(body)) {
            UIToast.showMessage(R.string.my_yijian)
            return
        }
        // Length counts UTF-16 characters, so 10 Chinese characters pass. For example, a
        // 9-character body is rejected.
        if (body.length < 10) {
            UIToast.showMessage("请输入不少于10个字")
            return
        }
        // Trimming means a field holding only spaces is rejected. The note below uses the
        // untrimmed text.
        if (findViewById<EditText>(R.id.phone).text.toString().trim() == "") {
            UIToast.showMessage(R.string.label_feedback_10)
            return
        }
        val params = JSONObject()
        params.put("type", typeId)
        params.put("act", "Mnjj_feedBack")
        params.put("uid", Utils.getUid())
        params.put("content", body)
        params.put("version", Utils.getVersion(mContext))
        params.put("model", Utils.getModel())
        params.put("phonecs", Utils.getChangshang()) //手机厂商
        params.put("operator", "") //运营商

        params.put("system_id", "1")

        // Connection types 1, 2 and 3 map to their own labels, and any other value falls back to
        // the type-3 label. For example, type 2 yields label_feedback_13 followed by ",手机Ip:" and
        // the device IP.
        params.put("networktype", (when (Utils.getConnectedType(mContext)) {
            1 -> getString(R.string.label_feedback_12)
            2 -> getString(R.string.label_feedback_13)
            3 -> getString(R.string.label_feedback_14)
            else -> getString(R.string.label_feedback_14)
        }) + ",手机Ip:" + Utils.getPhoneIp())

        params.put("systemversion", Utils.getXiTong())
        params.put("localmodel", "China")
        params.put("serialNo", Utils.getSerialNumber())
        params.put("note", if (findViewById<EditText>(R.id.phone).text.length > 0) findViewById<EditText>(R.id.phone).text else "")
        // The text report goes out before the images are uploaded, so it is already sent even if
        // the upload later fails.
        Application.sendMsg(params.toString())
        val param = JSONObject().toString()
        val list = java.util.ArrayList<File>()
        // Only real image paths become files, and an empty list is still passed when no image was
        // picked.
        for (info in training_type_adapter.data) {
            if (info.photoPath != "icon_add") {
                list.add(File(info.photoPath))
            }
        }
        OkGoUtils.uploadFiles(param, "fileSourceAll_", list, object : CommonStringLoadingCallback(){
            // Reads data.errorMessage from the upload reply and shows it as a toast, then closes
            // the screen.
            override fun onSuccess(s: String) {
                LogUtil.e("访问接口",s)
                val jsonObject = JSONObject(s)
                UIToast.showMessage(jsonObject.getJSONObject("data").getString("errorMessage"))
                finish()
            }
        })
    }

    /**
     * GalleryFinal is configured again on every call from the current selection, with a 9-image
     * limit and the camera off. init must come before openGalleryMuti so the picker uses this
     * configuration.
     */
    fun initImageSelect(requestCode: Int, photoPathList: List<PhotoInfo>) {
        val functionConfig = FunctionConfig.Builder()
        functionConfig.setSelected(photoPathList)
        functionConfig.setMutiSelectMaxSize(9)
        functionConfig.setEnableCamera(false)

        val config = functionConfig.build()
        val imageloader = GlideImageLoader()
        val theme = cn.finalteam.galleryfinal.ThemeConfig.DEFAULT
        val coreConfig = CoreConfig.Builder(mContext, imageloader, theme)
                .setFunctionConfig(config)
                .build()
        GalleryFinal.init(coreConfig)
        GalleryFinal.openGalleryMuti(requestCode, config, mOnHanlderResultCallback)
    }

    private val mOnHanlderResultCallback: GalleryFinal.OnHanlderResultCallback = object : GalleryFinal.OnHanlderResultCallback {
        override fun onHanlderSuccess(reqeustCode: Int, resultList: List<PhotoInfo>) {
            resultForList(reqeustCode, resultList)
        }

        override fun onHanlderFailure(requestCode: Int, errorMsg: String) {
            UIToast.showMessage(errorMsg)
        }
    }

    /**
     * Seven or fewer results keep an add tile, and eight or nine drop it. For example, 7 images
     * give 8 tiles including the add tile, while 8 images give 8 tiles and no add tile. Only
     * request code 1001 is handled.
     */
    private fun resultForList(reqeustCode: Int, resultList: List<PhotoInfo>) {
        if (resultList.size <= 7) {
            if (reqeustCode == 1001) {
                refreshView(resultList, true)
            }
        } else {
            if (reqeustCode == 1001) {
                refreshView(resultList, false)
            }
        }
    }

    /**
     * Replaces the whole grid with the picker's result, then appends the placeholder when tag is
     * true.
     */
    private fun refreshView(resultList: List<PhotoInfo>, tag: Boolean) {
        val photoInfo = PhotoInfo()
        photoInfo.photoPath = "icon_add"
        training_type_adapter.data.clear()
        training_type_adapter.addData(resultList)
        if (tag)
            training_type_adapter.addData(photoInfo)
        training_type_adapter.notifyDataSetChanged()
    }

    val training_type_adapter: BaseQuickAdapter<PhotoInfo, BaseViewHolder> = object : BaseQuickAdapter<PhotoInfo, BaseViewHolder>(R.layout.image2) {
        override fun convert(baseViewHolder: BaseViewHolder, photoInfo: PhotoInfo) {
            photoInfo?.let {
                // The placeholder shows the add icon and hides its delete button, so it can never
                // be removed through the delete handler.
                if (photoInfo.photoPath == "icon_add") {
                    baseViewHolder.setImageResource(R.id.upload_image, R.mipmap.upload_addpic)
                    baseViewHolder.setGone(R.id.id_iv_item_delete, true)
                } else {
                    baseViewHolder.setGone(R.id.id_iv_item_delete, false)
                    baseViewHolder.getView<ImageView>(R.id.upload_image).loadImage(photoInfo.photoPath)
                }
            }
        }
    }.apply {
        addChildClickViewIds(R.id.id_iv_item_delete)
        setOnItemChildClickListener { adapter, view, position ->
            val photoInfo = adapter.getItem(position) as PhotoInfo
            if (view.id == R.id.id_iv_item_delete) {
                remove(photoInfo)
                // Restores the add tile once the grid falls back under the limit. For example,
                // deleting one of 8 images leaves 7, the last item is an image, so a placeholder
                // is appended and the grid holds 8 items.
                if (data.size <= 8) {
                    if (data.get(data.size - 1).photoPath != "icon_add") {
                        val photoInfo = PhotoInfo()
                        photoInfo.photoPath = "icon_add"
                        data.add(photoInfo)
                    }
                }
                notifyDataSetChanged()
            }
        }
    }


    fun getUserSystemList() {
    }

    /**
     * Only sends the request. The reply is parsed in receiver.
     */
    fun getFeedTypeList_2() {
        val params = JSONObject()
        params.put("act", "Mnjj_getFeedBackType")
        params.put("uid", Utils.getUid())
        Application.sendMsg(params.toString())
    }

    /**
     * Serves both as feedbackAdapter's backing list and as the source the submit handler reads the
     * checked type from.
     */
    val feedTypeList: ArrayList<FeedbackModel> = ArrayList()
    val feedbackAdapter: BaseQuickAdapter<FeedbackModel, BaseViewHolder> = object : BaseQuickAdapter<FeedbackModel, BaseViewHolder>(R.layout.item_feedback_type, feedTypeList) {
        override fun convert(helper: BaseViewHolder, item: FeedbackModel) {
            val title = helper.getView<TextView>(R.id.title)
            title.text = item.name
            if (item.check) {
                title.setBackgroundResource(R.drawable.item_feedback_type_check)
                title.setTextColor(Color.parseColor("#ffffff"))
            } else {
                title.setBackgroundResource(R.drawable.item_feedback_type_normal)
                title.setTextColor(Color.parseColor("#333333"))
            }
        }
    }.apply {
        // Single selection: every entry is cleared, the tapped one is checked, and the whole grid
        // is redrawn.
        setOnItemClickListener { adapter, view, position ->
            for (model in feedTypeList) {
                model.check = false
            }
            feedTypeList.get(position).check = true
            notifyDataSetChanged()
        }
    }

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each broadcast carries a JSON string in the "message" extra. Messages without "act"
            // are ignored.
            val json = JSONObject(intent?.getStringExtra("message"))
            if (!json.has("act")) return
            if (json.getString("act") == "Mnjj_getFeedBackType") {
                // The type list is nested three levels deep, as data.data.data.
                val jsonArray = json.getJSONObject("data").getJSONObject("data").getJSONArray("data")
                for (i in 0 until jsonArray.length()) {
                    val itemJson = jsonArray[i].toString()
                    val jsonObject = JSONObject(itemJson)
                    val id = jsonObject.getString("id")
                    val name = jsonObject.getString("name")
                    // Only the first type starts checked, which gives submit its default. A second
                    // reply appends to the list rather than replacing it.
                    feedTypeList.add(FeedbackModel(id, name, i == 0))
                }
                feedbackAdapter.setList(feedTypeList)
            } else if (json.getString("act") == "Mnjj_feedBack") {
                // Only a toast is shown here. Closing the screen is left to the upload callback in
                // getFeedback.
                UIToast.showMessage("提交成功")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initWidget.
        ServiceUtil.doUnRegisterReceiver(this, receiver)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_yjfk
    }
}
