// Stand-in for the China Telecom account SDK's client facts: this build is the API SDK (type 0).
package cn.com.chinatelecom.account.api;

public class ClientUtils {

    public static int getSdkType() {
        return 0;
    }
}
