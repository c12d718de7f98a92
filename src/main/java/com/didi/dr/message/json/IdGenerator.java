/*
 * Hands out increasing int ids from one instance; the first call to next returns 101.
 */
package com.didi.dr.message.json;

public class IdGenerator {

    //自增变量
    private int counter = 100;

    //获取一个递增的Id序列
    public int next() {
        return ++counter;
    }

}
