/*
 * Splits a byte array into consecutive pieces of at most splitItemNum bytes, keeping their order.
 * An empty array or a non-positive limit gives an empty list, and an array that already fits comes
 * back as the only element.
 */
package com.telvoto.baselibrary.utils

/**
 * 数据分割，分割每一份数据的长度不能超出最大值
 * @param source 要分割的数据
 * @param splitItemNum 每一份的最大值
 * @return 分割之后的数据
 */
fun ByteArray.averageAssignFixLength(splitItemNum: Int): MutableList<ByteArray> {
    val source = this

    val result = mutableListOf<ByteArray>()

    val remainder = source.size
    if (remainder == 0 || splitItemNum <= 0) return result

    // 判断是否能够进行拆分
    if (source.size <= splitItemNum) {
        result.add(source) // 不需要拆分的情况
    } else {
        // Ceiling division: for example, 10 bytes with a limit of 4 gives 3 pieces of 4, 4 and 2
        // bytes.
        val size = if (source.size % splitItemNum == 0) source.size / splitItemNum else source.size / splitItemNum + 1

        for (i in 0 until size) {
            val newList = if (i < size - 1) source.toMutableList().subList(splitItemNum * i, splitItemNum * (i + 1))
            else source.toMutableList().subList(splitItemNum * i, source.size)

            result.add(newList.toByteArray())
        }
    }
    return result
}
