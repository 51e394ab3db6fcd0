/*
 * Shows the report for one CPR training record passed in as JSON: summary texts, five manual-step
 * checkboxes, two pie charts of too-large/too-small/correct counts, and two combined
 * line-and-scatter charts, one for presses and one for blows. Where the data comes from depends on
 * Utils.getBluetooth() && !Utils.getNetConnect(). When that holds, initData reads the Room DAOs
 * directly. Otherwise a websocket request is sent and the reply arrives in broadcastReceiver. Both
 * paths feed setScatterView and studentData, and studentData needs trainRecordSetData loaded
 * first. Saving fills the shared cprSetStudentAchievementRequest from the checkboxes and either
 * persists locally or sends it and completes when the server replies.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData
import com.telvoto.ccmtv.teachingaids.activity.data.request.CPRSetStudentAchievementRequest
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.constant.ChartConstant
import com.telvoto.ccmtv.teachingaids.room.DbManger
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.utils.TimeFormater
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import org.json.JSONArray
import org.json.JSONObject

class ViewReportActivity : BaseActivity(), OnChartValueSelectedListener {
    private var tf: Typeface? = null

    private val count = 12
    /**
     * Configured limits and per-step scores for the record. It is read from Room in local mode or
     * from the achievement_set_data reply. It is null until then, and studentData,
     * initComBindChart and the local branch of setCprScore dereference it with !!.
     */
    private var trainRecordSetData: TrainRecordSetData? = null
    /**
     * Deserialized by Gson from the "TrainRecord" bundle string and edited in place by
     * setCprScore, so replay launches and the Room update carry any score changes made on this
     * screen.
     */
    var viewResultData: TrainRecord? = null
    var type: String = ""
    var uid = ""

    /**
     * Running total of the manual-step scores granted in the local branch of setCprScore; reset to
     * 0 at the start of every call.
     */
    private var ble_cprSocre = 0
    private val gson = Gson()
    /**
     * One request object shared by the save handler, studentData (identity fields), the save reply
     * in broadcastReceiver and the result intent, so all of them see the same checkbox values.
     */
    private val cprSetStudentAchievementRequest = CPRSetStudentAchievementRequest()


    @SuppressLint("SetTextI18n", "NotifyDataSetChanged", "SimpleDateFormat", "InflateParams")
    override fun initArgs(bundle: Bundle?): Boolean {
        bundle?.let {
            type = it.getString("type", "")
            uid = it.getString("uid", "")
            viewResultData = gson.fromJson(it.getString("TrainRecord"), TrainRecord::class.java)
        }
        return super.initArgs(bundle)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_view_report
    /**
     * Applies a white status bar with dark icons and hides the base title bar. It wires the click
     * handlers and registers the receiver that carries websocket replies; onDestroy unregisters
     * it. User type "3" gets only the replay icon, while other users get the bottom bar with
     * playback and save.
     */
    override fun initWidget() {
        super.initWidget()
        /*状态栏*/
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setDarkMode(this)

        hideTitleBar()
        initOnClick()
        ServiceUtil.doRegisterReceiver(this, broadcastReceiver)

        if (Utils.getUserType() == "3") {
            findViewById<LinearLayoutCompat>(R.id.report_bottom).visibility = View.GONE
            findViewById<ImageView>(R.id.report_replay_blue).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayoutCompat>(R.id.report_bottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.report_replay_blue).visibility = View.GONE
        }
    }

    /**
     * The text argument is not read here. With percent values on, each slice is labelled by its
     * share of the total rather than by its raw fraction. The center text is assigned but
     * setDrawCenterText(false) keeps it from being drawn.
     */
    private fun initPieChart(pieChart: PieChart, text: String = "") {
        tf = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")
        pieChart.setExtraOffsets(0f, 10f, 0f, 0f)

        pieChart.description.isEnabled = false
        pieChart.setNoDataText("暂无数据")
        pieChart.setNoDataTextColor(Color.GRAY)
        pieChart.isRotationEnabled = true
        pieChart.setUsePercentValues(true)

        pieChart.isDragDecelerationEnabled = true
        pieChart.setDrawEntryLabels(true)
        pieChart.setEntryLabelColor(ContextCompat.getColor(mContext, R.color.primaryText))

        pieChart.setDrawSlicesUnderHole(false)
        pieChart.setDrawHoleEnabled(true)
        pieChart.holeRadius = 38.2f
        pieChart.setHoleColor(Color.WHITE)

        pieChart.transparentCircleRadius = 50f
        pieChart.setDrawCenterText(false)
        pieChart.centerText = "饼状图"
        pieChart.legend.maxSizePercent = 1f
        pieChart.legend.form = Legend.LegendForm.CIRCLE
        pieChart.legend.formSize = 8f
        pieChart.legend.formToTextSpace = 4f
        pieChart.legend.textSize = 8f
        pieChart.legend.textColor = Color.GRAY

        pieChart.animateXY(1000, 1000, Easing.EaseInBack)
    }

    /**
     * Configures one combined chart. Line data is drawn before scatter points, so the dots sit on
     * top of the line. Dragging and zooming act only on X, with Y auto-scaled inside a fixed
     * range. It adds two limit lines from trainRecordSetData, so that data must already be loaded.
     */
    private fun initComBindChart(combinedChart: CombinedChart, isPress: Boolean) {
        combinedChart.description.isEnabled = false
        combinedChart.drawOrder = arrayOf(
                CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        )

        combinedChart.isDragEnabled = true
        combinedChart.setDragXEnabled(true)
        combinedChart.setDragYEnabled(false)

        /*设置y轴根据x轴自动缩放*/
        combinedChart.setAutoScaleMinMaxEnabled(true)
        combinedChart.setScaleXEnabled(true)
        combinedChart.setScaleYEnabled(false)
        combinedChart.setDrawGridBackground(false)

        combinedChart.setNoDataText("暂无数据")//没有数据时显示的文字
        combinedChart.setNoDataTextColor(Color.GRAY)//没有数据时显示文字的颜色

        combinedChart.setPinchZoom(true)
        combinedChart.setTouchEnabled(true)
        combinedChart.isDragEnabled = true

        val rightAxis = combinedChart.axisRight
        rightAxis.setEnabled(false)

        val axisLeft = combinedChart.axisLeft
        axisLeft.setDrawGridLines(false)
        /*设置x轴或y轴是否反转显示，即y轴原点显示为数轴最上方最大值，x轴原点显示为数轴最右方最大值*/
        axisLeft.isInverted = false
        /*设置坐标轴颜色*/
        axisLeft.axisLineColor=ContextCompat.getColor(mContext, R.color.tertiaryText)
        /*设置Y轴左侧 坐标值颜色,coordinateColor*/
        axisLeft.textColor=ContextCompat.getColor(mContext, R.color.tertiaryText)
        /*设置坐标轴文字颜色，大小*/
        axisLeft.textSize=10f
        axisLeft.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        axisLeft.gridColor = Color.parseColor("#1E1E1E")

        // Presses use a 0–70 axis in steps of 10 and blows a 0–1200 axis in steps of 200. In both,
        // a yellow limit line marks the configured minimum and a red one the maximum. For example,
        // a minimum of 50 and a maximum of 60 leave the correct band between the two lines.
        if (isPress) {
            axisLeft.axisMaximum = 70F
            axisLeft.axisMinimum = 0F
            axisLeft.granularity = 10f
            val minPress = trainRecordSetData?.set_press_depth_min!!.toFloat()
            val minLine = LimitLine(minPress)
            minLine.lineWidth = 1f
            minLine.lineColor = Color.parseColor("#F9FB0A")
            minLine.textColor = ContextCompat.getColor(mContext, R.color.black)
            minLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
            minLine.label = "不足"

            val maxPress = trainRecordSetData?.set_press_depth_max!!.toFloat()
            val maxLine = LimitLine(maxPress)
            maxLine.lineWidth = 1f
            maxLine.textColor = ContextCompat.getColor(mContext, R.color.black)
            maxLine.lineColor = Color.parseColor("#CC1416")
            maxLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            maxLine.label = "过大"

            axisLeft.addLimitLine(minLine)
            axisLeft.addLimitLine(maxLine)
        } else if (!isPress) {
            axisLeft.axisMaximum = 1200F
            axisLeft.axisMinimum = 0F
            axisLeft.granularity = 200f
            val minPress = trainRecordSetData?.set_blow_size_min!!.toFloat()
            val minLine = LimitLine(minPress)
            minLine.lineWidth = 1f
            minLine.lineColor = Color.parseColor("#F9FB0A")
            minLine.textColor = ContextCompat.getColor(mContext, R.color.black)
            minLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
            minLine.label = "不足"

            val maxPress = trainRecordSetData?.set_blow_size_max!!.toFloat()
            val maxLine = LimitLine(maxPress)
            maxLine.lineWidth = 1f
            maxLine.textColor = ContextCompat.getColor(mContext, R.color.black)
            maxLine.lineColor = Color.parseColor("#CC1416")
            maxLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            maxLine.label = "过大"

            axisLeft.addLimitLine(minLine)
            axisLeft.addLimitLine(maxLine)
        }

        val xAxis = combinedChart.xAxis
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        /*设置坐标轴颜色*/
        xAxis.axisLineColor=ContextCompat.getColor(mContext, R.color.tertiaryText)
        xAxis.axisLineWidth = 1f
        xAxis.axisMinimum = 0f
        xAxis.isGranularityEnabled = true
        // Granularity is the reciprocal of ChartConstant.time, so with a value of 4 the labels
        // could fall on 0.25 steps of the x value.
        xAxis.granularity = 1 / ChartConstant.time.toFloat()
        /*设置坐标轴文字颜色，大小*/
        xAxis.textColor=ContextCompat.getColor(mContext, R.color.tertiaryText)
        xAxis.isEnabled = true
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.textSize = 10F
        xAxis.gridColor = Color.parseColor("#1E1E1E")
        xAxis.valueFormatter = DayAxisValueFormatter(combinedChart)
    }

    /**
     * Both replay controls build the same bundle with replay=true and the current record
     * re-serialized. PracticeActivity is chosen in local mode and PracticeActivity2 otherwise,
     * matching the branch initData took.
     */
    private fun initOnClick() {
        findViewById<AppCompatTextView>(R.id.report_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.report_replay_blue).setOnClickListener {
            if (Utils.getBluetooth() && !Utils.getNetConnect()) {
                runActivity(mContext, PracticeActivity::class.java, bundleOf(
                        Pair("replay", true),
                        Pair("type", type),
                        Pair("uid", uid),
                        Pair("TrainRecord", gson.toJson(viewResultData))
                ))
            } else {
                runActivity(mContext, PracticeActivity2::class.java, bundleOf(
                        Pair("replay", true),
                        Pair("type", type),
                        Pair("uid", uid),
                        Pair("TrainRecord", gson.toJson(viewResultData))
                ))
            }
        }

        findViewById<AppCompatTextView>(R.id.report_playback).setOnClickListener {
            if (Utils.getBluetooth() && !Utils.getNetConnect()) {
                runActivity(mContext, PracticeActivity::class.java, bundleOf(
                        Pair("replay", true),
                        Pair("type", type),
                        Pair("uid", uid),
                        Pair("TrainRecord", gson.toJson(viewResultData))
                ))
            } else {
                runActivity(mContext, PracticeActivity2::class.java, bundleOf(
                        Pair("replay", true),
                        Pair("type", type),
                        Pair("uid", uid),
                        Pair("TrainRecord", gson.toJson(viewResultData))
                ))
            }
        }

        findViewById<AppCompatTextView>(R.id.report_save).setOnClickListener {
            // Each checkbox becomes "1" when checked and "0" otherwise; setCprScore and the server
            // both read these strings.
            cprSetStudentAchievementRequest.consciousness_discrimination_score = if (findViewById<AppCompatCheckBox>(R.id.report_check_1).isChecked) "1" else "0"
            cprSetStudentAchievementRequest.breath_detection_score = if (findViewById<AppCompatCheckBox>(R.id.report_check_2).isChecked) "1" else "0"
            cprSetStudentAchievementRequest.pulse_detection_score = if (findViewById<AppCompatCheckBox>(R.id.report_check_3).isChecked) "1" else "0"
            cprSetStudentAchievementRequest.emergency_call_score = if (findViewById<AppCompatCheckBox>(R.id.report_check_4).isChecked) "1" else "0"
            cprSetStudentAchievementRequest.remove_foreign_matters_score = if (findViewById<AppCompatCheckBox>(R.id.report_check_5).isChecked) "1" else "0"

            // In local mode, setCprScore turns the flags into scores and a new sum on
            // viewResultData. The edited record is flagged as not synced and written back to Room.
            // The request is then returned to the caller with result code 1001. Otherwise the
            // request is only sent, and the result is set when the CPR_setStudentAchievement reply
            // arrives.
            if (Utils.getBluetooth() && !Utils.getNetConnect()) {
                setCprScore(cprSetStudentAchievementRequest)

                viewResultData!!.synced = false
                DbManger.dbManger.trainRecordDao.update(viewResultData!!)
                intent.putExtra("cprRequest", cprSetStudentAchievementRequest)
                setResult(1001, intent)
                UIToast.showMessage("保存成功")
            } else Application.sendMsg(gson.toJson(cprSetStudentAchievementRequest))
        }
        // Runs after the click handlers so that every later change to a checkbox, including the
        // programmatic ones in studentData and setCprScore, refreshes its icon.
        cprChecked()
    }

    /**
     * In local mode the per-sample data and the settings are both looked up by the record's
     * identifier, which must be non-null. A missing or empty sample string skips the line charts
     * but still fills the report. In remote mode nothing is drawn here; the CPR_BLE_getInitData
     * reply handled in broadcastReceiver does the drawing.
     */
    override fun initData() {
        super.initData()
        if (Utils.getBluetooth() && !Utils.getNetConnect()) {
            viewResultData?.let {
                val trainRecordSrcData = DbManger.dbManger.trainRecordSrcDataDao.getAchievementIdTrainRecordSrcData(it.identifier!!)
                trainRecordSetData = DbManger.dbManger.trainRecordSetDao.getAchievementIdTrainRecordSetData(it.identifier!!)

                if (trainRecordSrcData != null) {
                    if (!TextUtils.isEmpty(trainRecordSrcData.data)) {
                        // Wrapping the string in JSONArray throws JSONException if it is not a
                        // JSON array, before Gson maps the elements to RobotBleData.Data.
                        val jsonArray = JSONArray(trainRecordSrcData.data)
                        val robotBleData = gson.fromJson<List<RobotBleData.Data>>(jsonArray.toString(), object : TypeToken<List<RobotBleData.Data>>() {}.type)
                        setScatterView(robotBleData)
                    }
                }
                studentData()
            }
        } else {
            val jwebSocketClient = Application.getJWebClientService()
            val json = JSONObject()
            json.put("act", "CPR_BLE_getInitData")
            json.put("achievement_id", viewResultData?.achievement_id)
            json.put("uid", uid)
            jwebSocketClient.sendMsg(json.toString())
        }
    }

    /**
     * Fills every view from viewResultData and trainRecordSetData. A result of 1 shows the success
     * text and 0 or 2 the failure text; any other value leaves that text unchanged. It then
     * configures the charts and stamps the identity fields onto the shared request.
     */
    private fun studentData() {
        if (viewResultData != null) {
            when (viewResultData!!.result) {
                1 -> {
                    findViewById<AppCompatTextView>(R.id.report_state).text = "急救成功"
                }
                0, 2 -> {
                    findViewById<AppCompatTextView>(R.id.report_state).text = "急救失败"
                }
            }
            findViewById<AppCompatTextView>(R.id.report_total_score).text = String.format("%s分", "${viewResultData!!.sum_score}")
            // total_time is multiplied by 1000 before formatting, so a value of 95 becomes 95000
            // and is formatted as that many milliseconds; a null time leaves the text null.
            findViewById<AppCompatTextView>(R.id.report_total_time).text = viewResultData!!.total_time?.let { TimeFormater.formatHMs(it * 1000L) }
            findViewById<AppCompatTextView>(R.id.report_user_name).text = viewResultData!!.username
            findViewById<AppCompatTextView>(R.id.report_start_time).text = viewResultData!!.start_time
            // Elvis binds tighter than the comparison here, so a null step score counts as 0 and
            // leaves the box unchecked.
            findViewById<AppCompatCheckBox>(R.id.report_check_1).isChecked = viewResultData!!.consciousness_discrimination_score ?: 0 > 0
            findViewById<AppCompatCheckBox>(R.id.report_check_2).isChecked = viewResultData!!.breath_detection_score ?: 0 > 0
            findViewById<AppCompatCheckBox>(R.id.report_check_3).isChecked = viewResultData!!.pulse_detection_score ?: 0 > 0
            findViewById<AppCompatCheckBox>(R.id.report_check_4).isChecked = viewResultData!!.emergency_call_score ?: 0 > 0
            findViewById<AppCompatCheckBox>(R.id.report_check_5).isChecked = viewResultData!!.remove_foreign_matters_score ?: 0 > 0
            checkView(findViewById(R.id.report_check_1))
            checkView(findViewById(R.id.report_check_2))
            checkView(findViewById(R.id.report_check_3))
            checkView(findViewById(R.id.report_check_4))
            checkView(findViewById(R.id.report_check_5))

            findViewById<AppCompatTextView>(R.id.report_pass_rate).text = String.format("%s%s", viewResultData!!.press_qualified_rate, "%")
            // The demanded count is presses per cycle times cycles. For example, 30 and 5 show
            // "n/150", where n is the record's press_times.
            findViewById<AppCompatTextView>(R.id.report_demand_times).text = String.format("%s/%s", viewResultData!!.press_times, trainRecordSetData!!.set_press_times!! * trainRecordSetData!!.set_circle_times!!)
            findViewById<AppCompatTextView>(R.id.report_average_depth).text = "${viewResultData!!.press_avg_value}"
            findViewById<AppCompatTextView>(R.id.report_frequency).text = "${viewResultData!!.press_frequency}"
            findViewById<AppCompatTextView>(R.id.report_blow_rate).text = String.format("%s%s", viewResultData!!.blow_qualified_rate, "%")
            findViewById<AppCompatTextView>(R.id.report_blow_frequency).text = String.format("%s/%s", viewResultData!!.blow_times, trainRecordSetData!!.set_blow_times!! * trainRecordSetData!!.set_circle_times!!)
            findViewById<AppCompatTextView>(R.id.report_blow_blowing_volume).text = "${viewResultData!!.blow_avg_value}"

            // Axes and limit lines are configured after setScatterView may already have attached
            // data. In the remote path the line data arrives first, and the settings arrive with
            // studentData.
            initPieChart(findViewById<PieChart>(R.id.chart), "各按压深度占比")
            initPieChart(findViewById<PieChart>(R.id.chart2), "各吹气量占比")
            initComBindChart(findViewById<CombinedChart>(R.id.combinedPress), true)
            initComBindChart(findViewById<CombinedChart>(R.id.combinedBlow), false)

            val pressBigNum = viewResultData!!.press_big_num ?: 0
            val pressSmallNum = viewResultData!!.press_small_num ?: 0
            val pressCorrectNum = viewResultData!!.press_correct_num ?: 0
            drawPieChartView(pressBigNum, pressSmallNum, pressCorrectNum, findViewById<PieChart>(R.id.chart))
            val blowBigNum = viewResultData!!.blow_big_num ?: 0
            val blowSmallNum = viewResultData!!.blow_small_num ?: 0
            val blowCorrectNum = viewResultData!!.blow_correct_num ?: 0
            drawPieChartView(blowBigNum, blowSmallNum, blowCorrectNum, findViewById<PieChart>(R.id.chart2))

            // The request's identity fields are filled only here, once the report data is
            // available, so a save before that carries whatever defaults the request object has.
            cprSetStudentAchievementRequest.act = "CPR_setStudentAchievement"
            cprSetStudentAchievementRequest.uid = Utils.getUid()
            cprSetStudentAchievementRequest.achievement_id = "${viewResultData!!.achievement_id}"
            cprSetStudentAchievementRequest.hosid = Utils.getHosid()
            cprSetStudentAchievementRequest.type = type
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Builds slices only for nonzero counts, in the order correct, too small, too large, each with
     * its own color. For example, big=2, small=3 and correct=15 give a total of 20 and fractions
     * 0.75, 0.15 and 0.10, shown as percentages. When every count is zero or less, the chart keeps
     * its no-data text.
     */
    fun drawPieChartView(big: Int, small: Int, correct: Int, pieChart: PieChart) {
        if (big <= 0 && small <= 0 && correct <= 0) {
            return
        }
        val typeList: ArrayList<String> = arrayListOf()
        val percentList: ArrayList<Float> = arrayListOf()
        // Falls back to 1 when the sum is not positive, which after the early return can only
        // occur with mixed-sign counts, so the divisions below never divide by zero.
        var total =
                if (big + small + correct > 0) (big + small + correct).toFloat() else 1f
        val colorList: ArrayList<Int> = arrayListOf()
        if (correct != 0) {
            typeList.add("正常")
            percentList.add(correct / total)
            colorList.add(Color.parseColor("#2FCE84"))
        }
        if (small != 0) {
            typeList.add("不足")
            percentList.add(small / total)
            colorList.add(Color.parseColor("#FFD037"))
        }
        if (big != 0) {
            typeList.add("过大")
            percentList.add(big / total)
            colorList.add(Color.parseColor("#FE4850"))
        }
        val entries: ArrayList<PieEntry> = arrayListOf()
        for (i in percentList.indices) {
            entries.add(PieEntry(percentList[i], typeList[i]))
        }

        val dataSet = PieDataSet(entries, "")
        dataSet.colors = colorList
        dataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        dataSet.sliceSpace = 1f
        dataSet.selectionShift = 6.66f
        dataSet.valueLinePart1OffsetPercentage = 80f
        dataSet.valueLinePart1Length = .8f
        dataSet.valueLinePart2Length = .4f
        dataSet.valueLineWidth = 1f
        dataSet.valueLineColor = Color.GRAY
        dataSet.setDrawValues(true)

        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter(pieChart))
        data.setValueTextSize(10f)
        data.setValueTextColor(ContextCompat.getColor(mContext, R.color.primaryText))
        pieChart.data = data
    }

    /**
     * Each map entry becomes one point, with the key (a sample index) as x and the value as y.
     * Correct samples form a green line, while too-large samples become red dots and too-small
     * samples yellow dots. Sets are created only for non-empty maps, so the CombinedData may hold
     * only line data, only scatter data, or both.
     */
    @SuppressLint("SetTextI18n")
    fun drawCombinedChartView(lineData: Map<Int, Int>, greaterData: Map<Int, Int>, lowerData: Map<Int, Int>, combinedChart: CombinedChart) {

        Log.d("TAG", "lineData: $lineData")
        Log.d("TAG", "greaterData: $greaterData")
        Log.d("TAG", "lowerData: $lowerData")
        // With no points at all, the chart is only redrawn, so it keeps any data it had or shows
        // its no-data text.
        if (lineData.isEmpty() && greaterData.isEmpty() && lowerData.isEmpty()) {
            combinedChart.invalidate()
            return
        }

        var lineChartData: LineData? = null
        var greaterDataSet: ScatterDataSet? = null
        var lowerDataSet: ScatterDataSet? = null

        if (lineData.isNotEmpty()) {
            val values = ArrayList<Entry>()
            // setScatterView inserts keys in ascending index order into LinkedHashMaps, so entries
            // arrive sorted by x as the line renderer expects.
            lineData.forEach { values.add(Entry(it.key.toFloat(), it.value.toFloat())) }

            val lineDataSet = LineDataSet(values, "正确")
            lineDataSet.color = Color.GREEN
            lineDataSet.setDrawCircles(false)
            lineDataSet.lineWidth = 1f
            lineDataSet.valueFormatter = IntAxisValueFormatter()
            lineDataSet.isHighlightEnabled = true
            lineDataSet.highLightColor = Color.GREEN

            lineChartData = LineData(lineDataSet)
        }

        if (greaterData.isNotEmpty()) {
            val values = ArrayList<Entry>()
            greaterData.forEach { values.add(Entry(it.key.toFloat(), it.value.toFloat())) }
            greaterDataSet = ScatterDataSet(values, "过大").apply {
                color = Color.RED
                scatterShapeSize = 6f
                scatterShape = ScatterChart.ScatterShape.CIRCLE //点显示类型
                isHighlightEnabled = true
                highLightColor = Color.GRAY
                valueFormatter = IntAxisValueFormatter()
            }
        }

        if (lowerData.isNotEmpty()) {
            val values = ArrayList<Entry>()
            lowerData.forEach { values.add(Entry(it.key.toFloat(), it.value.toFloat())) }
            lowerDataSet = ScatterDataSet(values, "不足").apply {
                color = Color.YELLOW
                scatterShapeSize = 6f
                scatterShape = ScatterChart.ScatterShape.CIRCLE //点显示类型
                isHighlightEnabled = true
                highLightColor = Color.GRAY
                valueFormatter = IntAxisValueFormatter()
            }
        }

        val combinedData = CombinedData()//复合数据

        lineChartData?.let { combinedData.setData(it) }

        val scatterData = ArrayList<IScatterDataSet>()

        if (greaterDataSet != null) scatterData.add(greaterDataSet)
        if (lowerDataSet != null) scatterData.add(lowerDataSet)
        // Both scatter sets share one ScatterData, because CombinedData holds a single data object
        // per chart type.
        if (scatterData.size > 0) combinedData.setData(ScatterData(scatterData))

        combinedChart.data = combinedData

        combinedChart.invalidate()
    }

    /**
     * Passing null changes no score. It only resets the running total and re-syncs the checkboxes
     * with whatever viewResultData now holds.
     */
    override fun onStop() {
        super.onStop()
        setCprScore(null)
    }

    @SuppressLint("SetTextI18n")
    private fun setCprScore(cprRequest: CPRSetStudentAchievementRequest?) {
        if (viewResultData == null) return
        ble_cprSocre = 0
        if (Utils.getBluetooth() && !Utils.getNetConnect()) {
            if (cprRequest != null) {
                if (cprRequest.consciousness_discrimination_score == "1") {
                    viewResultData!!.consciousness_discrimination_score = trainRecordSetData?.set_consciousness_discrimination_score
                    ble_cprSocre += viewResultData!!.consciousness_discrimination_score!!
                } else viewResultData!!.consciousness_discrimination_score = 0
                if (cprRequest.breath_detection_score == "1") {
                    viewResultData!!.breath_detection_score = trainRecordSetData?.set_breath_detection_score
                    ble_cprSocre += viewResultData!!.breath_detection_score!!
                } else viewResultData!!.breath_detection_score = 0
                if (cprRequest.pulse_detection_score == "1") {
                    viewResultData!!.pulse_detection_score = trainRecordSetData?.set_pulse_detection_score
                    ble_cprSocre += viewResultData!!.pulse_detection_score!!
                } else viewResultData!!.pulse_detection_score = 0
                if (cprRequest.emergency_call_score == "1") {
                    viewResultData!!.emergency_call_score = trainRecordSetData?.set_emergency_call_score
                    ble_cprSocre += viewResultData!!.emergency_call_score!!
                } else viewResultData!!.emergency_call_score = 0
                if (cprRequest.remove_foreign_matters_score == "1") {
                    viewResultData!!.remove_foreign_matters_score = trainRecordSetData?.set_remove_foreign_matters_score
                    ble_cprSocre += viewResultData!!.remove_foreign_matters_score!!
                } else viewResultData!!.remove_foreign_matters_score = 0
                // When cpr_score is null, the safe call leaves sum_score null.
                viewResultData!!.sum_score = viewResultData!!.cpr_score?.plus(ble_cprSocre)
                findViewById<AppCompatTextView>(R.id.report_total_score).text = String.format("%s分", viewResultData!!.sum_score)
            }
        } else {
            if (cprRequest != null) {
                viewResultData!!.consciousness_discrimination_score = cprRequest.consciousness_discrimination_score.toInt()
                viewResultData!!.breath_detection_score = cprRequest.breath_detection_score.toInt()
                viewResultData!!.pulse_detection_score = cprRequest.pulse_detection_score.toInt()
                viewResultData!!.emergency_call_score = cprRequest.emergency_call_score.toInt()
                viewResultData!!.remove_foreign_matters_score = cprRequest.remove_foreign_matters_score.toInt()
            }
        }
        findViewById<AppCompatCheckBox>(R.id.report_check_1).isChecked = viewResultData!!.consciousness_discrimination_score ?: 0 > 0
        findViewById<AppCompatCheckBox>(R.id.report_check_2).isChecked = viewResultData!!.breath_detection_score ?: 0 > 0
        findViewById<AppCompatCheckBox>(R.id.report_check_3).isChecked = viewResultData!!.pulse_detection_score ?: 0 > 0
        findViewById<AppCompatCheckBox>(R.id.report_check_4).isChecked = viewResultData!!.emergency_call_score ?: 0 > 0
        findViewById<AppCompatCheckBox>(R.id.report_check_5).isChecked = viewResultData!!.remove_foreign_matters_score ?: 0 > 0
    }

    /**
     * Sorts each sample into one press category and one blow category. Each counter is compared
     * with the highest value seen so far, checking too large, then too small, then correct. The
     * first counter that rose decides the category, and pressMax or blowMax is plotted at that
     * index. For example, pressBigNum 0,1,1 with pressCorrectNum 1,1,2 puts index 0 on the line,
     * index 1 in the too-large dots and index 2 on the line. A sample where no counter rose is not
     * plotted.
     */
    fun setScatterView(data: List<RobotBleData.Data>) {
        val lineMap: LinkedHashMap<Int, Int> = linkedMapOf()

        val pressGreaterMap: LinkedHashMap<Int, Int> = linkedMapOf()
        val pressLowerMap: LinkedHashMap<Int, Int> = linkedMapOf()

        val blowLineMap: LinkedHashMap<Int, Int> = linkedMapOf()
        val blowGreaterMap: LinkedHashMap<Int, Int> = linkedMapOf()
        val blowLowerMap: LinkedHashMap<Int, Int> = linkedMapOf()

        var pressGreaterNum = 0
        var pressLowerNum = 0
        var pressNormalNum = 0
        var blowGreaterNum = 0
        var blowLowerNum = 0
        var blowNormalNum = 0
        for (index in data.indices) {
            val pressBigNum = data[index].pressBigNum
            val pressSmallNum = data[index].pressSmallNum
            val blowBigNum = data[index].blowBigNum
            val blowSmallNum = data[index].blowSmallNum
            val pressCorrectNum = data[index].pressCorrectNum
            val blowCorrectNum = data[index].blowCorrectNum
            val pressValue = data[index].pressMax
            val blowValue = data[index].blowMax
            if (pressGreaterNum < pressBigNum) {
                pressGreaterNum = pressBigNum
                pressGreaterMap[index] = pressValue
            } else if (pressLowerNum < pressSmallNum) {
                pressLowerNum = pressSmallNum
                pressLowerMap[index] = pressValue
            } else if (pressNormalNum < pressCorrectNum) {
                pressNormalNum = pressCorrectNum
                lineMap[index] = pressValue
            }

            if (blowGreaterNum < blowBigNum) {
                blowGreaterNum = blowBigNum
                blowGreaterMap[index] = blowValue
            } else if (blowLowerNum < blowSmallNum) {
                blowLowerNum = blowSmallNum
                blowLowerMap[index] = blowValue
            } else if (blowNormalNum < blowCorrectNum) {
                blowNormalNum = blowCorrectNum
                blowLineMap[index] = blowValue
            }
        }
        drawCombinedChartView(lineMap, pressGreaterMap, pressLowerMap, findViewById<CombinedChart>(R.id.combinedPress))
        drawCombinedChartView(blowLineMap, blowGreaterMap, blowLowerMap, findViewById<CombinedChart>(R.id.combinedBlow))
    }

    /**
     * Only logs the picked entry and its data set index; a null entry is ignored.
     */
    override fun onValueSelected(e: Entry?, h: Highlight) {
        if (e == null)
            return
        Log.i("VAL SELECTED", "Value: " + e.y + ", xIndex: " + e.x + ", DataSet index: " + h.dataSetIndex)
    }

    override fun onNothingSelected() {
        Log.i("PieChart", "nothing selected")
    }

    /**
     * Each listener re-runs checkView on the same box, so the icon and enabled state follow the
     * checked state.
     */
    private fun cprChecked() {
        findViewById<AppCompatCheckBox>(R.id.report_check_1).setOnCheckedChangeListener { _, _ ->
            checkView(findViewById<AppCompatCheckBox>(R.id.report_check_1))
        }
        findViewById<AppCompatCheckBox>(R.id.report_check_2).setOnCheckedChangeListener { _, _ ->
            checkView(findViewById<AppCompatCheckBox>(R.id.report_check_2))
        }
        findViewById<AppCompatCheckBox>(R.id.report_check_3).setOnCheckedChangeListener { _, _ ->
            checkView(findViewById<AppCompatCheckBox>(R.id.report_check_3))
        }
        findViewById<AppCompatCheckBox>(R.id.report_check_4).setOnCheckedChangeListener { _, _ ->
            checkView(findViewById<AppCompatCheckBox>(R.id.report_check_4))
        }
        findViewById<AppCompatCheckBox>(R.id.report_check_5).setOnCheckedChangeListener { _, _ ->
            checkView(findViewById<AppCompatCheckBox>(R.id.report_check_5))
        }
    }

    /**
     * The end icon is a pass mark when checked. When unchecked, user type "3" gets a failed icon
     * and the box is disabled so it stays read-only. Other users stay editable and get a separate
     * unchecked icon.
     */
    private fun checkView(checkBox: CheckBox) {
        if (Utils.getUserType() == "3") {
            checkBox.isEnabled = false
            if (checkBox.isChecked) checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_mould_18, 0)
            else checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.result_failed, 0)
        } else {
            if (checkBox.isChecked) checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_mould_18, 0)
            else checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_mould_17, 0)
        }
    }

    /**
     * Handles only messages with an "act" whose code is "1". An init-data reply draws the line
     * charts from achievement_data; a missing "data" key draws with an empty list, which leaves
     * the charts without new data. That reply then loads the settings and calls studentData. A
     * save reply shows the server's sum_score and copies the flags into the record through
     * setCprScore. It then returns the request with result code 1001.
     */
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val message = JSONObject(intent?.getStringExtra("message"))
            if (message.has("act") && message.getString("code") == "1") {
                if ("CPR_BLE_getInitData" == message.getString("act")) {
                    val data = JSONObject(message.getString("data"))
                    if (data.has("achievement_data")) {
                        val jsonObject = data.getJSONObject("achievement_data")
                        if (jsonObject.has("data")) {
                            val jsonArray = JSONArray(jsonObject.getString("data"))
                            val robotBleData = gson.fromJson<List<RobotBleData.Data>>(jsonArray.toString(), object : TypeToken<List<RobotBleData.Data>>() {}.type)
                            setScatterView(robotBleData)
                        } else {
                            setScatterView(arrayListOf())
                        }
                    }
                    if (data.has("achievement_set_data")) {
                        trainRecordSetData = gson.fromJson(data.getJSONObject("achievement_set_data").toString(), TrainRecordSetData::class.java)
                        studentData()
                    }
                } else if ("CPR_setStudentAchievement" == message["act"]) {
                    val data = message.getJSONObject("data")
                    // getString throws JSONException when row_count is absent, so a reply without
                    // it stops before the total is updated.
                    data.getString("row_count")
                    val sumScore = data.getString("sum_score")
                    findViewById<AppCompatTextView>(R.id.report_total_score).text = String.format("%s分", sumScore)
                    setCprScore(cprSetStudentAchievementRequest)
                    // The qualified name is needed because onReceive's own intent parameter
                    // shadows the activity's intent.
                    val intent = this@ViewReportActivity.intent
                    intent.putExtra("cprRequest", cprSetStudentAchievementRequest)
                    setResult(1001, intent)
                    UIToast.showMessage("保存成功")
                }
            }
        }
    }

    /**
     * Pairs with the registration in initWidget so the receiver stops getting websocket messages
     * once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        ServiceUtil.doUnRegisterReceiver(this, broadcastReceiver)
    }
}
