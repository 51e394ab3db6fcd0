/*
 * Shows a dialog for a broken Bluetooth link that offers either to reconnect through BlueUtils or
 * to leave the page. The dialog must be created with a PracticeActivity as its context, because
 * the close button casts mContext to it.
 */
package com.telvoto.ccmtv.teachingaids.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity
import com.telvoto.ccmtv.teachingaids.utils.BlueUtils

class BlueBreakDialog(val mContext: Context) : AppCompatDialog(mContext), View.OnClickListener,
DialogInterface.OnCancelListener{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_blue_break)
        window?.setBackgroundDrawableResource(R.color.transparent2)
        // Back presses and outside taps can't close it, so the user must choose one of the two
        // buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setOnCancelListener(this)


        findViewById<TextView>(R.id.reconnect_blue)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.close_last_page)!!.setOnClickListener(this)
    }

    /**
     * Drops the Bluetooth receiver on cancel; since the dialog isn't cancelable by the user, only
     * a call to cancel() gets here.
     */
    override fun onCancel(dialog: DialogInterface?) {
        BlueUtils.blueUtils.unregisterBluetoothReceiver(context)
    }

    override fun onClick(v: View?) {

        when(v){
            findViewById<TextView>(R.id.reconnect_blue) -> {
                val blueUtils = BlueUtils.blueUtils
                blueUtils.getBlueTooth(context)
            }

            findViewById<TextView>(R.id.close_last_page) ->{
                (mContext as PracticeActivity).run {
                    dismiss()
                    finish()
                }
            }
        }
    }

}
