/*
 * Holds one process-wide Context in a singleton that is created on first access. getContext
 * returns null until setContext has been called.
 */
package com.solvetec.eid

import android.content.Context

class ProxyApp {
    companion object {
        @Volatile
        private var app: ProxyApp? = null
        @JvmStatic
        val instance: ProxyApp
            get() {
                if (app == null) {
                    synchronized(this) {
                        if (app == null) {
                            app = ProxyApp()
                        }
                    }
                }
                return app!!
            }
    }

    fun setContext(context: Context) {
        // Storing the application context instead of the given Context keeps an Activity from
        // being held after it is destroyed.
        this.context = context.applicationContext
    }

    private var context: Context? = null

    fun getContext(): Context? {
        return context
    }
}
