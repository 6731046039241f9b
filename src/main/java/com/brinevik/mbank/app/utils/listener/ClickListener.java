/*
 * Callback interface that receives a clicked object together with a boolean flag.
 */
package com.brinevik.mbank.app.utils.listener;

public interface ClickListener {
    public void onClick(Object object, boolean b);
}
