// Stand-in for the JiYan SDK's initialisation state; exp holds the error of a failed init.
package com.ixrenix.jiyansdk;

import com.ixrenix.jiyansdk.utils.JiYanException;

public enum InitState {
    INITING, SUCCESSED, FAILED;

    public JiYanException exp;
}
