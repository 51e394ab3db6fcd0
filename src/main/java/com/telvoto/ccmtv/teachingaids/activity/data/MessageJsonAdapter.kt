/*
 * Reads and writes Message as a JSON object with seven string members, using one shared String
 * adapter for every field. fromJson matches each member name against a fixed options table and
 * records in a bit mask which fields appeared. It then builds the Message through Kotlin's
 * synthetic defaults constructor, so missing fields keep their empty-string defaults. That
 * constructor is found by reflection once and cached, and toJson writes all seven members in a
 * fixed order.
 */
package com.telvoto.ccmtv.teachingaids.activity.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageJsonAdapter(moshi: Moshi) : JsonAdapter<Message>() {
    /**
     * Index order here must match the when branches in fromJson, with title at 0 through link at
     * 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content", 
				"create_time", "not_log_number", "type", "icon", "link")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<Message>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Message").append(')') }

  override fun fromJson(reader: JsonReader): Message {
    reader.beginObject()
    var title: String? = null
    var content: String? = null
					var create_time: String? = null
					var not_log_number: String? = null
					var type: String? = null
					var icon: String? = null
					var link: String? = null
    // All bits start set, and each field read clears its own bit, from bit 0 for title up to bit 6
    // for link. Example: input holding only title and type gives 0xFFFFFFEE, so the other five
    // fields fall back to their defaults.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any field throws rather than falling back to the default, and a
          // repeated name overwrites the earlier value.
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
              "content", reader)
          mask = mask and 0xfffffffd.toInt()
        }
								2 -> {
									create_time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("create_time",
											"create_time", reader)
									mask = mask and 0xfffffffb.toInt()
								}
								3 -> {
									not_log_number = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("not_log_number",
											"not_log_number", reader)
									mask = mask and 0xfffffff7.toInt()
								}
								4 -> {
									type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
											"type", reader)
									mask = mask and 0xffffffef.toInt()
								}
								5 -> {
									icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon",
											"icon", reader)
									mask = mask and 0xffffffdf.toInt()
								}
								6 -> {
									link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
											"link", reader)
									mask = mask and 0xffffffbf.toInt()
								}
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The extra Int and marker parameters select the synthetic constructor that applies defaults
    // for set mask bits; concurrent first calls may each perform the lookup.
    val localConstructor = constructorRef ?:
        Message::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java,String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // Locals that were never read are still null here, but the constructor ignores those arguments
    // because their mask bits remain set.
    return localConstructor.newInstance(title, content,create_time, not_log_number,type, icon,link,   
        mask, null)
  }

  override fun toJson(writer: JsonWriter, value: Message?) {
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
					writer.name("create_time")
					stringAdapter.toJson(writer, value.create_time)
					writer.name("not_log_number")
					stringAdapter.toJson(writer, value.not_log_number)
					writer.name("type")
					stringAdapter.toJson(writer, value.type)
					writer.name("icon")
					stringAdapter.toJson(writer, value.icon)
					writer.name("link")
					stringAdapter.toJson(writer, value.link)
    writer.endObject()
  }
}
