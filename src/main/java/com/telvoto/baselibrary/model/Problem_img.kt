package com.telvoto.baselibrary.model

/**
 * 问题图片: one picture of a feedback (url or file path)
 */
data class Problem_img(var url: String = "")
