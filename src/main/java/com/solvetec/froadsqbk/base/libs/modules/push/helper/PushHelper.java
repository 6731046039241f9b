/*
 * Declares an empty helper class that has no fields or methods.
 */
package com.solvetec.froadsqbk.base.libs.modules.push.helper;

public class PushHelper {
}
