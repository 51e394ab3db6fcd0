/*
 * Keeps List<RobotBleData.Data> as a full generic type for Gson deserialization.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import com.google.gson.reflect.TypeToken
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData

class RobotDataListTypeToken : TypeToken<List<RobotBleData.Data>>()
