package com.telvoto.ccmtv.teachingaids.data

/**
 * A menu row of the "my" page; a tap opens url in the web page screen.
 */
data class Middle_menu(var title: String = "",
                       var desc: String = "",
                       var icon: String = "",
                       var url: String = "")
