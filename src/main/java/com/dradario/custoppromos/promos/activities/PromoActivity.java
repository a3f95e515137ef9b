package com.dradario.custoppromos.promos.activities;

import android.app.Activity;

import com.dradario.custoppromos.promos.PromosDependencies;

import d.h.a_2;
import rx.Observable;

/**
 * Base for promo screens. PromosModule injects dependencies into it once it reaches CREATED.
 */
public class PromoActivity extends Activity {
	a_2<PromosDependencies> mDependencies = a_2.c();

	public void injectDependencies(PromosDependencies dependencies) {
		mDependencies.onNext(dependencies);
	}

	protected Observable<PromosDependencies> getDependencies() {
		return mDependencies.a();
	}
}
