// Stand-in for the BJCA AnySign SDK's callback of the writing board: the pen has rested after a
// character was written.
package cn.org.bjca.anysign.core.UI.Interface;

public interface TouchViewCallback {
    void onPenPaused();
}
