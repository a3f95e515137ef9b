/*
 * Checks that AppPromoActivity, started under Robolectric with an AppPromoContent in its intent,
 * reacts to clicks on the views named in AppPromoIds. A click on the background image must start
 * an ACTION_VIEW intent for the content's url and finish the activity. A click on close must
 * finish it without starting anything. An intent with no content makes the activity finish during
 * setup.
 */
package com.dradario.android.advt.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPromoActivityTest {

    @Test
    public void imageOpensThePromotedAppAndCloseFinishes() {
        AppPromoContent content = new AppPromoContent();
        content.url = "https://example.com/app";
        // The activity reads its content from the "app_promo_content" extra, so the key here must
        // match the one the activity looks up.
        Intent intent = new Intent().putExtra("app_promo_content", content);
        AppPromoActivity promo = Robolectric.buildActivity(AppPromoActivity.class, intent).setup().get();
        promo.findViewById(AppPromoIds.Id.iv_bg).performClick();
        Intent opened = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(content.url), opened.getData());
        assertTrue(promo.isFinishing());

        // A second activity is built from the same intent because the first is already finishing;
        // a null next started activity then shows that close opens nothing.
        promo = Robolectric.buildActivity(AppPromoActivity.class, intent).setup().get();
        promo.findViewById(AppPromoIds.Id.btn_close).performClick();
        assertNull(shadowOf(promo).getNextStartedActivity());
        assertTrue(promo.isFinishing());
    }

    @Test
    public void finishesWithoutContent() {
        // No extra is put on the default intent, so the activity finishes during setup().
        assertTrue(Robolectric.buildActivity(AppPromoActivity.class).setup().get().isFinishing());
    }
}
