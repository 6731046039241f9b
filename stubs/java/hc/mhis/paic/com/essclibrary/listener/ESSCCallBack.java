// Stand-in for the electronic social-security card SDK: the app's result callback.
package hc.mhis.paic.com.essclibrary.listener;

public interface ESSCCallBack {
    /** JSON result of the card page: actionType, signNo, aab301 (region), signLevel. */
    void onESSCResult(String result);
}
