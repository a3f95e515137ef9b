/*
 * Shows a full-screen app promotion built from an AppPromoContent passed in the launching intent's
 * extras. Tapping the background image opens the promo URL and closes the activity, and the close
 * button just closes it. With no valid content the activity finishes at once.
 */
package com.dradario.android.advt.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AppPromoActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppPromoContent extra;
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extra = null;
        } else {
            Parcelable o = extras.getParcelable("app_promo_content");
            // A missing key and a parcelable of another type are both treated as no content.
            extra = o instanceof AppPromoContent ? (AppPromoContent) o : null;
        }
        if (extra != null) {
            setContentView(AppPromoIds.Layout.app_promo);
            final AppPromoContent promo = extra;
            findViewById(AppPromoIds.Id.iv_bg).setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {

                    final String url = promo.url;
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // When no app can handle the URL, the exception is swallowed and the activity
                    // still finishes below.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    finish();
                }
            });
            findViewById(AppPromoIds.Id.btn_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {

                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
