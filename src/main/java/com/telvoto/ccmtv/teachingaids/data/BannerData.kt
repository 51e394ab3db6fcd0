package com.telvoto.ccmtv.teachingaids.data

/**
 * A home page banner slide; a tap opens wx_url in the web page screen.
 */
data class BannerData(var wx_url: String = "")
