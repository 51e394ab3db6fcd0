package com.telvoto.ccmtv.teachingaids.activity.mould

import android.graphics.Color
import android.graphics.Typeface
import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.constant.CPRVoicePlay
import com.telvoto.ccmtv.teachingaids.utils.LCountDownTimer

class PracticeActivity : BaseActivity(), OnChartValueSelectedListener {


    private val BarData: MutableList<ByteArray> = ArrayList()
    private var practiceSettingModel: PracticeSettingModel? = null
    private var tfLight: Typeface? = null
    private var thread: Thread? = null
    private var op_time: Int = 0
    private var thread2: Thread? = null
    private var textToSpeech: TextToSpeech? = null
    private var ble_currentPress = 0f
    private var ble_currentBlow = 0f


    private val kChartGranularity = 0f
    private var downTimer: LCountDownTimer? = null


    override fun onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }


    override fun onPause() {
        super.onPause()
        // Both worker threads are interrupted on pause; either may be null if it was never
        // started.
        thread?.interrupt()
        thread2?.interrupt()
    }



    /**
     * 添加数据
     */
    private fun addEntry(data: Float) {

        val data1 = findViewById<LineChart>(R.id.chart1).data as LineData

        // The data set is created on the first entry, since initPressChart only sets empty
        // LineData.
        if (data1.getDataSetByIndex(0) == null) {
            data1.addDataSet(createSet())
        }

        // X is the count before this add, so points sit at 0, 1, 2, ... with no gaps.
        val set = data1.getEntryCount().toFloat()
        var values = data
        val axisLeft = findViewById<LineChart>(R.id.chart1).axisLeft
        // Runs only when all three lines from initPressChart exist. Index 0 is the "不足" line and
        // index 1 the "过大" line, because of the order they are added there. Values in (max-8, max]
        // are drawn at max-8, and values in (min-8, min] at min-8. With the defaults 50 and 60, 55
        // is drawn at 52 and 50 at 42, while 61 and 30 are unchanged.
        if (axisLeft.limitLines.size > 2) {
            val pressDepthMax = (findViewById<LineChart>(R.id.chart1).axisLeft.limitLines[1] as LimitLine).limit
            val press_depth_min = (findViewById<LineChart>(R.id.chart1).axisLeft.limitLines[0] as LimitLine).limit
            if (values > pressDepthMax-8f && values <= pressDepthMax){
                values = pressDepthMax-8f
            }
            else if (values <= press_depth_min && values > press_depth_min-8f){
                values = press_depth_min-8f
            }
        }
        data1.addEntry(Entry(set, values), 0)
        data1.notifyDataChanged()

        // let the chart know it's data has changed
        findViewById<LineChart>(R.id.chart1).notifyDataSetChanged()

        // limit the number of visible entries
        findViewById<LineChart>(R.id.chart1).setVisibleXRangeMaximum(50f)

        // move to the latest entry
        findViewById<LineChart>(R.id.chart1).moveViewToX(data1.getEntryCount().toFloat())

        // The block level comes from ble_currentPress, not from the plotted value. It is scaled by
        // the 70 axis maximum, so a press of 35 gives 0.5 and anything above 70 gives more than 1.
        setBlocks(ble_currentPress / 70, true)
    }


    /**
     * 生产数据表格
     */
    private fun createSet(): LineDataSet {

        val set = LineDataSet(null, null)
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.color = Color.parseColor("#2FCE84")
        set.setCircleColor(Color.WHITE)
        set.lineWidth = 2f
        set.circleRadius = 4f
        set.fillAlpha = 65
        set.fillColor = ColorTemplate.getHoloBlue()
        set.highLightColor = Color.rgb(244, 117, 117)
        set.valueTextColor = Color.WHITE
        set.valueTextSize = 9f
        set.setDrawCircles(false)
        set.mode = LineDataSet.Mode.CUBIC_BEZIER
        set.setDrawValues(false)
        return set
    }


    //设置数据
    private fun setData(bar_y: Float) {
        val data = findViewById<BarChart>(R.id.chart2).data
        // Until initBlowingVolumeChart has set empty BarData, this is null and the value is
        // dropped, block update included.
        if (data != null) {
            if (data.getDataSetByIndex(0) == null) {
                val values: List<BarEntry> = ArrayList()
                val set1 = BarDataSet(values, "")
                //不显示数值
                set1.setDrawValues(false)
                //柱状图颜色
                set1.color = Color.parseColor("#1F6BE7")
                data.addDataSet(set1)
            }
            data.setDrawValues(false)
            // X is the entry count before adding, so bars follow one another at 0, 1, 2, ...
            data.addEntry(
                BarEntry(
                    data.entryCount.toFloat(),
                   bar_y.toFloat()
                ), 0
            )
            findViewById<BarChart>(R.id.chart2).data.notifyDataChanged()

            // let the chart know it's data has changed
            findViewById<BarChart>(R.id.chart2).notifyDataSetChanged()

            // limit the number of visible entries
            findViewById<BarChart>(R.id.chart2).setVisibleXRangeMaximum(50f)

            // move to the latest entry
            findViewById<BarChart>(R.id.chart2)
                .moveViewToX(findViewById<BarChart>(R.id.chart2).data.entryCount.toFloat())
            // This is scaled by the 1200 axis maximum of chart2, so a blow of 600 gives 0.5. It is
            // reached only when chart2 already has data.
            setBlocks(ble_currentBlow / 1200, false);
        }
    }


    /**
     * 初始化按压深度图表
     */
    private fun initPressChart(press_depth_min: Float = 50f, press_depth_max: Float = 60f) {
        findViewById<LineChart>(R.id.chart1).setOnChartValueSelectedListener(this)

        // no description text
        findViewById<LineChart>(R.id.chart1).description.isEnabled = false

        // enable touch gestures
        findViewById<LineChart>(R.id.chart1).setTouchEnabled(true)

        // enable scaling and dragging
        findViewById<LineChart>(R.id.chart1).isDragEnabled = true
        findViewById<LineChart>(R.id.chart1).setScaleEnabled(false)
        findViewById<LineChart>(R.id.chart1).setDrawGridBackground(false)


        // if disabled, scaling can be done on x- and y-axis separately
        findViewById<LineChart>(R.id.chart1).setPinchZoom(true)

        // add empty data
        findViewById<LineChart>(R.id.chart1).data = LineData().apply {
            setValueTextColor(Color.RED)
        }

        // get the legend (only possible after setting data)
        findViewById<LineChart>(R.id.chart1).legend.isEnabled = false

        val xAxisFormatter: IAxisValueFormatter = DayAxisValueFormatter(findViewById<LineChart>(R.id.chart1))


        //左侧y轴辅助线
        val press_depth_min_YAxis = LimitLine(press_depth_min).apply {
            lineWidth = 1f
            lineColor = Color.parseColor("#F9FB0A")
            textColor = ContextCompat.getColor(mContext, R.color.white)
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
            label = "不足"
        }
        val press_depth_max_YAxis = LimitLine(press_depth_max).apply {
            lineWidth = 1f
            textColor = ContextCompat.getColor(mContext, R.color.white)
            lineColor = Color.parseColor("#CC1416")
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            label = "过大"
        }
        val press_depth_zero_YAxis = LimitLine(0f).apply {
            lineWidth = 1f
            lineColor = Color.parseColor("#999999")
            textColor = ContextCompat.getColor(mContext, R.color.white)
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            label = "回弹"
        }
        findViewById<LineChart>(R.id.chart1).axisLeft.apply {
            typeface = tfLight
            setTextColor(Color.parseColor("#999999"))
            // Keep in step with the divisor 70 in addEntry.
            axisMaximum = 70f
            axisMinimum = 0f
            // Clearing first keeps repeated init calls from stacking lines. The add order below
            // fixes the indices that addEntry reads, so reordering breaks the clamping there.
            removeAllLimitLines()
            addLimitLine(press_depth_min_YAxis)
            addLimitLine(press_depth_max_YAxis)
            addLimitLine(press_depth_zero_YAxis)
            setDrawGridLines(false)
            axisLineColor = Color.parseColor("#999999")
            axisLineWidth = 1f
        }

        //x轴
        findViewById<LineChart>(R.id.chart1).xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            typeface = tfLight
            setTextColor(Color.parseColor("#999999"))
            setDrawGridLines(false)
            setAvoidFirstLastClipping(true)
            isEnabled = true
            isGranularityEnabled = false
            valueFormatter = xAxisFormatter as ValueFormatter
            granularity = 1 / kChartGranularity
            axisLineColor = Color.parseColor("#999999")
            axisLineWidth = 1f
        }


        //右侧Y轴
        findViewById<LineChart>(R.id.chart1).axisRight.apply {
            isEnabled = false
        }

    }


    /**
     * 初始化吹气量图表
     */
    private fun initBlowingVolumeChart(blow_size_min: Float = 500f, blow_size_max: Float = 1000f) {
        findViewById<BarChart>(R.id.chart2).setOnChartValueSelectedListener(this)


        // no description text
        findViewById<BarChart>(R.id.chart2).description.isEnabled = false

        // enable touch gestures
        findViewById<BarChart>(R.id.chart2).setTouchEnabled(true)

        // enable scaling and dragging
        findViewById<BarChart>(R.id.chart2).isDragEnabled = true
        findViewById<BarChart>(R.id.chart2).setScaleEnabled(false)
        findViewById<BarChart>(R.id.chart2).setDrawGridBackground(false)


        // if disabled, scaling can be done on x- and y-axis separately
        findViewById<BarChart>(R.id.chart2).setPinchZoom(true)

        // add empty data
        findViewById<BarChart>(R.id.chart2).data = BarData().apply {
            setValueTextColor(Color.RED)
        }

        // get the legend (only possible after setting data)
        findViewById<BarChart>(R.id.chart2).legend.isEnabled = false

        val xAxisFormatter: IAxisValueFormatter =
            DayAxisValueFormatter(findViewById<BarChart>(R.id.chart2))



        //左侧y轴辅助线
        val press_depth_min_YAxis = LimitLine(blow_size_min).apply {
            lineWidth = 1f
            lineColor = Color.parseColor("#F9FB0A")
            textColor = ContextCompat.getColor(mContext, R.color.white)
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
            label = "不足"
        }
        val press_depth_max_YAxis = LimitLine(blow_size_max).apply {
            lineWidth = 1f
            lineColor = Color.parseColor("#CC1416")
            textColor = ContextCompat.getColor(mContext, R.color.white)
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            label = "过大"
        }

        //Y轴
        findViewById<BarChart>(R.id.chart2).axisLeft.apply {
            typeface = tfLight
            setTextColor(Color.parseColor("#999999"))
            // Keep in step with the divisor 1200 in setData.
            axisMaximum = 1200f
            axisMinimum = 0f
            removeAllLimitLines()
            addLimitLine(press_depth_min_YAxis)
            addLimitLine(press_depth_max_YAxis)
            setDrawGridLines(false)
            axisLineColor = Color.parseColor("#999999")
            axisLineWidth = 1f
        }


        //x轴
        findViewById<BarChart>(R.id.chart2).xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            typeface = tfLight
            setTextColor(Color.parseColor("#999999"))
            setDrawGridLines(false)
            setAvoidFirstLastClipping(true)
            isEnabled = true
            isGranularityEnabled = false
            valueFormatter = xAxisFormatter as ValueFormatter
            granularity = 1 / kChartGranularity
            axisLineColor = Color.parseColor("#999999")
            axisLineWidth = 1f
        }


        //右侧Y轴
        findViewById<BarChart>(R.id.chart2).axisRight.apply {
            isEnabled = false
        }


    }

    //倒计时
    fun startDownTimer() {
        // op_time is in seconds, so 120 gives a 120000 ms timer ticking every 1000 ms.
        downTimer = LCountDownTimer(op_time * 1000L, 1000, StartDownTimerListener(this))
    }



    /**
     * The default is read at call time, so calling without a flag before practiceSettingModel is
     * set throws.
     */
    fun speech(text: String, voice_remind_flg: String = practiceSettingModel!!.voice_remind_flg) {
        if (text == CPRVoicePlay.chestCompress.text || text == CPRVoicePlay.openAirway.text || text == CPRVoicePlay.artificialRespiration.text
            || text == CPRVoicePlay.aidFailed.text || text == CPRVoicePlay.aidSuccessful.text) {  // 抢救任务结果
            // With flag "0", the three operation prompts are dropped and only the aid results are
            // spoken. Result texts use QUEUE_FLUSH and cut off whatever is playing.
            if (voice_remind_flg == "0") {
                if (listOf(CPRVoicePlay.chestCompress.text, CPRVoicePlay.openAirway.text, CPRVoicePlay.artificialRespiration.text).contains(text)) return // 不播放操作提示语音

                textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "1")
            } else {
                textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "1")
            }
        } else {
            // Other texts are spoken only when nothing is playing, so they never interrupt a
            // result prompt. A null textToSpeech throws here, whereas the result branch above just
            // skips.
            if (!textToSpeech?.isSpeaking!!) {

                textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "2")
            }
        }
    }
}
