/*
 * Carries one stage result: either a payload with its JSON source, or, from the error constructor,
 * a throwable with json and payload both null; hasError tells the two apart.
 */
package com.dradario.custoppromos;

import org.json.JSONObject;

public class ModuleData<D> {
    public final JSONObject json;
    public final D payload;
    private Throwable exception;

    public ModuleData(D payload, JSONObject json) {
        this.payload = payload;
        this.json = json;
    }

    public ModuleData(Throwable error) {
        this.payload = null;
        this.json = null;
        this.exception = error;
    }

    public Throwable getError() {
        return this.exception;
    }

    public boolean hasError() {
        return this.exception != null;
    }
}
