/*
 * Maps to the UserEntity table, keyed by uid. Every text column defaults to "", and the user type
 * is the only nullable field; it defaults to 0.
 */
package com.telvoto.ccmtv.teachingaids.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 登录过的用户, 断网时按 username 取出比对密码 (LoginActivity)
 */
@Entity class UserEntity {
    /** 用户id (yun_uid), 主键 */
    @PrimaryKey var uid: String = ""

    var hosid: String = ""

    var username: String = ""

    var realname: String = ""

    var phonenumber: String = ""

    var sex: String = ""

    var ccmtv_uid: String = ""

    var pwd: String = ""

    /** 用户类型 */
    var mnjj_usertype: Int? = 0
}
