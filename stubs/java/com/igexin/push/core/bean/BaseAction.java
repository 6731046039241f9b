// Stand-in for the Getui SDK's base push action.
package com.igexin.push.core.bean;

public class BaseAction {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
