/*
 * A View that caches findViewById results by id in a map created on first use. clearCache empties
 * the map.
 */
package com.solvetec.eid.view2

import android.content.Context
import android.graphics.Canvas
import android.view.View

class CachedView(context: Context) :
        View(context) {
    private var views: HashMap<Int?, View?>? = null

    protected fun drawCanvas(canvas: Canvas?) {}
    fun findCachedView(id: Int): View? {
        if (views == null) {
            views = HashMap()
        }
        var view = views!![id]
        if (view == null) {
            view = findViewById(id)
            // A null result is stored too, but it still counts as a miss, so that id is searched
            // again on the next call.
            views!![id] = view
        }
        return view
    }

    fun clearCache() {
        if (views != null) {
            views!!.clear()
        }
    }
}
