/*
 * Task type that can be run and also reports a name for itself.
 */
package com.solvetec.froadsqbk.base.libs.im.callback;

/**
 * 带名称的Runnable
 *
 */
public interface NamedRunnable extends Runnable{
	String getName();
}
