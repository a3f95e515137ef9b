// Stand-in for the Lorlevex SDK's debug log (served by no registry): keeps every line it gets.
package com.lorlevex.debugging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DebugLogger {

    private static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

    public static void log(String tag, String message) {
        lines.add(tag + ": " + message);
    }

    public static List<String> getLines() {
        return lines;
    }
}
