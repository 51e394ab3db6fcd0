/*
 * Converts PracticeSettingModel to and from a JSON object whose 21 keys all carry strings. Reading
 * matches each key against a fixed option table, stores its value in a local and clears that key's
 * bit in an int mask. When the object closes, the values and the mask go to a constructor found by
 * reflection, so keys absent from the input fall back to the constructor's defaults. The
 * constructor is looked up once and kept in a volatile field that later reads share. Writing emits
 * every key in the same order as the option table, and one string adapter serves all fields.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PracticeSettingModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PracticeSettingModel>() {
  /**
   * A key's position in this list is the index selectName returns. That index picks the when
   * branch in fromJson and the mask bit cleared there: uid is 0 and bit 0, voice_remind_flg is 20
   * and bit 20. Adding a key means adding a branch, a constructor parameter and a bit, all at the
   * same index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid","hosid","type","op_time","interval_time","interval_time_score_flg","circle_times","press_times","press_frequency_min","press_frequency_max","press_frequency_score_flg","press_depth_min","press_depth_max","press_depth_score_flg","press_qualified_rate","blow_times","blow_size_min","blow_size_max","blow_size_score_flg","blow_qualified_rate","voice_remind_flg")

  /**
   * Every property is a String, so this single adapter reads and writes all 21 values.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "uid")

  /**
   * Stays null until the first fromJson call has finished reading. Volatile makes a stored value
   * visible to other threads. If two threads race, both only repeat the same reflective lookup and
   * store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PracticeSettingModel>? = null

  /**
   * Labels the adapter for debugging; the 42 only presizes the builder.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PracticeSettingModel").append(')') }

  /**
   * Reads one JSON object and builds a PracticeSettingModel. A key that is present with a JSON
   * null fails at once through Util.unexpectedNull. A key that is absent leaves its local null and
   * its mask bit set. If a key appears twice, the later value replaces the earlier one, and
   * clearing its bit a second time changes nothing.
   */
  override fun fromJson(reader: JsonReader): PracticeSettingModel {
    var uid: String? = null
    var hosid: String? = null
    var type: String? = null
    var op_time: String? = null
    var interval_time: String? = null
    var interval_time_score_flg: String? = null
    var circle_times: String? = null
    var press_times: String? = null
    var press_frequency_min: String? = null
    var press_frequency_max: String? = null
    var press_frequency_score_flg: String? = null
    var press_depth_min: String? = null
    var press_depth_max: String? = null
    var press_depth_score_flg: String? = null
    var press_qualified_rate: String? = null
    var blow_times: String? = null
    var blow_size_min: String? = null
    var blow_size_max: String? = null
    var blow_size_score_flg: String? = null
    var blow_qualified_rate: String? = null
    var voice_remind_flg: String? = null
    // All 32 bits start set, and each key that is read clears its own bit. After the loop, a set
    // bit among 0 to 20 marks a missing key. Example: input with only uid and type gives -1 and
    // 0xfffffffe and 0xfffffffb, which is 0xfffffffa, or -6, leaving 19 fields to their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
          // Clears bit 0 only. The hex masks in the later branches clear bits 1 through 20, in
          // step with the option index.
          mask0 = mask0 and 0x0000_0000_ffff_fffe.toInt()
        }
        1 -> {
          hosid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hosid", "hosid",
              reader)
          mask0 = mask0 and 0x0000_0000_ffff_fffd.toInt()
        }
        2 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask0 = mask0 and 0x0000_0000_ffff_fffb.toInt()
        }
        3 -> {
          op_time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("op_time", "op_time",
              reader)
          mask0 = mask0 and 0x0000_0000_ffff_fff7.toInt()
        }
        4 -> {
          interval_time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "interval_time", "interval_time", reader)
          mask0 = mask0 and 0x0000_0000_ffff_ffef.toInt()
        }
        5 -> {
          interval_time_score_flg = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("interval_time_score_flg", "interval_time_score_flg",
              reader)
          mask0 = mask0 and 0x0000_0000_ffff_ffdf.toInt()
        }
        6 -> {
          circle_times = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("circle_times",
              "circle_times", reader)
          mask0 = mask0 and 0x0000_0000_ffff_ffbf.toInt()
        }
        7 -> {
          press_times = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("press_times",
              "press_times", reader)
          mask0 = mask0 and 0x0000_0000_ffff_ff7f.toInt()
        }
        8 -> {
          press_frequency_min = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("press_frequency_min", "press_frequency_min", reader)
          mask0 = mask0 and 0x0000_0000_ffff_feff.toInt()
        }
        9 -> {
          press_frequency_max = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("press_frequency_max", "press_frequency_max", reader)
          mask0 = mask0 and 0x0000_0000_ffff_fdff.toInt()
        }
        10 -> {
          press_frequency_score_flg = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("press_frequency_score_flg", "press_frequency_score_flg",
              reader)
          mask0 = mask0 and 0x0000_0000_ffff_fbff.toInt()
        }
        11 -> {
          press_depth_min = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("press_depth_min", "press_depth_min", reader)
          mask0 = mask0 and 0x0000_0000_ffff_f7ff.toInt()
        }
        12 -> {
          press_depth_max = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("press_depth_max", "press_depth_max", reader)
          mask0 = mask0 and 0x0000_0000_ffff_efff.toInt()
        }
        13 -> {
          press_depth_score_flg = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("press_depth_score_flg", "press_depth_score_flg", reader)
          mask0 = mask0 and 0x0000_0000_ffff_dfff.toInt()
        }
        14 -> {
          press_qualified_rate = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("press_qualified_rate", "press_qualified_rate", reader)
          mask0 = mask0 and 0x0000_0000_ffff_bfff.toInt()
        }
        15 -> {
          blow_times = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blow_times",
              "blow_times", reader)
          mask0 = mask0 and 0x0000_0000_ffff_7fff.toInt()
        }
        16 -> {
          blow_size_min = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("blow_size_min", "blow_size_min", reader)
          // Bit 16. The run of bits continues without a gap even though the cleared bit moves to
          // the next hex digit here.
          mask0 = mask0 and 0x0000_0000_fffe_ffff.toInt()
        }
        17 -> {
          blow_size_max = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("blow_size_max", "blow_size_max", reader)
          mask0 = mask0 and 0x0000_0000_fffd_ffff.toInt()
        }
        18 -> {
          blow_size_score_flg = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("blow_size_score_flg", "blow_size_score_flg", reader)
          mask0 = mask0 and 0x0000_0000_fffb_ffff.toInt()
        }
        19 -> {
          blow_qualified_rate = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("blow_qualified_rate", "blow_qualified_rate", reader)
          mask0 = mask0 and 0x0000_0000_fff7_ffff.toInt()
        }
        20 -> {
          voice_remind_flg = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("voice_remind_flg", "voice_remind_flg", reader)
          mask0 = mask0 and 0x0000_0000_ffef_ffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes nested objects or arrays, so unknown keys of any shape are
          // passed over instead of ending the read.
          reader.skipValue()
        }
      }
    }
    // Fails if the reader is not at the end of this object, which is why the loop must consume
    // every value, including unknown ones.
    reader.endObject()
    // Copied to a local so that the null check and the call use the same read of the volatile
    // field.
    val localConstructorRef = this.constructorRef
    return if (localConstructorRef == null) {
      // The extra Int and DefaultConstructorMarker parameters select Kotlin's synthetic
      // default-argument constructor. That constructor receives the mask, and each set bit tells
      // it to use that parameter's default in place of the passed value.
      val constructorConstructor = PracticeSettingModel::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorConstructor
      // The trailing null fills the marker slot, which exists only to tell this constructor apart
      // from the primary one. Locals for missing keys are still null here, and the constructor
      // handles each of them according to its bit in mask0.
      constructorConstructor.newInstance(uid, hosid, type, op_time, interval_time,
          interval_time_score_flg, circle_times, press_times, press_frequency_min,
          press_frequency_max, press_frequency_score_flg, press_depth_min, press_depth_max,
          press_depth_score_flg, press_qualified_rate, blow_times, blow_size_min, blow_size_max,
          blow_size_score_flg, blow_qualified_rate, voice_remind_flg, mask0, null)
    } else {
      localConstructorRef.newInstance(uid, hosid, type, op_time, interval_time,
          interval_time_score_flg, circle_times, press_times, press_frequency_min,
          press_frequency_max, press_frequency_score_flg, press_depth_min, press_depth_max,
          press_depth_score_flg, press_qualified_rate, blow_times, blow_size_min, blow_size_max,
          blow_size_score_flg, blow_qualified_rate, voice_remind_flg, mask0, null)
    }
  }

  /**
   * Throws NullPointerException for a null model instead of writing JSON null; nullSafe is the way
   * to allow nulls. Otherwise it writes one object with all 21 keys, each name followed by its
   * value. The output therefore always lists every key in option-table order, including values
   * that came from defaults.
   */
  override fun toJson(writer: JsonWriter, value_: PracticeSettingModel?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("hosid")
    stringAdapter.toJson(writer, value_.hosid)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("op_time")
    stringAdapter.toJson(writer, value_.op_time)
    writer.name("interval_time")
    stringAdapter.toJson(writer, value_.interval_time)
    writer.name("interval_time_score_flg")
    stringAdapter.toJson(writer, value_.interval_time_score_flg)
    writer.name("circle_times")
    stringAdapter.toJson(writer, value_.circle_times)
    writer.name("press_times")
    stringAdapter.toJson(writer, value_.press_times)
    writer.name("press_frequency_min")
    stringAdapter.toJson(writer, value_.press_frequency_min)
    writer.name("press_frequency_max")
    stringAdapter.toJson(writer, value_.press_frequency_max)
    writer.name("press_frequency_score_flg")
    stringAdapter.toJson(writer, value_.press_frequency_score_flg)
    writer.name("press_depth_min")
    stringAdapter.toJson(writer, value_.press_depth_min)
    writer.name("press_depth_max")
    stringAdapter.toJson(writer, value_.press_depth_max)
    writer.name("press_depth_score_flg")
    stringAdapter.toJson(writer, value_.press_depth_score_flg)
    writer.name("press_qualified_rate")
    stringAdapter.toJson(writer, value_.press_qualified_rate)
    writer.name("blow_times")
    stringAdapter.toJson(writer, value_.blow_times)
    writer.name("blow_size_min")
    stringAdapter.toJson(writer, value_.blow_size_min)
    writer.name("blow_size_max")
    stringAdapter.toJson(writer, value_.blow_size_max)
    writer.name("blow_size_score_flg")
    stringAdapter.toJson(writer, value_.blow_size_score_flg)
    writer.name("blow_qualified_rate")
    stringAdapter.toJson(writer, value_.blow_qualified_rate)
    writer.name("voice_remind_flg")
    stringAdapter.toJson(writer, value_.voice_remind_flg)
    // Closes the object opened by beginObject. The two calls must stay paired, or the writer's
    // nesting is left unbalanced.
    writer.endObject()
  }
}
