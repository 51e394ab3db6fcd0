package com.telvoto.ccmtv.teachingaids.data

/**
 * A workbench menu item of the home page; a tap opens wx_url in the web page screen.
 */
data class Work_item(var funcname: String = "",
                     var icon: String = "",
                     var wx_url: String = "")
