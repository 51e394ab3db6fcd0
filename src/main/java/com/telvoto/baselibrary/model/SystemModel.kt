package com.telvoto.baselibrary.model

/**
 * 系统信息
 */
class SystemModel
