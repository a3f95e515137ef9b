/*
 * Base for banner ads whose content is an Android View. It remembers the last width and height and
 * tells an optional SizeListener the new height whenever the size changes. Showing makes the view
 * visible and schedules a one-shot measurement before the next draw. Hiding sets the view to GONE
 * and reports 0x0 at once. Becoming ready also schedules a measurement.
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class BannerAd<T extends View> extends BaseAd<T> {

    protected int width;
    protected int height;
    protected int visibility = BannerVisibility.DEFAULT;
    private SizeListener sizeListener;
    private MeasureTask measureTask = new MeasureTask();

    public BannerAd(Activity activity) {
        super(activity);
    }

    @Override
    public final void showAd(Activity activity) {
        // The activity argument is not used. Making the view visible is enough to show it.
        view.setVisibility(View.VISIBLE);
        view.invalidate();
        scheduleMeasure();
    }

    public final void hide() {
        view.setVisibility(View.GONE);
        setSize(0, 0);
    }

    @Override
    protected void notifyReady() {
        // The base class notifies the ad listener first, for example AdsManager.onAdLoaded, and
        // only then is the measurement queued.
        super.notifyReady();
        scheduleMeasure();
    }

    /**
     * When the view has not been created yet, no measurement is scheduled and the stored size
     * stays as it was.
     */
    private void scheduleMeasure() {
        final View view = this.view;
        final MeasureTask task = measureTask;

        if (view != null) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (task != null)
                        task.run();
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    public final void setSizeListener(SizeListener listener) {
        this.sizeListener = listener;
    }

    /**
     * Only a real change notifies the listener. Hiding twice reports 0 once, and showing at an
     * unchanged size reports nothing.
     */
    private void setSize(int w, int h) {
        if (w != width || h != height) {
            width = w;
            height = h;

            if (sizeListener != null) {
                sizeListener.onHeightChanged(h);
            }
        }
    }

    public interface SizeListener {
        <V extends View> void onHeightChanged(int height);
    }

    private final class MeasureTask implements Runnable {
        @Override
        public void run() {
            final View view = getView();

            // A view hidden before this runs keeps the 0x0 hide set, not its stale size.
            if (view != null && view.getVisibility() != View.GONE) {
                int w = view.getWidth();
                int h = view.getHeight();

                // Sizes that are not positive, as before layout, are stored as 0.
                setSize((w <= 0 ? 0 : w), (h <= 0 ? 0 : h));
            }
        }
    }
}
