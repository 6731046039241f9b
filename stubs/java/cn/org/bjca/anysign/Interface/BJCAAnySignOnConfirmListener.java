// Stand-in for the BJCA AnySign SDK's listener of a hand-writing input's end (confirmed,
// cancelled, dismissed).
package cn.org.bjca.anysign.Interface;

public interface BJCAAnySignOnConfirmListener {
    void onConfirm();

    void onCancel();

    void onDismiss();
}
