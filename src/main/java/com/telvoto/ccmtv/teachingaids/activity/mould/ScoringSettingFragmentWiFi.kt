/*
 * Lets the user step a whole-number count in an edit field up or down with two buttons, and closes
 * the host activity from a third. initWidget makes this fragment the one click listener for all
 * three views, and onClick picks the action by view id. The edit field's text is the only state:
 * each click parses it, adjusts the number and writes it back.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.ccmtv.teachingaids.R

class ScoringSettingFragmentWiFi : BaseFragment(),View.OnClickListener{

    override fun getContentLayoutId(): Int {

        return R.layout.fragment_scoring_setting
    }

    /**
     * requireView() throws if the fragment has no view yet, so this wiring depends on being called
     * after the layout is inflated.
     */
    override fun initWidget(root: View?) {
        super.initWidget(root)

        // This is the decrement button; its id ends in an underscore, and onClick matches on it as
        // written.
        requireView().findViewById<AppCompatTextView>(R.id.physician_discrimination_).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.physician_discrimination_add).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.iv_close).setOnClickListener(this)

    }

    override fun onClick(v: View) {

        when(v.id){

            // Increments have no upper bound. A field that holds no whole number counts as 0, as
            // the other settings pages turn an emptied field into "0".
            R.id.physician_discrimination_add ->{

                var ed_count: AppCompatEditText = requireView().findViewById(R.id.physician_discrimination_ed)

                var count = ed_count.text.toString().toIntOrNull() ?: 0

                count = count + 1

                requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed).setText(count.toString()+"")


            }
            R.id.physician_discrimination_->{

                var ed_count: AppCompatEditText = requireView().findViewById(R.id.physician_discrimination_ed)

                // Empty or non-numeric text parses as 0.
                var count = ed_count.text.toString().toIntOrNull() ?: 0

                //减少时最小保持为1
                count = if (count>1) count - 1 else count

                requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed).setText(count.toString()+"")


            }
            R.id.iv_close->{

                // If the fragment is detached, activity is null and the click does nothing.
                activity?.finish()

            }

        }

    }


}
