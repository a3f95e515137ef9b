/*
 * Integer counter over a store the subclass supplies; increment writes get()+1, and check compares
 * the current value with a threshold through a comparator.
 */
package com.dradario.custoppromos;

public abstract class Counter {
	public void increment() {
		set(get() + 1);
	}

	abstract public void set(int newValue);

	public boolean check(com.dradario.custoppromos.utils.Functional.Comparator comparator, int value) {
		return comparator.invoke(get(), value);
	}

	public abstract int get();
}
