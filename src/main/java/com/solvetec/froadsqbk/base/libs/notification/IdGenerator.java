/*
 * Static counter for notification ids: the first call returns 2, and after Integer.MAX_VALUE the
 * next call returns 1.
 */
package com.solvetec.froadsqbk.base.libs.notification;

public class IdGenerator {
    private static int counter = 1;

    public static int nextId() {
        if (counter <= 0 || counter >= Integer.MAX_VALUE) {
            counter = 1;
        } else {
            counter++;
        }
        return counter;
    }

}
