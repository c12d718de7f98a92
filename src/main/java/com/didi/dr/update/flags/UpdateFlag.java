/*
 * Global flag value; null until reset sets it to 1.
 */
package com.didi.dr.update.flags;

public class UpdateFlag {

    public static Integer value;

    public static void reset(){
        value = 1;
    }

}
