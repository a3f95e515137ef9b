/*
 * Base screen for promos that keeps its injected dependencies in a BehaviorSubject. Each
 * subscriber gets the latest value, even one injected before it subscribed, and then any later
 * ones.
 */
package com.dradario.custoppromos.promos.activities;

import android.app.Activity;

import com.dradario.custoppromos.promos.PromosDependencies;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class PromoActivity extends Activity {
	BehaviorSubject<PromosDependencies> mDependencies = BehaviorSubject.create();

	public void injectDependencies(PromosDependencies dependencies) {
		mDependencies.onNext(dependencies);
	}

	protected Observable<PromosDependencies> getDependencies() {
		return mDependencies.asObservable();
	}
}
