/*
 * Keeps a per-thread stack of Long values and folds it into one number. push2 and pop are meant to
 * be paired so the stack mirrors nesting, while computeSign only reads the stack; an emptied stack
 * is removed from the ThreadLocal.
 */
package com.didi.security.utils;

import androidx.annotation.Keep;

import java.util.Iterator;
import java.util.Objects;
import java.util.Stack;

@Keep
public class CallSignTracker {

    public static Long SecurityManager_sign_byte = 2L;
    public static Long SecurityLib_sign = 1L;

    /**
     * initialValue gives each thread its own empty stack on its first get, so get does not return
     * null.
     */
    private static final ThreadLocal<Stack<Long>> signStack = new ThreadLocal<Stack<Long>>() {
        @Override
        protected Stack<Long> initialValue() {
            return newStack();
        }

        protected Stack<Long> newStack() {
            return new Stack<Long>();
        }
    };

    public static void push2(Long sign) {
        try {
            Objects.requireNonNull(signStack.get()).push(sign);
        } catch (Throwable ignore) {
        }
    }

    public static void pop() {
        try {
            Stack<Long> st = signStack.get();
            if (st != null && !st.isEmpty())
                st.pop();

            // Once the stack is empty, remove drops this thread's entry; the next get creates a
            // fresh stack.
            if (Objects.requireNonNull(st).isEmpty())
                signStack.remove();
        } catch (Throwable ignore) {
        }
    }

    /**
     * 将栈中最多 16 个标记的低 4 位依次拼接为一个 long
     */
    @Keep
    public static Long computeSign() {
        try {
            if (null == signStack) {
                return 0L;
            }
            Stack<Long> st = signStack.get();
            if (null == st || st.isEmpty()) {
                signStack.remove();
                return 0L;
            }
            // Stack iterates from bottom to top, so the oldest value lands in the highest nibble
            // used: pushes 2 then 1 give (0x2 << 4) | 0x1 = 0x21; past 16 entries only the 16
            // oldest count, filling all 64 bits.
            long sign = 0;
            int size = 0;
            Iterator<Long> its = st.iterator();
            while (its.hasNext() && size < 16) {
                long temp = its.next();
                sign = (sign << 4) | (temp & 0xf);
                size++;
            }
            return sign;
        } catch (Throwable ignore) {
            // Any throwable yields the fixed value 0x1111111111111111 instead of 0.
            return 0x1111_1111_1111_1111L;
        }
    }

}
