/*
 * Builds the JSON array of policy entries. It always starts with LoginPreferredConfig's phone
 * number entry. For one-key login, the channel and a carrier policy id chosen by vendor follow.
 * Optional clause scenes are added last, when LoginStore reports they were shown.
 */
package com.didi.unifylogin.utils

import com.didi.unifylogin.onekey.OneKeyLoginHelper
import com.didi.unifylogin.store.LoginStore
import com.didi.unifylogin.preferred.LoginPreferredConfig

import com.google.gson.JsonArray

/**
 * 条款参数构造
 */
object PolicyParamsBuilder {

    fun buildParams(isOneKey: Boolean, isOptional: Boolean): JsonArray {
        val array = JsonArray()
        array.add(LoginPreferredConfig.getPhoneNumber())
        if (isOneKey) {
            array.add(LoginPreferredConfig.getChannel())
            val model = OneKeyLoginHelper.getPhoneModel()
            if (model != null) {
                // Example: vendor 中国联通 with isOptional false yields [phone number, channel,
                // "china_unicom_policy"]; an unmatched vendor adds no third entry.
                when (model.getmVendor()) {
                    "中国移动" -> array.add("china_mobile_policy")
                    "中国联通" -> array.add("china_unicom_policy")
                    "中国电信" -> array.add("china_telecom_policy")
                    else -> {
                    }
                }
            }
        }
        if (isOptional) {
            val isOptionalClauseShown = LoginStore.getInstance().isOptionalClauseShown();
            if (isOptionalClauseShown) {
                val list = LoginPreferredConfig.getOptionalClauseList()
                for (item in list) {
                    // A null scene is stored by Gson's JsonArray.add(String) as JsonNull, so it
                    // still takes a slot.
                    array.add(item.scene)
                }
            }
        }
        return array
    }

}
