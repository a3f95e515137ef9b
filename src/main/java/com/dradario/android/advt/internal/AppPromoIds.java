/*
 * Hard-coded layout and view ids that AppPromoActivity passes to setContentView and findViewById,
 * so they must equal the ids in the built resources.
 */
package com.dradario.android.advt.internal;

public final class AppPromoIds {

    public static final class Layout {
        public static final int app_promo = 2130968609;
    }

    public static final class Id {
        public static final int btn_close = 2131624101;
        public static final int btn_gp = 2131624102;
        public static final int ic_logo = 2131624103;
        public static final int iv_bg = 2131624099;
        public static final int iv_content = 2131624100;
    }
}
