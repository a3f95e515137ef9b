/*
 * Declares the sink for analytics events, each an event name with optional string parameters, plus
 * EMPTY_IMPL, which discards every call.
 */
package com.dradario.custoppromos.logger;

import java.util.Map;

public interface Analytics {

    void send(String event);

    void send(String event, Map<String, String> params);

    Analytics EMPTY_IMPL = new Analytics() {
        @Override
        public final void send(String event) {

        }

        @Override
        public final void send(String event, Map<String, String> params) {

        }
    };
}
