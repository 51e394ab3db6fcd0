/*
 * Bridges a WebView's JavaScript to native Android: pages call the annotated methods to read the
 * saved uid and device data, store login data, open native screens, step through WebView history,
 * ask for location permission and save a downloaded image to the gallery. Every method except the
 * simple getters and the toast casts the held Context to Activity, and goHistory and downloadImg
 * cast it to ActivityWebActivity, so the bridge must be built with that Activity. WebView calls
 * are posted with runOnUiThread because JavaScript bridge calls arrive off the main thread.
 */
package com.telvoto.ccmtv.teachingaids.activity.web

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.hjq.permissions.Permission
import com.telvoto.baselibrary.permission.andPermission.AndPermissionHelper
import com.telvoto.baselibrary.permission.andPermission.callback.PermissionCallBack
import com.telvoto.baselibrary.permission.andPermission.callback.PermissionWithOutFinishCallBack
import com.telvoto.baselibrary.permission.andPermission.util.AndPermission
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Base64utils
import com.telvoto.baselibrary.utils.GpsUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.activity.account.MyContact_us
import com.telvoto.ccmtv.teachingaids.activity.main.MainActivity2
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import java.io.File
import java.io.FileNotFoundException

import org.json.JSONObject

/**
 * IS_NEED_CLAER is a public var so the owner can read the flag that redirect sets to true; nothing
 * in this class sets it back to false.
 */
class JavaScriptinterface(val context: Context, val webView: WebView, var IS_NEED_CLAER: Boolean) {
    @JavascriptInterface
    fun getUid(): String {
        return Utils.getUid()
    }

    @JavascriptInterface
    fun login(account: String, pwd: String, uid: String, proid: String) {
        // Stores the four values from the page, then opens MainActivity2 and finishes this
        // Activity, so Back does not return to the web login page.
        Utils.saveUid(uid)
        Utils.saveAccount(account)
        Utils.saveAccount_type(proid)
        Utils.savePassword(pwd)
        context.startActivity(Intent(context, MainActivity2::class.java))
        (context as Activity).finish()
    }

    @JavascriptInterface
    fun getDEVICE(): String {
        // Returns a JSON string with four keys; brand and model are joined with no separator, so
        // brand "X" and model "Y" give "XY".
        val json_object = JSONObject()
        json_object.put("source", "Android")
        json_object.put("version", Utils.packageName())
        json_object.put("model", Build.BRAND + Build.MODEL)
        json_object.put("systemversion", Build.VERSION.RELEASE)
        return json_object.toString()
    }

    @JavascriptInterface
    fun MyContact_us() {
        context.startActivity(Intent(context, MyContact_us::class.java))
    }

    @JavascriptInterface
    fun stopAssistantLocation() {
    }

    @JavascriptInterface
    fun redirect(url1: String?) {
        (context as Activity).runOnUiThread(object : Runnable {
            override fun run() {
                // The flag is set even when url1 is null, in which case nothing is loaded.
                IS_NEED_CLAER = true
                if (url1 != null) {
                    webView.loadUrl( url1)
                }
            }
        })
    }


    @JavascriptInterface
    fun myCenter() {
        context.startActivity(Intent(context, MainActivity2::class.java))
        (context as Activity).finish()
    }

    /**
     * js调用，返回上一级
     */
    @JavascriptInterface
    fun goBack() {
        (context as Activity).finish()
    }

    /**
     * js调用，返回上一级
     */
    @JavascriptInterface
    fun goBack(type: String?) {
        // Hands type back to the caller through onActivityResult under the key "type"; a null type
        // is still put.
        val intent = Intent()
        intent.putExtra("type", type)
        (context as Activity).setResult(Activity.RESULT_OK, intent)
        (context as Activity).finish()
    }

    /**
     * 网页跳转
     */
    @JavascriptInterface
    fun goHistory(number: Int) {
        (context as Activity).runOnUiThread(object : Runnable {
            override fun run() {
                // Zero means leave the page: when is_amin() is "1" the app returns to
                // MainActivity2 with uri "0" and the two extras copied from this Activity's own
                // intent, otherwise the page just closes.
                if (number == 0) {
                    if ((context as ActivityWebActivity).is_amin().equals("1")) {
                        context.startActivity(Intent(context, MainActivity2::class.java).apply {
                            putExtra("uri", "0")
                            putExtra("is_search_patch", (context as ActivityWebActivity).getIntent().getStringExtra("is_search_patch"))
                            putExtra("message", (context as ActivityWebActivity).getIntent().getStringExtra("message"))
                        });
                        (context as ActivityWebActivity).finish()
                    } else (context as ActivityWebActivity).finish()
                } else {
                    // Any other number is a relative history step, e.g. -2 goes back two entries
                    // only if the history has them; otherwise the call does nothing.
                    if (webView.canGoBackOrForward(number)) {
                        webView.goBackOrForward(number)
                    }
                }
            }
        })
    }

    @JavascriptInterface
    fun jump_url(url: String, uidflag: String) {
        val uid: String = Utils.getUid()
        // With no saved uid the jump is dropped, whatever uidflag is.
        if (uid == "") return
        // The uid is encoded twice and, when uidflag is "1", appended to url with no separator, so
        // the page's url must already end with its own query key.
        val base64: String = Base64utils.getBase64(Base64utils.getBase64(uid))
        val intent = Intent(context, ActivityWebActivity::class.java)
        if (uidflag.equals("1")) {
            intent.putExtra("url", url + base64)
        } else {
            intent.putExtra("url", url)
        }
        intent.putExtra("title", "")
        intent.putExtra("is_showTitle", "1")
        context.startActivity(intent)
    }

    @JavascriptInterface
    fun web_go_back() {
        (context as Activity).runOnUiThread(object : Runnable {
            override fun run() {
                // Steps back in WebView history while there is any; at the first page it closes
                // the Activity instead.
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    (context as Activity).finish()
                }
            }
        })
    }

    @JavascriptInterface
    fun testPlayOver(msg: String) {
        UIToast.showMessage(msg)
    }

    /**
     * Request code passed to GpsUtil.openGPS when it opens the GPS settings.
     */
    private val REQUEST_CODE_GPS = 111

    /**
     * 申请定位权限，GPS未开启时打开GPS设置
     */
    @JavascriptInterface()
    fun userLocation() {
        // Location is not read here: on grant it only opens GPS settings when GPS is off, and a
        // cancelled request closes the Activity.
        AndPermissionHelper.getInstance().init(context as Activity)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(object : PermissionCallBack() {
                    override fun onSuccess() {
                        if (!GpsUtil.isOPen(context)) {
                            GpsUtil.openGPS(context as Activity?, REQUEST_CODE_GPS)
                        }
                    }

                    override fun onCancel() {
                        super.onCancel()
                        (context as Activity).finish()
                    }
                }).apply()
    }

    //导入图片
    @JavascriptInterface()
    fun downloadImg(url: String?) {
        AndPermissionHelper.getInstance().init(context as ActivityWebActivity)
                .permission(*Permission.Group.STORAGE)
                .callback(object : PermissionWithOutFinishCallBack() {
                    override fun onSuccess() {
                        // The image goes to ccmtvCache/download_file under external storage before
                        // it is copied into the gallery.
                        val file = File(Environment.getExternalStorageDirectory().toString() + File.separator + "ccmtvCache", "download_file")
                        if (!file.exists()) {
                            file.mkdir()
                        }
                        // A millisecond timestamp name keeps repeated downloads from overwriting
                        // one another.
                        val fileName = "${System.currentTimeMillis()}.jpg"
                        OkGo.get<File>(url).execute(object : FileCallback(file.absolutePath, fileName) {
                            override fun onStart(request: Request<File, out Request<*, *>>) {
                                super.onStart(request)
                            }

                            override fun onSuccess(response: Response<File>) {
                                saveImageToGallery(context, response.body())
                            }

                            override fun onError(response: Response<File>) {
                                super.onError(response)
                                UIToast.showMessage(response.exception.message)
                            }
                        })
                    }
                }).apply()
    }

    /**
     * 保存图片到图库
     */
    fun saveImageToGallery(context: Context, file: File) {
        try {
            // insertImage copies the file into MediaStore; a FileNotFoundException is only logged.
            MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, null)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        // 最后通知图库更新
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, AndPermission.getFileUri(context, file)))
        UIToast.showMessage("图片已经保存到相册")
    }

    //判断是否是重复点击
    private var lastClickTime: Long = 0

    /**
     * Returns true when this call comes within 500 ms of the last accepted one. lastClickTime
     * moves only on accepted calls, so calls at 1000, 1300 and 1600 ms give false, true (300 ms
     * gap) and false (600 ms since 1000).
     */
    fun checkDoubleClick(): Boolean {
        var flag = true
        val currentClickTime = SystemClock.uptimeMillis()
        if (currentClickTime - lastClickTime <= 500) {
            flag = true
        } else {
            lastClickTime = currentClickTime
            flag = false
        }
        return flag
    }
}
