/*
 * Blocking deque of native-to-page messages, with a public lock object.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

import java.util.concurrent.LinkedBlockingDeque;

public class MessageQueue extends LinkedBlockingDeque<NativeToJsMessage> {

    public Object lock = new Object();
}
