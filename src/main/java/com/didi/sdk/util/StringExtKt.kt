package com.didi.sdk.util

/**
 * <p>Description: (字符串为空时返回默认值)
 */

fun String?.defaultIfEmpty(defaultValue: String) = if (this.isNullOrEmpty()) defaultValue else this
