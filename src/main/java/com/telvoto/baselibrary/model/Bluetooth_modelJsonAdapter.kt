/*
 * Converts Bluetooth_model to and from a JSON object with the keys title, status and id, using one
 * String adapter from Moshi for all three values. fromJson reads the keys that appear, in any
 * order, and notes which ones were present in a bit mask. It then builds the object through the
 * data class's defaults constructor, so absent keys keep their Kotlin default values. toJson
 * writes all three keys.
 */
package com.telvoto.baselibrary.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Bluetooth_modelJsonAdapter(moshi: Moshi) : JsonAdapter<Bluetooth_model>() {
  /**
   * The order of the names here sets the 0, 1 and 2 results of selectName in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "status", "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Caches the reflective constructor: it is looked up on the first fromJson call and reused after
   * that.
   */
  @Volatile
  private var constructorRef: Constructor<Bluetooth_model>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Bluetooth_model").append(')') }

  override fun fromJson(reader: JsonReader): Bluetooth_model {
    var title: String? = null
    var status: String? = null
    var id: String? = null
    // Bits still set mark fields that fall back to their default values.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for title throws instead of falling back to the default, and status and id
          // do the same.
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          // Clears bit 0, while status clears bit 1 and id clears bit 2. For input with only id,
          // the mask ends as ...11111011, so title and status take their defaults.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<Bluetooth_model>? = constructorRef
    val constructor = localConstructor ?: Bluetooth_model::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return constructor.newInstance(
      title,
      status,
      id,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: Bluetooth_model?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.endObject()
  }
}
