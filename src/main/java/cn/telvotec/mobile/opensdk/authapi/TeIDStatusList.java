/*
 * Wraps a public list of TeIDStatus entries; reset clears the list, then drops it, leaving null.
 */
package cn.telvotec.mobile.opensdk.authapi;

import java.util.List;

/**
 * 存储 eID创建状况
 */
public class TeIDStatusList {
    public List<TeIDStatus> statusList = null;

    public TeIDStatusList() {
        reset();
    }

    public void reset() {
        if (statusList != null) {
            statusList.clear();
            statusList = null;
        }
    }
}
