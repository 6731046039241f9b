// Stand-in for the DalreLia secure keyboard SDK: the action run when its keyboard shows or hides.
package cn.dalrelia;

public interface doAction {
    void doActionFunction();
}
