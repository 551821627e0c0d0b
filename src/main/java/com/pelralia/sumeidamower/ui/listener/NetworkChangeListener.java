/*
 * A single-method callback whose implementers supply relink, taking no arguments.
 */
package com.pelralia.sumeidamower.ui.listener;

public interface NetworkChangeListener {

	public void relink() ;
	
}
