/*
 * Carries a payload, a flag and a result between the caller and the handler of dispatchCommand.
 * with and withFlag change this instance and return it. withResult builds a new instance that
 * copies the payload and flag, so the original never gains a result.
 */
package com.dradario.app;

/**
 * Params of one {@link Initializable#dispatchCommand} call: the sender sets a payload and a flag,
 * the handler answers with a result.
 */
public class CommandParams {

    private Object payload;
    private boolean flag;
    private Object result;

    /**
     * Sets the payload and returns this same instance, so one instance can be reused.
     */
    public CommandParams with(Object payload) {
        this.payload = payload;
        return this;
    }

    public CommandParams withFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    /**
     * @return a copy of these params that carries the result
     */
    public CommandParams withResult(Object result) {
        // Only the payload and the flag are copied; any result already on this instance is
        // dropped.
        CommandParams copy = new CommandParams().with(payload).withFlag(flag);
        copy.result = result;
        return copy;
    }

    public String getString() {
        return (String) payload;
    }

    public Object getValue() {
        return payload;
    }

    public boolean isFlagSet() {
        return flag;
    }

    public Object get() {
        return result;
    }

    public String asString() {
        return (String) result;
    }

    /**
     * Unboxing throws a ClassCastException when the result is not a Boolean, and a
     * NullPointerException when it is null.
     */
    public boolean asBoolean() {
        return (Boolean) result;
    }

}
