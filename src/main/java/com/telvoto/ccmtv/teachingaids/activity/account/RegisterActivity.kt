/*
 * Registration screen that only validates input. The privacy checkbox must be checked, then the
 * username, the password and a matching confirmation are checked in that order, and the first
 * failure is shown as a toast.
 */
package com.telvoto.ccmtv.teachingaids.activity.account

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.ccmtv.teachingaids.R

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {

    override fun initWidget() {
        super.initWidget()
        titleBar.setTitle("快速注册")
        register_confirm.setOnClickListener {
            if (tv_check.isChecked) {
                addAuthor()
            } else {
                UIToast.showMessage("请确认同意隐私政策")
            }
        }
    }

    /**
     * 校验注册输入
     */
    private fun addAuthor() {
        // The else-if chain stops at the first failing check, so only one message is shown per
        // tap.
        if (edit_oldpass.text.toString().isEmpty()) {
            UIToast.showMessage("请输入用户名")
        } else if (edit_newpass.text.toString().isEmpty()){
            UIToast.showMessage("请输入密码")
        } else if (edit_newpass.text.toString() != edit_confirm_pass.text.toString()){
            UIToast.showMessage("两次输入密码不一致")
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_register
    }

}
