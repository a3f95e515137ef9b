/*
 * Hosts the piano game's render view in a fullscreen touch layout and connects it to Android
 * services: remote config features, promos, analytics, audio export, dialogs and sharing. onCreate
 * builds the layout and creates PianoGame, passing this activity as both of its callback
 * arguments. It also subscribes to the native-ads feature and posts setup work (settings session,
 * list UI, unlock dialog) to the game thread, so those fields stay null until that work runs.
 * Callers reach Android through dispatchCommand: a command number plus CommandParams go in, the
 * work runs on the UI thread or the game thread, and the params come back, possibly carrying a
 * result. Lifecycle methods pair orientation tracking and analytics sessions between onStart and
 * onStop, and the headphone receiver between onResume and onPause. Exiting sets the exiting flag,
 * disposes the game and then kills the process.
 */
package com.dradario.piano;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.flurry.android.FlurryAgent;
import com.dradario.AppConfigSource;
import com.dradario.OrientationTracker;
import com.dradario.PianoAndroidApplication;
import com.dradario.analytics.AnalyticsBuilder;
import com.dradario.base_android.util.IntentUtils;
import com.dradario.base_android.util.dialogs.CustomTypefaceSpan;
import com.dradario.base_android.util.dialogs.DialogUtils;
import com.dradario.graphics.CallbackHandler;
import com.dradario.app.AppConfig;
import com.dradario.app.CommandParams;
import com.dradario.app.Initializable;
import com.dradario.common.display.DebugFlags;
import com.dradario.custoppromos.Functional;
import com.dradario.custoppromos.OnInitializedListener;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.PromoOnEventListener;
import com.dradario.custoppromos.compat.ActivityResultHandler;
import com.dradario.custoppromos.helper.Callback;
import com.dradario.custoppromos.helper.ConfigHelper;
import com.dradario.custoppromos.promos.promo.BasePromo;
import com.dradario.g.util.AppUtils;
import com.dradario.g.util.IoHelper;
import com.dradario.g.util.ShareHelper;
import com.dradario.piano.audio.AudioExportManager;
import com.dradario.piano.audio.HeadphonesPlugReceiver;
import com.dradario.piano.features.NativeAdsFeature;
import com.dradario.piano.library.SongCategory;
import com.dradario.piano.model.MidiRecord;
import com.dradario.piano.model.TexturedInstrument;
import com.dradario.piano.ui.AdvancedListController;
import com.dradario.piano.ui.TouchHandleLayout;
import com.dradario.piano.ui.play.PlayScreen;
import com.dradario.piano.unlock.UnlockDialog;
import com.dradario.prefs.UniqueCharCollector;
import com.dradario.realpiano.appinchina.R;

import rx.Observable;
import rx.Observer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Subclasses only have to supply createGameConfig. The many interfaces let this one object serve
 * as config source, command handler and promo listener for the game and the config helper.
 */
public abstract class BaseActivity extends AndroidApplication implements Initializable, OnInitializedListener, PromoOnEventListener, ActivityResultHandler, AppConfigSource, CallbackHandler, UnlockDialog.UnlockCallback
{
    static { DebugFlags.enabled = false; }

    /**
     * Delegates to the application object, so the observer is owned there rather than by this
     * activity instance.
     */
    @Override
    public final Observer<Void> getInitialization()
    {
        return ((PianoAndroidApplication) getApplication()).getInitResult();
    }

    /**
     * Emits whatever the application's shared config helper publishes once its config is parsed.
     */
    @Override
    public Observable<Boolean> getConfigParsed() {
        return getConfigHelper().getInitializeObservable();
    }

    /**
     * The looked-up package info is discarded; only whether the lookup throws
     * NameNotFoundException matters, which means the package is not installed and gives false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    /**
     * An ad becomes a track only if it is non-null, enabled, and either has an empty appId or
     * names a package not installed here. For example, an enabled ad whose appId is an installed
     * app is skipped. The resulting list, possibly empty, is handed to the game.
     */
    private void showNativeAds(NativeAdsFeature.NativeAd[] ads)
    {
        Array<TexturedInstrument> nativeTracks = new Array<TexturedInstrument>();
        for (NativeAdsFeature.NativeAd item : ads) {
            boolean available = item != null && item.enable &&
                    (
                            TextUtils.isEmpty(item.appId) ||
                            !isPackageInstalled(this, item.appId)
                    );
            if (!available) {
                continue;
            }
            // The ad fields are mapped onto track fields: position goes to the constructor,
            // texture to iconName, url to description and nativeCardName to previewName.
            TexturedInstrument track = new TexturedInstrument(item.position);
            track.iconName = item.texture;
            track.description = item.url;
            track.previewName = item.nativeCardName;
            nativeTracks.add(track);
        }
        game.setTracks(nativeTracks);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any other setup in this method.
        MultiDex.install(getBaseContext());
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.main_layout);
        // The game's render view is added to this layout further down; getRootView also returns
        // it.
        touchLayout = findViewById(R.id.gameLayout);
        touchLayout.setOnTouchListener(action -> {
            // Only ACTION_CANCEL is handled; the game drops its active touches, on the render
            // thread.
            if (action == MotionEvent.ACTION_CANCEL) {
                postRunnable(() -> getGame().releaseHeldKeys());
            }
        });

        // Both objects are created before the game: handle() feeds the tracker, and commands 160
        // and 161 read the char collector.
        orientationTracker = new OrientationTracker(this);
        stringChars = new UniqueCharCollector(this, AppResources.String.class, "piano");

        // This activity is passed twice, filling both callback roles the game needs.
        game = new PianoGame(createGameConfig(), this, this);
        Callback nativeAdsCallback = new Callback() {
            @Override
            public final void onNext(Object value) {
                // Caches the ads so that onStart can filter and show them again later.
                NativeAdsFeature result = (NativeAdsFeature)value;
                nativeAds = result.getNativeAds();
                showNativeAds(result.getNativeAds());
            }
            @Override
            public final void onError(Throwable error) {
                // Errors without a message are not logged at all.
                if (error != null && error.getMessage() != null) {
                    Gdx.app.error("NativeAdsFeature", error.getMessage());
                }
            }
        };
        getConfigHelper().onFeature("native_ads", NativeAdsFeature.class).subscribe(nativeAdsCallback);
        // The audio player is attached before initializeForView starts the game's render loop.
        audioManager = new AudioExportManager(this);
        game.setAudioPlayer(audioManager);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useImmersiveMode = true;

        // The view gets a fixed id so that onKeyDown can find it and give it focus.
        View gameView = initializeForView(game, cfg);
        gameView.setId(R.id.gameView);
        touchLayout.addView(gameView);

        // Runs on the game thread after this method returns. A "day_<bucket>" event is logged only
        // when an install date is ensured, a bucket exists, and consumeOneTimeFlag returns false
        // for it. pianoUi stays null until this runnable runs, which is why onResume checks it.
        postRunnable(() -> {
            session = getGame().getSettings();
            session.incrementSession();
            session.checkNewUser();
            if (session.ensureInstallDate()) {
                String day = session.getInstallAgeBucket();
                if (day != null && !session.consumeOneTimeFlag(day)) {
                    AnalyticsBuilder.get().logEvent("day_" + day);
                }
            }
            pianoUi = new AdvancedListController(this);
        });
        // Also created on the game thread, so unlockFeature guards against a null manager.
        postRunnable(() -> unlockManager = new UnlockDialog(this, getGame().getSettings(), this));
        // Logs only for the promo named "Coming_soon" and skips impressions. A "promo_click" tag
        // logs tap=yes, and any other tag logs tap=no, under the lower-cased event name.
        getConfigHelper().setActionListener(new BasePromo.PromoActionListener() {
            @Override
            public void onEvent(BasePromo.EventDetails event, BasePromo.PromoDetails promo) {
                if (!"promo_impression".equalsIgnoreCase(event.tag)
                        && "Coming_soon".equals(promo.name)) {
                    final boolean isClick = "promo_click".equalsIgnoreCase(event.tag);
                    // Double-brace initialisation: an anonymous HashMap subclass whose initializer
                    // puts the single tap entry.
                    HashMap<String, String> params = new HashMap<String, String>() {{put("tap", isClick ? "yes" : "no");}};
                    AnalyticsBuilder.get().logEventWithParams("Coming_soon".toLowerCase(), params);
                }
            }
        });
    }

    protected AdvancedListController                 pianoUi;
    /**
     * Package-private and written only in onCreate; other code reads it through the synchronized
     * getGame.
     */
    PianoGame                                        game;
    protected RelativeLayout                         layout;
    protected PianoSettings                          session;
    protected TouchHandleLayout                      touchLayout;
    private OrientationTracker orientationTracker;
    /**
     * Last ads received from the config feature; null until the feature first delivers.
     */
    private NativeAdsFeature.NativeAd[] nativeAds;
    /**
     * Set by showCloseAppDialog so that onResume can dismiss a dialog still on screen.
     */
    Functional.Disposable closeDialogDisposable;
    private HeadphonesPlugReceiver                   headphonesReceiver;
    private AudioExportManager                       audioManager;

    /**
     * Set once by closeClickListener; stops a second tap from queuing another dispose and keeps
     * onDestroy from calling exit again.
     */
    boolean                                          exiting;
    /**
     * Only one listener is held; each call to setOnActivityResultListener replaces the previous
     * one.
     */
    private ActivityResultHandler.OnActivityResultListener activityResultListener;
    private UniqueCharCollector stringChars;

    protected final ConfigHelper getConfigHelper()
    {
        return ((PianoAndroidApplication) getApplication()).getConfigHelper();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Gdx.app.log("NativeAds", "onStart()");
        // Paired with stop() in onStop.
        orientationTracker.start();

        // Re-running the filter on each start rechecks which advertised apps are installed.
        if (nativeAds != null) {
            showNativeAds(nativeAds);
        }

        try {
            // An IllegalStateException from the analytics session start is printed, not rethrown,
            // so the rest of onStart still runs.
            FlurryAgent.onStartSession(this);
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Posts to the game thread so the settings are read there, then sends the launch event before
     * the day event. The days value is cast from long to int.
     */
    @Override
    public void onInitializeSuccessful() {
        postRunnable(() -> {
            long day = game.getSettings().getDaysSinceInstall();
            onEvent(PromoConstants.DefaultEvents.OnLaunch.obtain());
            onDayEvent((int) day);
        });
    }

    /**
     * Initialization failure triggers no action here.
     */
    @Override
    public void onInitializeFailed() {

    }

    @Override
    public void setOnActivityResultListener(OnActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded after the framework handles the result, and only if a listener is registered.
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void handle(com.dradario.graphics.Callback callback)
    {
        // Callbacks are held by the orientation tracker, which only runs between onStart and
        // onStop.
        orientationTracker.addListener(callback);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Mirrors onStart: stops the tracker and ends the analytics session, printing an
        // IllegalStateException instead of propagating it.
        orientationTracker.stop();

        try {
            FlurryAgent.onEndSession(this);
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    protected void showCategory(SongCategory category) {
        pianoUi.showCategory(category);
    }

    protected boolean dismissAdvancedIfShown() {
        return pianoUi.dismissIfShown();
    }

    @Override
    protected void onResume()
    {
        // The receiver is created once and reused, but registered on every resume.
        super.onResume();
        // Dismisses the close-app dialog left open by showCloseAppDialog when the activity resumes.
        if (closeDialogDisposable != null) {
            closeDialogDisposable.dispose();
            closeDialogDisposable = null;
        }

        if (null == headphonesReceiver) {
            headphonesReceiver = new HeadphonesPlugReceiver(getGame());
        }
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        // Must stay paired with unregisterReceiver in onPause; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        registerReceiver(headphonesReceiver, filter);

        // pianoUi is null until the posted setup in onCreate has run.
        if (pianoUi != null)
            pianoUi.scrollToCurrent();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        unregisterReceiver(headphonesReceiver);
    }

    /**
     * Can be called from any thread; window flags are changed on the UI thread.
     */
    public final void setKeepScreenOn(boolean on)
    {
        runOnUiThread(() -> {
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    protected final void applyBannerOffset(int bannerHeight)
    {
        if (bannerHeight > 0) {
            // Premium gives 0; otherwise the height is scaled by 1.1, e.g. 100 -> 110.0 -> 110. A
            // height of 0 or less changes nothing.
            float offset = getGame().isPremium() ? 0f : bannerHeight * 1.1f;
            // The same top offset goes to both the list UI and the play screen, each on its own
            // thread.
            runOnUiThread(() -> pianoUi.updateLayoutMargins(-1, (int) offset));
            // The current screen is read on the game thread, and only a PlayScreen receives the
            // offset.
            postRunnable(() -> {
                Screen screen = getGame().getScreen();
                if (screen instanceof PlayScreen) {
                    ((PlayScreen) screen).setTopOffset((int) offset);
                }
            });
        }
    }

    /**
     * Last banner height, used by command 114; the default 100 gives a top offset of 110.
     */
    protected int bannerHeight = 100;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gives the render view focus before default key handling, so key events reach it.
        findViewById(R.id.gameView).requestFocus();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Synchronized with the other synchronized methods, which share this activity's monitor.
     */
    public final synchronized PianoGame getGame()
    {
        return game;
    }
    // confirms closing the app with the positive button
    final DialogInterface.OnClickListener closeClickListener = (dialog, which) -> {
        if (which == DialogInterface.BUTTON_POSITIVE && !exiting) {
            exiting = true;
            postRunnable(() -> {
                // Runs on the game thread in a fixed order: prepare, dispose the game, then exit,
                // which kills the process.
                getGame().prepareExit();
                getGame().dispose();
                exit();
            });
        }
    };

    // Handles a numbered command; the returned params may carry a result
    @Override
    public CommandParams dispatchCommand(int command, CommandParams params)
    {
        // A command number with no case leaves params unchanged and returns it as passed in.
        switch (command) {
            case 70: {
                try {
                    // If the lookup throws, the exception is swallowed and params is returned as
                    // passed in.
                    params = params.withResult(IoHelper.getMusicDirectory(this));
                } catch (Exception e) {
                }
            }
            break;
            // Removes the preloader image from the root layout; view changes must happen on the UI
            // thread.
            case 94:
                runOnUiThread(() -> {
                    ImageView preloader = findViewById(R.id.preloader_image);
                    ((FrameLayout) findViewById(R.id.root_layout)).removeView(preloader);
                });
                break;
            case 96: {
                // The string is used as a package name whose launcher intent is started.
                String id = params.getString();
                Intent intent = getPackageManager().getLaunchIntentForPackage(id);
                // Null when the package is not installed (or has no launcher activity).
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            }
            case 105:
                // Opens a fixed store listing URL with a referrer for the upgrade button.
                IntentUtils.openUrl(this, "https://play.google.com/store/apps/details?id=com.dradario.realpiano&referrer=utm_source%3Dupgrade_settings_button_tap");
                break;
            case 106:
                showCloseAppDialog();
                break;
            case 108:
                showMessage(params.getString());
                break;
            case 109: {
                String text = params.getString();
                // Empty or null text shows no toast.
                if (!TextUtils.isEmpty(text)) {
                    runOnUiThread(() -> Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show());
                }
                break;
            }
            case 110:
                pianoUi.createChordsList();
                break;
            case 112:
                pianoUi.setChordsVisibility(View.VISIBLE);
                break;
            case 113: {
                pianoUi.setChordsVisibility(View.INVISIBLE);
                break;
            }
            case 114:
                // Reapplies the last stored banner height; with the default 100 the top offset is
                // 110.
                applyBannerOffset(bannerHeight);
                break;
            case 115:
                pianoUi.scrollToSong(params.getString());
                break;
            case 120:
                pianoUi.createRecordsList();
                break;
            case 122:
                pianoUi.setRecordsVisibility(View.VISIBLE);
                break;
            case 123:
                pianoUi.setRecordsVisibility(View.INVISIBLE);
                break;
            case 124:
                // The result is a fixed label prefix.
                params = params.withResult("Recording ");
                break;
            case 125:
                pianoUi.refreshRecords();
                break;
            case 126: {
                MidiRecord record = (MidiRecord) params.getValue();
                boolean isNewRecord = params.isFlagSet();
                // A set flag removes the record straight away; otherwise the UI asks the user to
                // confirm the delete.
                if (isNewRecord) {
                    pianoUi.removeRecord(record);
                } else {
                    pianoUi.confirmDeleteRecord(record);
                }
                break;
            }
            case 127:
                pianoUi.saveNewRecord((MidiRecord) params.getValue());
                break;
            case 128: {
                String filename = params.getString();
                audioManager.copyAsset(filename);
                break;
            }
            case 129:
                // The result is null when the copy or the connection fails.
                params = params.withResult(openChordDatabase());
                break;
            case 130:
                // Appends "&referrer=..." directly, so the given URL must already contain a query
                // string to stay well formed.
                IntentUtils.openUrl(this, params.getString() + "&referrer=utm_source%3Dpiano_moreapps");
                break;
            case 131:{
                String id = params.getString();
                // Result is a Boolean: whether the named package is installed.
                params = params.withResult(isPackageInstalled(getApplicationContext(), id));
                break;
            }
            case 133: {
                PackageManager pm = getPackageManager();
                try {
                    // startActivity throws when no app handles the app-specific URI, which falls
                    // through to the web URL below. That URL is started only if some activity
                    // resolves it.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format("twitter://user?screen_name=%s", "examplepianoapp"))));
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH, "https://twitter.com/%s", "examplepianoapp")));
                    if (intent.resolveActivity(pm) != null) {
                        startActivity(intent);
                    }
                }
                break;
            }
            case 134: {
                PackageManager pm = getPackageManager();
                try {
                    // Throws NameNotFoundException when the app is absent, jumping to the web
                    // fallback before the app URI is tried.
                    getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format("fb://page/%s", "100000000000000"))));
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format(Locale.ENGLISH, "https://www.facebook.com/%s", "examplepianoapp")));
                    if (intent.resolveActivity(pm) != null) {
                        startActivity(intent);
                    }
                }
                break;
            }
            case 135: {
                String filePath = params.getString();
                String shareText = getString(R.string.share_via);
                String message = getString(R.string.share_audio, getString(R.string.share_url));
                // Commands 135 and 136 build the same share intent for the file path, differing
                // only in MIME type; the chooser title and message come from string resources.
                Intent shareIntent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, message)
                        .setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                ShareHelper.startShareChooser(this, shareIntent, shareText);
                break;
            }
            case 136: {
                String filePath = params.getString();
                String shareText = getString(R.string.share_via);
                String message = getString(R.string.share_audio, getString(R.string.share_url));
                Intent shareIntent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, message)
                        .setType("audio/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                ShareHelper.startShareChooser(this, shareIntent, shareText);
                break;
            }
            case 140:
                // Commands 140 and 141 differ only in the category passed to the list UI.
                showCategory(SongCategory.FUN);
                break;
            case 141:
                showCategory(SongCategory.LEARNING);
                break;
            case 143:
                // Calls the overridable hook, which is empty in this class.
                onSettingsBackPressed();
                break;
            case 150: {
                boolean isShown = dismissAdvancedIfShown();
                // Builds fresh params rather than reusing the incoming ones; the result says
                // whether something was dismissed.
                params = new CommandParams().withResult(isShown);
            }
            break;
            case 160:
                // Commands 160 and 161 answer lookups from the char collector built in onCreate,
                // keyed by the passed string.
                params = params.withResult(stringChars.getCharsForKeys(params.getString()));
                break;
            case 161:
                params = params.withResult(stringChars.getStringOrEmpty(params.getString()));
                break;
            case 162:
                // The result comes from a boolean resource, so it follows the device's resource
                // configuration.
                boolean isRtl = getResources().getBoolean(R.bool.is_right_to_left);
                params = new CommandParams().withResult(isRtl);
                break;
        }
        return params;
    }

    /**
     * Copies the chord database from assets when the file is missing (on the first call, or after a
     * failed copy). Returns null if the copy fails or the driver or connection cannot be created.
     */
    private Connection openChordDatabase() {
        // The file lives in the app's database directory; a copy from assets happens only when it
        // does not exist yet.
        final String path = getDatabasePath("chords.sqlite").getAbsolutePath();

        File saveTo = new File(path);
        if (!saveTo.exists())
        {
            InputStream is = null;
            FileOutputStream fs = null;
            try
            {
                // Creates the database directory first, since it may not exist on a fresh install.
                saveTo.getParentFile().mkdirs();
                saveTo.createNewFile();

                is = getAssets().open("data/chords.sqlite");
                fs = new FileOutputStream(path);

                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                int count = 0;
                byte[] buffer = new byte[1024];
                while ((count = is.read(buffer)) > 0)
                    fs.write(buffer, 0, count);

                fs.flush();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // A partial copy is removed, so the next call copies again, and no connection is
                // opened on it.
                saveTo.delete();
                return null;
            }
            finally
            {
                // Closes both streams whether the copy succeeded or failed.
                IoHelper.closeQuietly(fs);
                IoHelper.closeQuietly(is);
            }
        }

        String url = "jdbc:sqldroid:" + path;
        Connection conn = null;
        try
        {
            // Loads and instantiates the driver class by name so that DriverManager can resolve
            // the jdbc:sqldroid URL.
            Class.forName("org.sqldroid.SQLDroidDriver").newInstance();
            conn = DriverManager.getConnection(url);
        }
        catch (InstantiationException | IllegalAccessException | SQLException
                | ClassNotFoundException e)
        {
            // On any of these failures the trace is printed and null is returned.
            e.printStackTrace();
        }

        return conn;
    }

    /**
     * The dialog's three buttons, message and title all get the face at 20 sp. Views the dialog
     * lacks come back null and are skipped by applyTextFont.
     */
    private void applyDialogFont(AlertDialog dialog, Typeface face, int textSize)
    {
        if (dialog != null)
        {
            applyTextFont(dialog.findViewById(android.R.id.button1), face, 20);
            applyTextFont(dialog.findViewById(android.R.id.button2), face, 20);
            applyTextFont(dialog.findViewById(android.R.id.button3), face, 20);
            applyTextFont(dialog.findViewById(android.R.id.message), face, 20);
            applyTextFont(dialog.findViewById(android.R.id.title), face, 20);
        }
    }

    /**
     * Empty by design in this class.
     */
    public void onReady() {

    }

    private static void applyTextFont(TextView textView, Typeface typeface, int size) {
        if (null != textView) {
            textView.setTypeface(typeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Skipped while the activity is finishing; the dialog itself is built and shown on the UI
     * thread.
     */
    public final synchronized void showMessage(String message)
    {
        if (isFinishing())
            return;
        runOnUiThread(() -> createDialog(message, getString(R.string.ok), closeClickListener).show());
    }

    public final synchronized void showAlert(String message)
    {
        if (isFinishing())
            return;
        // With a null listener the OK button only dismisses the dialog.
        runOnUiThread(() -> createDialog(message, getString(R.string.ok), null).show());
    }

    private synchronized void showCloseAppDialog()
    {
        // If the list UI was open, this call only dismisses it; the close dialog appears on a
        // later call, when nothing is open.
        if (!pianoUi.dismissIfShown() && !isFinishing())
            runOnUiThread(() -> {
                AlertDialog dialog = createTwoButtonDialog(getString(R.string.dialog_close_app_msg),
                        getString(R.string.dialog_close_app_yes), getString(R.string.dialog_close_app_no),
                        closeClickListener);
                dialog.show();
                // Stored so that onResume can dismiss this dialog.
                closeDialogDisposable = () -> dialog.dismiss();
            });
    }

    /**
     * Both buttons share one listener, which must tell them apart by the which argument, as
     * closeClickListener does.
     */
    public final AlertDialog createTwoButtonDialog(final String message, final String okText, final String cancelText, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String title = "";
        if (!TextUtils.isEmpty(title)) {
            Typeface normalFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
            SpannableStringBuilder bss = new SpannableStringBuilder(title);
            bss.setSpan(new CustomTypefaceSpan("", normalFont), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setTitle(bss);
        }
        builder.setMessage(message)
                .setPositiveButton(okText, listener)
                .setNegativeButton(cancelText, listener);
        // Fonts are applied after show() because the dialog's button and text views are only found
        // once it has been created.
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        Typeface normalFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        applyDialogFont(dialog, normalFont, 20);
        return dialog;
    }

    private AlertDialog createDialog(final String message, final String okText, final DialogInterface.OnClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(okText, listener)
                .show();
        // Touching outside does not cancel this dialog; it closes only through its button.
        dialog.setCanceledOnTouchOutside(false);
        Typeface normalFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        applyDialogFont(dialog, normalFont, 20);
        return dialog;
    }

    /**
     * Returns the touch layout that holds the game view, not the unassigned layout field.
     */
    public final RelativeLayout getRootView()
    {
        return touchLayout;
    }

    @Override
    public void onEvent(PromoEvent event)
    {
        // Promo and day events are both forwarded to the shared config helper.
        getConfigHelper().onEvent(event);
    }

    @Override
    public void onDayEvent(int day)
    {
        getConfigHelper().onDayEvent(day);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // pianoUi is still null if the posted setup never ran.
        if (pianoUi != null) pianoUi.releaseDownloader();
        // When the close dialog already started exiting, exit runs from that path instead.
        if (!exiting)
            exit();
    }

    @Override
    public void exit()
    {
        super.exit();
        // Kills this app's own process after the framework exit, so nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 43727:
                // An empty grantResults array, as from a cancelled request, is treated as a denial
                // and shows the permission dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pianoUi.downloadSongs();
                } else {
                    DialogUtils.showPermissionDialogOnUiThread(this, null, R.string.piano_main_dialog_permission_write);
                }
                break;
        }

    }

    /**
     * Empty hook for subclasses; reached through command 143.
     */
    protected void onSettingsBackPressed() {
    }


    protected abstract AppConfig createGameConfig();

    /**
     * Null until the posted setup in onCreate has run on the game thread.
     */
    public final PianoSettings getSession()
    {
        return session;
    }

    public final void unlockFeature(final int featureId, final String packageName)
    {
        // Does nothing until the unlock dialog has been created on the game thread.
        if (unlockManager != null) unlockManager.updateUnlock(featureId, packageName);
    }

    protected UnlockDialog unlockManager;
}
