package com.drabeza.kiwi.sdk.util;

/**
 * Names a generic type through an anonymous subclass, e.g.
 * {@code new TypeToken<Set<Subscription>>() {}}, where a {@code Class} cannot.
 */
public abstract class TypeToken<T> {

	/**
	 * The constructor is protected, so only a subclass, usually anonymous, can be made.
	 */
	protected TypeToken() {
	}
}
