/*
 * Small functional helpers: a null-aware Optional, abstract Func1 to Func3 with currying,
 * single-method interfaces, and a minimal push Observable. A curried form fixes the first argument
 * and returns a function of the rest, so a Func2 curried with 3 and then called with 4 runs
 * call(3, 4). Observable keeps its last value and a list of observers; a new observer gets that
 * value at once if it is non-null, and setValue pushes to every observer in registration order.
 */
package com.dradario.custoppromos;

import java.util.ArrayList;
import java.util.List;

public class Functional {
	public static final class Optional<T> {
		/**
		 * A shared empty instance that map returns when there is no value.
		 */
		public static Optional NULL = new Optional(null);

		private T value;

		public static final <T> Optional<T> nil() {
			return new Optional<T>(null);
		}

		public static <T> Optional<T> opt(T value) {
			return new Optional<T>(value);
		}

		private Optional(T value) {
			this.value = value;
		}

		public final void let(Func1<T, Void> func) {
			if (func == null) throw new IllegalArgumentException();

			if (value != null) {
				func.call(value);
			}
		}

		/**
		 * The default must be non-null, so get never returns null.
		 */
		public final T get(T defVal) {
			if (defVal == null) throw new IllegalArgumentException("Default value can't be null");

			return value != null ? value : defVal;
		}

		public final <V> Optional<V> map(Func1<T, V> func) {
			if (func == null) throw new IllegalArgumentException();

			// If func returns null, the new Optional wraps null and behaves as empty.
			return value != null ? new Optional<V>(func.call(value)) : (Optional<V>) NULL;
		}
	}

	public static abstract class Func3<I1, I2, I3, O> {
		public abstract O call(I1 i1, I2 i2, I3 i3);

		public Func2<I2, I3, O> curried(final I1 i1) {
			return new Func2<I2, I3, O>() {
				@Override
				public O call(I2 i2, I3 i3) {
					return Func3.this.call(i1, i2, i3);
				}
			};
		}
	}

	public static abstract class Func2<I1, I2, O> {
		public abstract O call(I1 i1, I2 i2);

		public Func1<I2, O> curried(final I1 i1) {
			return new Func1<I2, O>() {
				@Override
				public O call(I2 i2) {
					return Func2.this.call(i1, i2);
				}
			};
		}
	}

	public static abstract class Func1<I, O> {
		public abstract O call(I i);

		public Func<O> curried(final I input) {
			return new Func<O>() {
				@Override
				public O call() {
					return Func1.this.call(input);
				}
			};
		}
	}

	public interface Func<O> {
		O call();
	}

	public interface Named {
		String getName();
	}

	public interface Comparator {
		boolean invoke(int input, int value);
	}

	public interface Predicate<T> {
		boolean invoke(T... args);
	}

	public interface Disposable {

		Disposable EMPTY = new Disposable() {
			@Override
			public void dispose() {

			}
		};

		void dispose();
	}

	public interface Observer<T> {
		void onNext(T data);
	}

	public static class Observable<T> {
		T value;
		List<Observer<T>> observers = new ArrayList<Observer<T>>();

		/**
		 * Observers are never removed, and one added twice is called twice for each value.
		 */
		public void setObserver(Observer<T> observer) {
			observers.add(observer);
			if (value != null) observer.onNext(value);
		}

		public void setValue(T newValue) {
			value = newValue;
			for (Observer<T> observer : observers) {
				observer.onNext(newValue);
			}
		}
	}
}
