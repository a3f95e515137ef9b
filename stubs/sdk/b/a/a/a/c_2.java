// Stand-in for the crash-reporting SDK's entry point, called under its obfuscated name as
// b.a.a.a.c_2.a(Context, kit). No registry serves it. Plain: it keeps the kits it is given and
// logs them.
package b.a.a.a;

import android.content.Context;
import android.util.Log;

import com.a.a.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class c_2 {

    private static final List<a_2> kits = new ArrayList<>();

    private c_2() {
    }

    public static void a(Context context, a_2... given) {
        Collections.addAll(kits, given);
        Log.i("CrashReporting", "started with " + kits.size() + " kit(s) for " + context.getPackageName());
    }
}
