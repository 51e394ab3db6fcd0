/*
 * Converts PracticeScoreMode to and from JSON with Moshi. fromJson reads each known key through
 * one shared String adapter, rejects explicit nulls, and clears one bit in a mask for every key it
 * sees. It then builds the object through the data class's synthetic defaults constructor, so
 * absent keys take their Kotlin defaults. That constructor is found once by reflection and cached
 * for later calls. toJson writes all eight properties in a fixed order.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PracticeScoreModeJsonAdapter(moshi: Moshi) : JsonAdapter<PracticeScoreMode>() {

    /**
     * The index of each name here is the value selectName returns, so this order must match the
     * when branches 0 to 7 below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hosid", "type", "consciousness_discrimination_score",
        "breath_detection_score", "pulse_detection_score", "emergency_call_score",
        "remove_foreign_matters_score", "cpr_score")
    /**
     * Every property is a String, so this one adapter serves all eight.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "hosid")
    /**
     * Volatile so a constructor cached by one thread is visible to others; two threads racing here
     * only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: (Constructor<PracticeScoreMode>)? = null

    /**
     * Produces "GeneratedJsonAdapter(PracticeScoreMode)"; 39 is only the builder's starting
     * capacity.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PracticeScoreMode").append(')')
    }

    override fun fromJson(reader: JsonReader): PracticeScoreMode {
        var hosid: String? = null
        var type: String? = null
        var consciousness_discrimination_score: String? = null
        var breath_detection_score: String? = null
        var pulse_detection_score: String? = null
        var emergency_call_score: String? = null
        var remove_foreign_matters_score: String? = null
        var cpr_score: String? = null
        // Bit i stays set while the property at options index i is missing, which tells the
        // constructor to use its default. JSON with only hosid and cpr_score clears bits 0 and 7,
        // giving 0xffffff7e, so type becomes "" and the five bonus scores become "2".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the matched index in options, or -1 for a key not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unknown key's value must also be consumed so the next loop pass starts
                    // at a name.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default, because
                    // the property is non-null.
                    hosid = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("hosid", "hosid", reader)
                    // Clears bit 0, marking hosid as supplied.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    consciousness_discrimination_score = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("consciousness_discrimination_score",
                                "consciousness_discrimination_score", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    breath_detection_score = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("breath_detection_score",
                                "breath_detection_score", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    pulse_detection_score = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("pulse_detection_score",
                                "pulse_detection_score", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    emergency_call_score = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("emergency_call_score",
                                "emergency_call_score", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    remove_foreign_matters_score = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("remove_foreign_matters_score",
                                "remove_foreign_matters_score", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    cpr_score = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("cpr_score", "cpr_score", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        // Fails if the object is not properly closed.
        reader.endObject()

        // Looks up the constructor taking eight Strings, the Int mask and the marker type, which
        // is the one Kotlin generates for default arguments.
        val localConstructor = this.constructorRef ?:
        (PracticeScoreMode::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER))
        .also { this.constructorRef = it }

        // Missing properties are passed as null, but their mask bits are still set, so the
        // constructor replaces them with defaults; the trailing null fills the marker slot.
        return localConstructor.newInstance(
            hosid,
            type,
            consciousness_discrimination_score,
            breath_detection_score,
            pulse_detection_score,
            emergency_call_score,
            remove_foreign_matters_score,
            cpr_score,
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value: PracticeScoreMode?) {
        // A null value is rejected here; callers needing null output must wrap the adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Always writes all eight keys in declaration order, including ones still at their
        // defaults.
        writer.beginObject()
        writer.name("hosid")
        stringAdapter.toJson(writer, value.hosid)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("consciousness_discrimination_score")
        stringAdapter.toJson(writer, value.consciousness_discrimination_score)
        writer.name("breath_detection_score")
        stringAdapter.toJson(writer, value.breath_detection_score)
        writer.name("pulse_detection_score")
        stringAdapter.toJson(writer, value.pulse_detection_score)
        writer.name("emergency_call_score")
        stringAdapter.toJson(writer, value.emergency_call_score)
        writer.name("remove_foreign_matters_score")
        stringAdapter.toJson(writer, value.remove_foreign_matters_score)
        writer.name("cpr_score")
        stringAdapter.toJson(writer, value.cpr_score)
        writer.endObject()
    }
}
