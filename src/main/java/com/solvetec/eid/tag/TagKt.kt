/*
 * TAG gives the receiver's simple class name; saveAs is an unchecked cast.
 */
package com.solvetec.eid.tag

fun Any.TAG() = this.javaClass.simpleName
fun <T> Any.saveAs() = this as T
