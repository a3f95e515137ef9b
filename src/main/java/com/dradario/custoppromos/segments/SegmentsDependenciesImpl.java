/*
 * Gathers segment values once at construction from the upper provider and device settings, and
 * resolves paid status asynchronously. The constructor subscribes to a paid-status stream that
 * first checks a locally saved flag. If that flag is false, the stream falls back to the server's
 * stream on the io scheduler and saves each server answer. The first value opens a latch that
 * isPaid waits on. The other getters return values fixed at construction, apart from getContext,
 * which asks the upper provider each time.
 */
package com.dradario.custoppromos.segments;

import android.content.Context;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.segments.conditions.version.Version;
import com.dradario.custoppromos.utils.UserOptionsUtil;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SegmentsDependenciesImpl implements SegmentDependencies {

    private static final String TAG = "SegmentsDependenciesImp";
    private DependenciesProvider mUpperProvider;
    /**
     * Counted down by the first paid value only. Later values still update isPaid, but the latch
     * is already open.
     */
    private CountDownLatch doneSignal = new CountDownLatch(1);

    //segment-related values
    private ConfigManager.PlatformType mPlatform;
    private Version mVersion;
    /**
     * Volatile because the io thread writes it when the server answers, while isPaid reads it on
     * the caller's thread.
     */
    private volatile boolean isPaid = false;
    private String mLanguage;
    private String mRegion;
    private int mUserNumber;
    private List<Version> mLaunchedVersions;

    public SegmentsDependenciesImpl(DependenciesProvider upperProvider) {
        mUpperProvider = upperProvider;
        Context context = mUpperProvider.getContext();

        // mUpperProvider must be assigned before this line, since isPaidImpl reads the context
        // through getContext. If the saved flag is true, the value arrives synchronously and the
        // latch is open before the constructor returns.
        isPaidImpl(upperProvider.isPaid()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean value) {
                isPaid = value;
                doneSignal.countDown();
            }
        });
        mPlatform = upperProvider.getPlatform();
        mVersion = UserOptionsUtil.getCurrentAppVersion(context);
        mLanguage = UserOptionsUtil.getUserLanguageISO(context);
        mRegion = UserOptionsUtil.getUserRegionISO(context);
        mUserNumber = UserOptionsUtil.getUserNumber(context);
        mLaunchedVersions = UserOptionsUtil.getLaunchedVersions(context);
        mUpperProvider.getLogger().d(TAG, "created");
    }

    private Observable<Boolean> isPaidImpl(final Observable<Boolean> isPaidFromServer) {
        return Observable.just(UserOptionsUtil.checkPaid(getContext())).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean isPaid) {
                if (isPaid) {
                    mUpperProvider.getLogger().d(TAG, "paid user detected");
                    mUpperProvider.getLogger().d(TAG, "thread id : " + Thread.currentThread().getId());
                    return Observable.just(true);
                } else {
                    mUpperProvider.getLogger().d(TAG, "getting user's status from server");
                    return isPaidFromServer.doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean b) {
                            mUpperProvider.getLogger().d(TAG, "saving user's status");
                            mUpperProvider.getLogger().d(TAG, "thread id : " + Thread.currentThread().getId());
                            // Saving the server's answer means a true result takes the local path
                            // on the next construction, with no server call.
                            UserOptionsUtil.savePaid(getContext(), b);
                        }
                    }).subscribeOn(Schedulers.io());

                }

            }
        });
    }

    @Override
    public ConfigManager.PlatformType getPlatform() {
        return mPlatform;
    }

    @Override
    public Version getVersion() {
        return mVersion;
    }

    @Override
    public String getLanguage() {
        return mLanguage;
    }

    @Override
    public String getRegion() {
        return mRegion;
    }

    @Override
    public int getUserNumber() {
        return mUserNumber;
    }

    @Override
    public Context getContext() {
        return mUpperProvider.getContext();
    }

    @Override
    public List<Version> getLaunchedVersions() {
        return mLaunchedVersions;
    }

    @Override
    public Boolean isPaid() {
        mUpperProvider.getLogger().d(TAG, "waiting for billingService...");
        mUpperProvider.getLogger().d(TAG, "thread id : " + Thread.currentThread().getId());
        try {
            // Blocks until the first paid value arrives; if the server stream never emits, this
            // waits without limit. An interrupt returns false instead of the value.
            doneSignal.await();
            mUpperProvider.getLogger().d(TAG, "paid user : " + isPaid);
            return isPaid;
        } catch (InterruptedException e) {
            mUpperProvider.getLogger().e(TAG, "InterruptedException fired!! Returns paid user = false");
            return false;
        }
    }

    @Override
    public DependenciesProvider getUpper() {
        return mUpperProvider;
    }

}
