/*
 * Carries the ten string fields of a CPR achievement request and moves them through an Android
 * Parcel. writeToParcel writes the fields in constructor order, and Creator reads them back in
 * that same order, so the two sequences must change together.
 */
package com.telvoto.ccmtv.teachingaids.activity.data.request

import android.os.Parcel
import android.os.Parcelable

data class CPRSetStudentAchievementRequest(
    var act: String = "",
    var uid: String = "",
    var achievement_id: String = "",
    var hosid: String = "",
    var type: String = "",
    var consciousness_discrimination_score: String = "",
    var pulse_detection_score: String = "",
    var breath_detection_score: String = "",
    var remove_foreign_matters_score: String = "",
    var emergency_call_score: String = "",
) : Parcelable{
    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<CPRSetStudentAchievementRequest> = Creator()
    }

    override fun describeContents(): Int =0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.act)
        dest.writeString(this.uid)
        dest.writeString(this.achievement_id)
        dest.writeString(this.hosid)
        dest.writeString(this.type)
        dest.writeString(this.consciousness_discrimination_score)
        dest.writeString(this.pulse_detection_score)
        dest.writeString(this.breath_detection_score)
        dest.writeString(this.remove_foreign_matters_score)
        dest.writeString(this.emergency_call_score)
    }

    class Creator : Parcelable.Creator<CPRSetStudentAchievementRequest> {
        /**
         * Each read is forced non-null with !!, so a null string in the parcel throws
         * NullPointerException; writeToParcel never writes null, because every field is non-null.
         */
        override fun createFromParcel(source: Parcel): CPRSetStudentAchievementRequest = CPRSetStudentAchievementRequest(
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): kotlin.Array<CPRSetStudentAchievementRequest?> = arrayOfNulls(size)
    }

}
