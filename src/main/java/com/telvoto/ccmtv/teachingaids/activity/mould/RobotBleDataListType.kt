/*
 * Gson TypeToken that keeps the List<RobotBleData.Data> element type for deserialization.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import com.google.gson.reflect.TypeToken
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData

class RobotBleDataListType : TypeToken<List<RobotBleData.Data>>() {

}
