/*
 * Holds a single static Action listener, which LoginTypeCallback runs after a successful
 * login-type fetch.
 */
package com.didi.unifylogin.callback

class LoginCallbackHolder {
    companion object {
        @JvmStatic
        var listener: Action? = null
    }

    interface Action {
        fun run()
    }

    interface AgreeListener {
        fun onAgree()
    }
}
