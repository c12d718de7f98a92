package com.didi.unifylogin.config

/**
 * 可选条款实体
 *
 * @param hint 条款文案
 * @param url 条款链接
 * @param scene 条款场景id
 */
data class LawClauseData(val hint: String? = null, val hintResId: Int = 0, val url: String? = null, val scene: String? = null)
