/*
 * Process-wide holder for one JNA pointer reference and two status flags, all kept in static
 * fields so every caller sees the same state. gethCard creates the reference lazily and returns
 * that same object until cleanNoteHcardList empties the list.
 */
package com.rennobex.device.key.utils;

import com.rennobex.device.key.api.IHaiKeyApi;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;

public class SaveUtils {

    /**
     * gethCard only ever hands out the first element of this list.
     */
    public static ArrayList<PointerByReference> noteHCardMaps = new ArrayList<>();

    private static IHaiKeyApi api = null;

    private static boolean isInit = false;

    private static boolean isConn = false;

    public static void cleanNoteHcardList() {
        noteHCardMaps.clear();
    }

    public static PointerByReference gethCard() {

        PointerByReference ref = null;

        // When the list is empty, a new reference is stored before it is returned, so the next
        // call gets the same object.
        if (noteHCardMaps.size() > 0) {
            ref = noteHCardMaps.get(0);
        } else {
            ref = new PointerByReference();
            noteHCardMaps.add(ref);
        }
        return ref;
    }

    public static boolean isConn() {
        return isConn;
    }

    public static boolean isInit() {
        return isInit;
    }

    public static void setConn(boolean isConn) {
        SaveUtils.isConn = isConn;
    }

    public static void setInit(boolean isInit) {
        SaveUtils.isInit = isInit;
    }
}
