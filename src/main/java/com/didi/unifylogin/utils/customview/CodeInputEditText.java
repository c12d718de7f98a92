/*
 * An EditText that tells a listener whenever the user deletes. It does this by wrapping every
 * InputConnection the framework asks for. The wrapper reports delete key presses and
 * deleteSurroundingText calls, then forwards both to the real connection, so the text still
 * changes as normal.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 验证码输入框，删除键监听器
 */

public class CodeInputEditText extends EditText {

    /**
     * Read on every event, so it can be set or replaced at any time. Null turns notifications off.
     */
    private DelKeyEventListener delKeyListener;

    public CodeInputEditText(Context context) {
        super(context);
    }

    public CodeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every new connection is wrapped. The mutable flag lets the wrapped target be replaced
        // later.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true, this);
    }

    public interface DelKeyEventListener {
        void onDelKeyEvent(CodeInputEditText editText);
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {

        /**
         * Passed back to the listener so that one listener can serve several code boxes and tell
         * them apart.
         */
        CodeInputEditText editText;

        public DelKeyInputConnection(InputConnection target, boolean mutable, CodeInputEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only ACTION_DOWN counts, so a single press, which sends a down and an up, notifies
            // once.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_DEL &&
                    delKeyListener != null) {
                delKeyListener.onDelKeyEvent(editText);
            }

            // The event is always passed on, so the listener observes the deletion without
            // blocking it.
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Some input methods delete through text edits instead of key events. Notifying the
            // listener here lets it fire in that case too.
            if (delKeyListener != null) {
                delKeyListener.onDelKeyEvent(editText);
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public void setDelKeyEventListener(DelKeyEventListener delKeyEventListener) {
        this.delKeyListener = delKeyEventListener;
    }
}
