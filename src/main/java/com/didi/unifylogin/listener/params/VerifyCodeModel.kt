/*
 * Immutable value of an activity, key, phone number and calling code, with equality taken from all
 * four.
 */
package com.didi.unifylogin.listener.params

import androidx.fragment.app.FragmentActivity

data class VerifyCodeModel(
        private val activity: FragmentActivity,
        private val key: String,
        private val tel: String,
        private val callingCode: String)
