/*
 * Declares a Dialog subclass whose protected constructor passes a null context.
 */
package cn.com.ellazo;

import android.app.Dialog;

public class ConnectUI extends Dialog {
        private static ConnectUI instance = null;

        protected ConnectUI() {
                super(null);
        }
}
