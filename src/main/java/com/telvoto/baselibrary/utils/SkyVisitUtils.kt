/*
 * Reports one page visit to the statistics endpoint. OnlineStatistical packs the user id, url,
 * enter time and leave time into JSON and posts it, and currentTime supplies timestamps in a
 * matching text format.
 */
package com.telvoto.baselibrary.utils

import android.content.Context
import android.text.TextUtils
import com.telvoto.baselibrary.config.Urls
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringCallback
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

object SkyVisitUtils {
    @JvmStatic
    val currentTime: String
        get() {
            // Gives 24-hour year-month-day hour:minute:second text in the device's default time
            // zone.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return format.format(Date(System.currentTimeMillis()))
        }
    @JvmStatic
    fun OnlineStatistical(context: Context?, url: String?, entertime: String?, leavetime: String?) {
        // Nothing is sent when the uid is empty.
        if (!TextUtils.isEmpty(Utils.getUid())) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("uid", Utils.getUid())
                jsonObject.put("url", url)
                jsonObject.put("entertime", entertime)
                jsonObject.put("leavetime", leavetime)
                jsonObject.put("ip","")
                OkGoUtils.post(
                    Urls.CCMTVAPP,
                    jsonObject.toString(),
                    object : CommonStringCallback() {
                        // Only a successful response is handled here, and it is just logged.
                        override fun onSuccess(result: String) {
                            LogUtil.e(
                                "看看用户统计数据",
                                result
                            )
                        }
                    })
            } catch (e: Exception) {
                // Exceptions thrown while building the JSON or starting the post are printed and
                // not rethrown.
                e.printStackTrace()
            }
        }
    }
}
