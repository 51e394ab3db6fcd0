package com.telvoto.ccmtv.teachingaids.data

/**
 * A news row of the home page; a tap opens link in the web page screen.
 */
data class Information(var title: String = "",
                       var introduce: String = "",
                       var img_url: String = "",
                       var link: String = "")
