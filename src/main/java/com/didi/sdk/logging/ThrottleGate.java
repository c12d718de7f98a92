package com.didi.sdk.logging;

/**
 * 为了防止在流失败之后的每个写操作上都进行流开关，并避免为每次出错都创建流，将使用限流器；<br>
 * <p>
 * Used to defend against repeatedly attempting to re-open a broken stream on <br>
 * every write operation (failing each time).   Only try to re-open a broken  <br>
 * stream after a delay.                                                      <br>
 * <p>
 * So, for example, the first retry will happen after 20ms but the second <br>
 * within 80ms, the third within 320ms, the fourth within approx. 1.3 sec,<br>
 * the fifth within approx. 5 sec, etc.<br>
 */
class ThrottleGate {
    static long maxDelay = 327680;  // maximum interval between retries

    // PRIVATE
    private static long NO_TIME = -1;
    private long interval = 20;   // start at 20 msec
    private long lastTime = NO_TIME;

    long nextAllowed;

    ThrottleGate() {
        // Spends the first 20 ms interval, so the first retry comes only after 20 ms.
        nextAllowed = System.currentTimeMillis() + nextInterval();
    }

    public boolean isThrottled() {
        long time = currentTime();
        // Passes only strictly after the deadline, then sets the next deadline from this call.
        if (time > nextAllowed) {
            nextAllowed = time + nextInterval();
            return false;
        } else {
            return true;
        }
    }

    private long currentTime() {
        return lastTime != NO_TIME ? lastTime : System.currentTimeMillis();
    }

    private long nextInterval() {
        long result = interval;
        // Quadruples up to maxDelay: 20, 80, 320, ... 81920, 327680, then stays at 327680.
        if (interval < maxDelay) {
            interval *= 4;
        }
        return result;
    }

}
