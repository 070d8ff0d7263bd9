package com.cmic.mmnews.common.module;

import android.content.Context;

/**
 * Bindings which require {@link android.content.Context} should extend this class.
 * 
 */
public abstract class ContextBinder {
	/**
	 * Called with the Context the binding needs.
	 */
	public abstract void bindContext(Context context);
}
