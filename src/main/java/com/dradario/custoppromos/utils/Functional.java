/*
 * Helpers for building RxJava function objects. The partial overloads fix leading arguments of a
 * Func or Action and return one with fewer parameters. The Wrapped classes are placeholders you
 * can hand out early and later point at a real implementation through Wrapper.setImpl; until then
 * they return a default, throw, or do nothing. Optional carries a value, an error, or neither, and
 * offers get, map and default access. The small interfaces Predicate, Named, Comparator and
 * Disposable are declared here for use elsewhere.
 */
package com.dradario.custoppromos.utils;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action3;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;

public class Functional {

    /**
     * Captures input1 now and passes it as the first argument on every call of the returned
     * function.
     */
    public static <I1, I2, O> Func1<I2, O> partial(final Func2<I1, I2, O> source, final I1 input1) {
        return new Func1<I2, O>() {
            @Override
            public final O call(I2 i2) {
                return source.call(input1, i2);
            }
        };
    }


    public static <I1, I2, I3, O> Func1<I3, O> partial(final Func3<I1, I2, I3, O> source, final I1 input1, final I2 input2) {
        return new Func1<I3, O>() {
            @Override
            public final O call(I3 i3) {
                return source.call(input1, input2, i3);
            }
        };
    }

    /**
     * The suppliers are called again on each invocation, not once when the function is built, so
     * changes in what they return take effect.
     */
    public static <I1, I2, I3, O> Func1<I3, O> partial(final Func3<I1, I2, I3, O> source, final Func0<I1> input1, final Func0<I2> input2) {
        return new Func1<I3, O>() {
            @Override
            public final O call(I3 i3) {
                return source.call(input1.call(), input2.call(), i3);
            }
        };
    }

    public static <I1, I2, O> Func1<I2, O> partial(final Func2<I1, I2, O> source, final Func0<I1> input1) {
        return new Func1<I2, O>() {
            @Override
            public final O call(I2 i2) {
                return source.call(input1.call(), i2);
            }
        };
    }

    public static <I1, I2, I3, O> Func2<I2, I3, O> partial(final Func3<I1, I2, I3, O> source, final I1 input1) {
        return new Func2<I2, I3, O>() {
            @Override
            public final O call(I2 i2, I3 i3) {
                return source.call(input1, i2, i3);
            }
        };
    }

    /**
     * Turns a one-argument function into a thunk; source runs only when the result's call() is
     * invoked, each time.
     */
    public static <I, O> Func0<O> partial(final Func1<I, O> source, final I input) {
        return new Func0<O>() {
            @Override
            public final O call() {
                return source.call(input);
            }
        };
    }

    public static <I> Action0 partial(final Action1<I> source, final I input) {
        return new Action0() {
            @Override
            public final void call() {
                source.call(input);
            }
        };
    }


    public static <I1, I2> Action1<I2> partial(final Action2<I1, I2> source, final I1 input) {
        return new Action1<I2>() {
            @Override
            public final void call(I2 i) {
                source.call(input, i);
            }
        };
    }

    /**
     * input is called afresh on every invocation of the returned action.
     */
    public static <I1, I2> Action1<I2> partial(final Action2<I1, I2> source, final Func0<I1> input) {
        return new Action1<I2>() {
            @Override
            public final void call(I2 i) {
                source.call(input.call(), i);
            }
        };
    }


    public static <I1, I2, I3> Action2<I2, I3> partial(final Action3<I1, I2, I3> source, final I1 input) {
        return new Action2<I2, I3>() {
            @Override
            public final void call(final I2 i2, final I3 i3) {
                source.call(input, i2, i3);
            }
        };
    }

    /**
     * Before setImpl, call() returns defaultResult if one was given, otherwise it throws the
     * exception passed to the second constructor.
     */
    public static class WrappedFunc<O> implements Func0<O>, Wrapper<Func0<O>> {

        /**
         * volatile so that an implementation set on one thread is seen by callers on other
         * threads.
         */
        private volatile Func0<O> mImpl;
        private O defaultResult;
        private RuntimeException defaultException;

        public WrappedFunc(O result) {
            this.defaultResult = result;
        }

        public WrappedFunc(RuntimeException result) {
            this.defaultException = result;
        }

        @Override
        public O call() {
            if (mImpl == null) {
                if (defaultResult == null) {
                    throw defaultException;
                }
                return defaultResult;
            }
            return mImpl.call();
        }

        public void setImpl(Func0<O> impl) {
            this.mImpl = impl;
        }

    }

    /**
     * Calls made before setImpl are dropped, not queued.
     */
    public static class WrappedAction<I> implements Wrapper<Action1<I>>, Action1<I> {
        private Action1<I> mImpl;

        @Override
        public void call(final I t1) {
            if (mImpl != null) {
                mImpl.call(t1);
            }
        }

        public void setImpl(final Action1<I> impl) {
            mImpl = impl;
        }
    }

    /**
     * Returns defaultResult for any input until an implementation is set; setting null restores
     * that behaviour.
     */
    public static class WrappedFunc1<I, O> implements Wrapper<Func1<I, O>>, Func1<I, O> {
        private volatile Func1<I, O> wrapped;
        private O defaultResult;


        public WrappedFunc1(final O defaultResult) {
            this.defaultResult = defaultResult;
        }

        @Override
        public O call(final I input) {
            return wrapped == null ? defaultResult : wrapped.call(input);
        }

        public void setImpl(final Func1<I, O> impl) {
            this.wrapped = impl;
        }
    }

    public static class WrappedFunc2<I1, I2, O> implements Wrapper<Func2<I1, I2, O>>, Func2<I1, I2, O> {
        private volatile Func2<I1, I2, O> wrapped;
        private O defaultResult;
        private Exception e;


        public WrappedFunc2(final O defaultResult) {
            this.defaultResult = defaultResult;
        }

        @Override
        public O call(final I1 input, final I2 second) {
            return wrapped == null ? defaultResult : wrapped.call(input, second);
        }

        public void setImpl(final Func2<I1, I2, O> impl) {
            this.wrapped = impl;
        }
    }

    /**
     * Until setImpl is called, call() does nothing.
     */
    public static class WrappedAction2<I1, I2> implements Wrapper<Action2<I1, I2>>, Action2<I1, I2> {
        private volatile Action2<I1, I2> wrapped;

        public WrappedAction2() {
        }

        @Override
        public void call(final I1 input, final I2 second) {
            if (wrapped != null) {
                wrapped.call(input, second);
            }
        }

        public void setImpl(final Action2<I1, I2> impl) {
            this.wrapped = impl;
        }
    }

    public interface Wrapper<T> {
        void setImpl(T impl);
    }

    public interface Predicate<T> {

        boolean invoke(T... values);

    }

    public interface Named {
        String getName();
    }

    /**
     * value and error are never both set by these factories; get throws the error only when value
     * is null.
     */
    public static final class Optional<T> {

        /**
         * Shared instance with both value and error null, returned by nil().
         */
        public static Optional NULL = new Optional(null);

        public static final <T> Optional<T> nil() {
            return NULL;
        }

        /**
         * The cause is wrapped in IllegalStateException so that get can rethrow it unchecked.
         */
        public static final <T> Optional<T> error(Throwable throwable) {
            return new Optional<T>(new IllegalStateException(throwable));
        }

        public static <T> Optional<T> opt(T result) {
            return new Optional(result);
        }


        private T value;
        private RuntimeException error;

        private Optional(T value) {
            this.value = value;
        }

        private Optional(RuntimeException error) {
            this.error = error;
        }

        /**
         * Runs the action only when a value is present; an error or empty Optional is silently
         * skipped.
         */
        public final void let(Action1<T> action1) {
            if (action1 == null) throw new IllegalArgumentException();
            if (value != null) {
                action1.call(value);
            }
        }

        public final T get() {
            if (value == null && error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Returns null instead of throwing when this Optional holds an error.
         */
        public final T getSilently() {
            T result = null;
            try {
                result = get();
            } catch (Exception ignore) {
            }
            return result;
        }

        /**
         * Also returns the default when this Optional holds an error, since only value is checked.
         */
        public final T withDefault(T result) {
            if (result == null) throw new IllegalArgumentException("Default value can't be null");
            if (value != null) {
                return value;
            } else {
                return result;
            }
        }

        /**
         * An error does not carry over: any Optional without a value maps to nil(). A mapper
         * returning null yields an Optional with no value.
         */
        public final <V> Optional<V> map(Func1<T, V> mapper) {
            if (mapper == null) throw new IllegalArgumentException();
            if (value != null) {
                return new Optional<V>(mapper.call(value));
            } else {
                return nil();
            }
        }

    }

    public interface Comparator {

        boolean invoke(int left, int right);

    }

    public interface Disposable {

        /**
         * No-op instance for callers that need a Disposable but have nothing to release.
         */
        public static final Disposable EMPTY = new Disposable() {

            @Override
            public final void dispose() {

            }
        };


        void dispose();
    }


}
