/*
 * Callback called on each tick of a periodic task.
 */
package com.didi.dr.message.timer;

public interface TickListener {

    void tick();

}
