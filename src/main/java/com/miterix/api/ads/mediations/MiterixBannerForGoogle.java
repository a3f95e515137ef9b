/*
 * Bridges Google mobile ads custom-event mediation to MiterixAdView banners. requestBannerAd
 * checks the mediation name and the static app ID, and gathers keywords, age, gender and a zip
 * code from the request. It then destroys any earlier view and builds and loads a new one. That
 * view's listener forwards load, failure, click and leave-app events to Google's listener, and
 * onDestroy also uses the shared adView field.
 */
package com.miterix.api.ads.mediations;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.miterix.api.ads.sdk.MiterixAdView;
import com.miterix.api.ads.sdk.MiterixAdView.AdType;
import com.miterix.api.ads.sdk.MiterixAdView.MiterixBannerAdListener;
import com.miterix.api.ads.sdk.MiterixErrorCode;
import com.miterix.api.ads.sdk.MiterixMediationName;
import com.miterix.api.ads.sdk.MiterixUserConfig;
import com.miterix.api.ads.sdk.MiterixUserConfig.Gender;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * Custom-event banner that runs an MiterixAdView for Google mediation and maps its callbacks
 * onto CustomEventBannerListener.
 */
public class MiterixBannerForGoogle implements CustomEventBanner{

	/**
	 * Must be assigned before Google calls requestBannerAd; while it is null, every request fails
	 * with ERROR_CODE_INVALID_REQUEST.
	 */
	public static String MITERIX_APP_ID;

	private static final MiterixMediationName MEDIATOR_NAME = MiterixMediationName.ADMOB;
	
	private MiterixAdView adView;
	private MiterixBannerAdListener mListener;
	
	@Override
	public void requestBannerAd(Context ctx, final CustomEventBannerListener customEventListener, String serverParameter, AdSize size, MediationAdRequest adReq, Bundle customEventExtras) {

		// IMPORTANT: you must set MITERIX_APP_ID

		if (MEDIATOR_NAME == null || !(MEDIATOR_NAME == MiterixMediationName.ADMOB || MEDIATOR_NAME == MiterixMediationName.DFP)) {
			// Reached only for a mediation name other than ADMOB or DFP; with the constant set to
			// ADMOB, this branch never runs.
			Log.i("IAMediationSampleApp", "MiterixBannerForAdmob - you must set mediation name");

			customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}

		// Extract keywords, age, etc..
		StringBuilder keywordBuilder = new StringBuilder();
		// Defaults when the request lacks data: age 0, no keywords, and a gender left null unless
		// the request says male or female.
		int age = 0;
		Gender gender = null;
		if (adReq != null) {
			// Extract keywords
			Set<String> keywords = adReq.getKeywords();
			if (keywords != null) {
				for (String keyword : keywords) {
					// Keywords are joined with commas and no spaces, so two keywords sports and
					// news give "sports,news" in the set's iteration order.
					if (keywordBuilder.length() > 0) {
						keywordBuilder.append(",");
					}
					keywordBuilder.append(keyword);
				}
			}

			// Extract age
			Date birthdayDate = adReq.getBirthday();
			if (birthdayDate != null) {
				age = getYearsDiff(birthdayDate, new Date());
			}

			// Extract gender
			if (adReq.getGender() == AdRequest.GENDER_MALE) {
				gender = Gender.MALE;
			} else if (adReq.getGender() == AdRequest.GENDER_FEMALE) {
				gender = Gender.FEMALE;
			}
		}

		// Extract custom extras
		String zipCode = null;
		if (customEventExtras != null) {
			// Only the "zipCode" key is read, and a missing key leaves the zip code null.
			zipCode = customEventExtras.getString("zipCode");
		}

		final Context context = ctx;

		final String mMiterixAppId = MITERIX_APP_ID;
		if (mMiterixAppId == null) {
			customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}
		// NOTE!!
		// destroy the previous adView if exist
		if (adView != null) {
			// Destroying the old view before the field is replaced keeps a repeated request from
			// leaving the previous banner alive.
			adView.destroy();
		}

		adView = new MiterixAdView(context, mMiterixAppId, AdType.Banner);
		adView.setMediationName(MEDIATOR_NAME);
		mListener = new MiterixBannerAdListener() {

			@Override
			public void miterixInternalBrowserDismissed(MiterixAdView arg0) {
				// NOTE: unused event
			}

			@Override
			public void miterixBannerResized(MiterixAdView arg0) {
				// NOTE: unused event
			}

			@Override
			public void miterixBannerLoaded(MiterixAdView arg0) {
				// Hands Google the adView field, which is this request's view unless a later
				// request has already replaced it.
				customEventListener.onAdLoaded(adView);
			}

			@Override
			public void miterixBannerFailed(MiterixAdView arg0, MiterixErrorCode errorCode) {
				// Both connection failures map to a network error, NO_FILL maps to no fill, and
				// every other code maps to an internal error.
				if (errorCode == MiterixErrorCode.CONNECTION_ERROR || errorCode == MiterixErrorCode.CONNECTION_TIMEOUT) {
					customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				} else if (errorCode == MiterixErrorCode.NO_FILL) {
					customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				} else {
					customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
				}
			}

			@Override
			public void miterixBannerExpanded(MiterixAdView arg0) {
				// NOTE: unused event
			}

			@Override
			public void miterixBannerCollapsed(MiterixAdView arg0) {
				// NOTE: unused event
			}

			@Override
			public void miterixBannerClicked(MiterixAdView arg0) {
				customEventListener.onAdClicked();
			}
			
			@Override
			public void miterixAdWillOpenExternalApp(final MiterixAdView adView) {
				customEventListener.onAdLeftApplication();
			}
				
			
		};

		adView.setBannerAdListener(mListener);

		// Fill in user params if exist..
		adView.setUserParams(new MiterixUserConfig().setAge(age).setGender(gender).setZipCode(zipCode));

		// setKeywords is skipped when no keywords were found, so an empty string is never sent.
		if (keywordBuilder.length() > 0)
			adView.setKeywords(keywordBuilder.toString());

		adView.loadAd();

	}

	@Override
	public void onDestroy() {
		Log.d("IAMediationSampleApp", "MiterixRectangleForAdmob - destroy");

		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}
	

	/** get the diff in years between two dates */
	public int getYearsDiff(Date _date1, Date date2) {
		Calendar date1 = getCalendar(_date1);
		Calendar diff = getCalendar(date2);
		// Example: a year difference of 30 with the birth month still ahead gives 29, and on the
		// birthday itself the result stays 30. Both months come from Calendar and are zero-based
		// alike, so subtracting them is consistent.
		int diffYear = diff.get(Calendar.YEAR) - date1.get(Calendar.YEAR);
		int diffMonth = date1.get(Calendar.MONTH) - diff.get(Calendar.MONTH);
		int diffDay = date1.get(Calendar.DAY_OF_MONTH) - diff.get(Calendar.DAY_OF_MONTH);

		// If birthday has not occurred yet
		if (diffMonth > 0 || (diffMonth == 0 && diffDay > 0)) {
			diffYear = diffYear - 1;
		}

		return diffYear;
	}

	public Calendar getCalendar(Date date) {
		// Uses the default time zone for both dates of getYearsDiff, so their year, month and day
		// fields are compared in the same zone.
		Calendar cal = Calendar.getInstance(Locale.US);
		cal.setTime(date);
		return cal;
	}
	
}
