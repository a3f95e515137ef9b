/*
 * Shows a full-screen image promo. onCreate sets immersive system UI flags, requests the
 * orientation given in the intent and wires click handlers on the image, the close button and the
 * remove-ads button. onStart waits for injected dependencies and then loads the image URL from the
 * precache. Every exit goes through finishWithResult, which always returns RESULT_OK, so callers
 * tell click, remove-ads, close and error apart by the ACTION_KEY extra.
 */
package com.dradario.custoppromos.promos.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradario.custoppromos.R;
import com.dradario.custoppromos.promos.PromosDependencies;
import com.dradario.custoppromos.promos.cache.Precache;

import rx.Subscription;
import rx.functions.Action1;

public class GraphicsActivity extends PromoActivity {


	public static final String IMAGE_KEY = GraphicsActivity.class.getSimpleName() + ".ImageUrl";
	public static final String REMOVE_ADS_KEY = GraphicsActivity.class.getSimpleName() + ".RemoveUrl";
	public static final String URL_KEY = GraphicsActivity.class.getSimpleName() + ".Url";
	public static final String PROMO_PARAMS_KEY = GraphicsActivity.class.getSimpleName() + ".PromoName";
	public static final String DEFAULT_ORIENTATION_KEY = GraphicsActivity.class.getSimpleName() + ".Orientation";
	public static final String ACTION_KEY = GraphicsActivity.class.getSimpleName() + ".Result";
	public static final int ACTION_CLICK = 0x11BD;
	public static final int ACTION_REMOVE_ADS = 0x92;
	public static final int ACTION_CLOSE = 0;
	public static final int GRAPHICS_PROMO_VIEW_REQUEST = 0x327;
	public static final int CLOSE_WITH_ERROR = 0x84;
	private ImageView mCloseButton;
	private ImageView mImageView;

	private Subscription mSubscription;
	private ImageView mFullVersion;

	/**
	 * An extra of 1 maps to sensor portrait. An extra of 0, a missing extra (read as -1) or any
	 * other value maps to sensor landscape.
	 */
	private static int getOrientation(Intent intent) {
		int orientation = intent.getIntExtra(DEFAULT_ORIENTATION_KEY, -1);
		switch (orientation) {
			case 1:
				return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			case 0:
			default:
				return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		turnOnImmersiveMode();
		setOrientation();
		setContentView(R.layout.activity_graphics);
		mImageView = (ImageView) findViewById(R.id.contentView);
		mCloseButton = (ImageView) findViewById(R.id.buttonClose);
		mFullVersion = (ImageView) findViewById(R.id.removeAds);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link is opened before finishing. If no app can handle it, openUri only logs
				// the error, and ACTION_CLICK is still reported.
				openUri(getIntent().
						getStringExtra(URL_KEY));
				finishWithResult(ACTION_CLICK);
			}
		});
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(ACTION_CLOSE);
			}
		});
		mFullVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAds();
			}
		});
	}

	private void setOrientation() {
		final int orientation = getOrientation(getIntent());
		setRequestedOrientation(orientation);
	}

	private void turnOnImmersiveMode() {
		final View decorView = getWindow().getDecorView();
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
		decorView.setSystemUiVisibility(flags);
	}

	@Override
	public void onStart() {
		super.onStart();
		final String url = getIntent().getStringExtra(IMAGE_KEY);
		// getDependencies replays the latest injected value, so this works whether injection came
		// before or after onStart. The subscription is kept so onStop can cancel it.
		mSubscription = getDependencies().subscribe(new Action1<PromosDependencies>() {
			@Override
			public void call(PromosDependencies dependencies) {
				dependencies.getPrecache().getImage(url, new Precache.Callbacks() {
					@Override
					public void onReceive(Bitmap b) {
						// The progress bar is hidden only when the image arrives.
						findViewById(R.id.progressBar).setVisibility(View.GONE);
						mImageView.setImageBitmap(b);
					}

					@Override
					public void onError(Throwable e) {
						// A failed image load closes the screen with CLOSE_WITH_ERROR instead of
						// leaving the spinner showing.
						finishWithResult(CLOSE_WITH_ERROR);
					}
				});
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops further dependency delivery to this callback. A later onStart subscribes again and
		// requests the image once more.
		mSubscription.unsubscribe();
	}

	@Override
	public void onBackPressed() {
		// Back is reported as ACTION_CLOSE with RESULT_OK, not as the default cancel.
		finishWithResult(ACTION_CLOSE);
	}

	protected void removeAds() {
		String uri = getIntent().getStringExtra(REMOVE_ADS_KEY);
		openUri(uri);
		finishWithResult(ACTION_REMOVE_ADS);
	}

	private void openUri(String uri) {
		Intent openUri = new Intent(Intent.ACTION_VIEW);
		openUri.setData(Uri.parse(uri));
		try {
			startActivity(openUri);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The result code is always RESULT_OK; the actual outcome travels as an int under ACTION_KEY.
	 */
	protected void finishWithResult(int buttonClicked) {
		Bundle conData = new Bundle();
		conData.putInt(ACTION_KEY, buttonClicked);
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(RESULT_OK, intent);
		finish();
	}
}
