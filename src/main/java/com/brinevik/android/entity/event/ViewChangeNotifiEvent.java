/*
 * Refresh message passed between screens; receivers check action and cast result themselves, since
 * it is typed Object.
 */
package com.brinevik.android.entity.event;

import com.brinevik.android.entity.YTBaseVo;

/**
 * 页面刷新通知：action说明要刷新什么（如"city"、"login"、"main"、"banner"），result带上新数据。
 */
public class ViewChangeNotifiEvent extends YTBaseVo {

    private String action;
    private Object result;

    public ViewChangeNotifiEvent(String action) {
        // Leaves result null, for refreshes that carry no data.
        this(action, null);
    }

    public ViewChangeNotifiEvent(String action, Object result) {
        this.action = action;
        this.result = result;
    }

    public String getAction() {
        return action;
    }

    public Object getResult() {
        return result;
    }
}
