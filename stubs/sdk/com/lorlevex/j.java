// Stand-in for the Lorlevex ad SDK's ad object (served by no registry; obfuscated names as called):
// loads one ad for its app key and shows it, telling its listener, every callback posted on the
// main looper. fill, completeViews and clicks are false unless the example or a test sets them:
// then a load finds no ad ("No ads found"), a shown video is not watched to the end and nothing is
// clicked.
package com.lorlevex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorlevex.core.LorleVexError;

public final class j {

    /** The ad's listener: loaded, failed, shown, closed, clicked, completed. */
    public interface a_2 {
        void a();

        void a(LorleVexError error);

        void b();

        void j();

        void k();

        void l();
    }

    public static boolean fill;
    public static boolean completeViews;
    public static boolean clicks;

    private final Context context;
    private final String appKey;
    private a_2 listener;
    private boolean ready;

    j(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** Sets the listener. */
    public void a(a_2 l) {
        listener = l;
    }

    /** Loads an ad. */
    public void c() {
        post(() -> {
            if (fill) {
                ready = true;
                listener.a();
            } else {
                listener.a(new LorleVexError("No ads found"));
            }
        });
    }

    /** Whether a loaded ad is ready to show. */
    public boolean a() {
        return ready;
    }

    /** Shows the loaded ad. */
    public void w() {
        ready = false;
        post(() -> {
            listener.b();
            if (clicks) {
                listener.k();
            }
            if (completeViews) {
                listener.l();
            }
            listener.j();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
