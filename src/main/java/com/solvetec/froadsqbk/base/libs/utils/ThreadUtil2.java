/*
 * Sleeps the calling thread, swallowing InterruptedException and any other exception.
 */
package com.solvetec.froadsqbk.base.libs.utils;

public class ThreadUtil2 {

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        } catch (Exception e) {
        }
    }
}
