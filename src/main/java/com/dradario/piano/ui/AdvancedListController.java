/*
 * Builds and drives the Android views layered over the game's root layout: a categorized song
 * panel with a loading spinner, a chord list and a recorded-songs list. The constructor inflates
 * the panel on the UI thread. The chord and record lists are built later by createChordsList and
 * createRecordsList, and the methods that use those views need their creator to have run first.
 * View changes go through runOnUiThread, while game actions such as starting a mode, changing the
 * record selection or showing the menu go through activity.postRunnable or Gdx.app.postRunnable.
 * showCategory either plays a demo on the first start of a mode or shows the panel and calls
 * downloadSongs, whose callbacks reload the lists through loadRecordLists.
 */
package com.dradario.piano.ui;

import android.Manifest;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.dradario.common.display.DimensionUtils;
import com.dradario.g.util.AppUtils;
import com.dradario.g.util.FileUtils;
import com.dradario.download.SongDownloader;
import com.dradario.piano.BaseActivity;
import com.dradario.piano.PianoGame;
import com.dradario.piano.PianoSettings;
import com.dradario.piano.library.RecordManager;
import com.dradario.piano.library.SongCategory;
import com.dradario.piano.model.MidiRecord;
import com.dradario.piano.model.Song;
import com.dradario.piano.ui.chords.ChordsAdapter;
import com.dradario.piano.ui.list.ItemsAdapter;
import com.dradario.piano.ui.list.SpinnerAdapter;
import com.dradario.piano.ui.list.VisibilityListener;
import com.dradario.piano.ui.records.RecordsAdapter;
import com.dradario.piano.unlock.UnlockDialog;
import com.dradario.realpiano.appinchina.R;

import java.io.IOException;
import java.util.List;

public final class AdvancedListController {
    BaseActivity activity;
    /**
     * Volatile, so a view assigned inside a UI-thread runnable is visible to methods such as
     * updateLayoutMargins that read it outside that runnable. Both stay null until
     * createChordsList and createRecordsList have run.
     */
    volatile PianoListView chordsView;
    volatile RecyclerView recordsView;
    View advancedView;
    /**
     * Starts true so the first downloadSongs call fetches whatever the cached flag says. It is
     * cleared after that first fetch.
     */
    private boolean downloadPending = true;
    /**
     * Lets showCategory call activity.onReady only on its first invocation.
     */
    private boolean firstShow = true;
    SongDownloader songDownloader;
    /**
     * The same SpinnerAdapter object that wraps adapter, used only to show and hide the loading
     * indicator.
     */
    VisibilityListener spinnerControl;
    ItemsAdapter adapter;
    /**
     * Assigned inside the constructor runnable. showCategory reuses it to start the demo song.
     */
    RecordListener recordListener;

    public AdvancedListController(BaseActivity activity) {
        this.activity = activity;
        // Every view and adapter field is created inside this UI-thread runnable, so they stay
        // null until it has run; the later null checks on adapter, advancedView and songDownloader
        // rely on that.
        this.activity.runOnUiThread(() -> {
            songDownloader = new SongDownloader(activity, activity.getGame().getSettings());
            songDownloader.setListener(new SongDownloadCallback(this));
            advancedView = activity.getLayoutInflater().inflate(R.layout.adv_list_vew, null);
            // -1 is MATCH_PARENT, so the panel fills the root layout in both dimensions.
            advancedView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            RecyclerView advancedList = (RecyclerView) advancedView.findViewById(R.id.list_fun);
            RecordManager manager = activity.getGame().getRecordManager();
            List<MidiRecord> fun = manager.listRecords(SongCategory.FUN);
            List<MidiRecord> learning = manager.listRecords(SongCategory.LEARNING);
            // The listener is assigned inside the argument, so the instance the adapter calls back
            // is the same one kept in recordListener.
            adapter = new ItemsAdapter(activity, activity.getGame(), recordListener = new RecordListener());
            SpinnerAdapter spinnerAdapter = new SpinnerAdapter(activity, adapter, R.layout.layout_spinner);
            spinnerControl = spinnerAdapter;
            PianoGame game = activity.getGame();
            // Clears any record selection and stops playback before the panel exists. A
            // NullPointerException from a missing listener or player is printed and construction
            // continues.
            try {
                game.getRecordListener().onRecordSelectionChanged(null, false);
                game.getAudioPlayer().stopPlayback();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            adapter.setRecords(SongCategory.FUN, fun);
            adapter.setRecords(SongCategory.LEARNING, learning);
            adapter.setItemLayout(R.layout.adv_view_item);
            // The clicked position is used directly as an index into adapter.getRecords().
            adapter.setOnItemClickListener((parent, view, position, id) -> {
                MidiRecord.MidiRecordListener listener = activity.getGame().getRecordListener();
                if (listener != null) {
                    listener.onRecordClick((MidiRecord) adapter.getRecords().get(position));
                }
            });
            adapter.setTitleTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Bold.ttf"));
            adapter.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf"));
            // The RecyclerView is given the spinner wrapper, not the ItemsAdapter itself.
            advancedList.setAdapter(spinnerAdapter);
            advancedList.setLayoutManager(new LinearLayoutManager(activity));
            advancedList.setItemAnimator(new DefaultItemAnimator());
            advancedView.findViewById(R.id.btn_close_fun).setOnClickListener(v -> dismissIfShown());
            // Starts hidden. showCategory makes it visible and dismissIfShown hides it again.
            advancedView.setVisibility(View.GONE);
            activity.getRootView().addView(advancedView);
        });
    }

    /**
     * Does nothing before the constructor runnable has created adapter. A selected position of -1
     * means no selection, so the list is refreshed but not scrolled.
     */
    public final void scrollToCurrent() {
        if (adapter != null) {
            adapter.refresh();
            final int selectedPosition = adapter.getSelectedPosition();
            if (advancedView != null && selectedPosition != -1) {
                RecyclerView advancedList = (RecyclerView) advancedView.findViewById(R.id.list_fun);
                // Jumps to the top first and then to the selected row, so the target is always
                // reached from the start of the list whatever the previous offset was.
                advancedList.scrollToPosition(0);
                advancedList.scrollToPosition(selectedPosition);
            }
        }
    }

    public final void updateLayoutMargins(int width, int height) {
        // The volatile fields are read once, so the null checks and the posted runnable work on
        // the same view objects even if the fields are reassigned meanwhile.
        final PianoListView listView = chordsView;
        final RecyclerView list = recordsView;
        if (listView != null && list != null) {
            final RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            final RelativeLayout.LayoutParams recordsParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
            if (listParams != null && recordsParams != null) {
                Point screenSize = AppUtils.getScreenSize();
                // A negative height keeps the current margins but still re-applies the layout
                // params below.
                if (height >= 0) {
                    int offset = 0;
                    // Example for a non-premium user: height 0 gives offset 64, so the chord
                    // margin is scale(91, screen height, 640) and the records margin is scale(236,
                    // …). Height 50 gives offset 0, so the chord margin is scale(27, …) + 50.
                    if (height == 0) {
                        offset = 64;
                    }
                    // premium users get no extra offset
                    if (activity.getGame().isPremium()) {
                        offset = 0;
                    }
                    listParams.topMargin = DimensionUtils.scale(27 + offset, screenSize.y, 640.0F) + height;
                    recordsParams.topMargin = DimensionUtils.scale(172 + offset, screenSize.y, 640.0F) + height;
                }
                activity.runOnUiThread(() -> {
                    RelativeLayout layout = activity.getRootView();
                    layout.updateViewLayout(listView, listParams);
                    layout.updateViewLayout(list, recordsParams);
                });
            }
        }
    }

    /**
     * Requires createRecordsList. The row is removed from the adapter at once on the calling
     * thread. Deleting from the manager and re-selecting happen later on the libGDX render thread,
     * where the record manager's current record is clicked as the new selection.
     */
    public final void removeRecord(MidiRecord record) {
        RecordsAdapter adapter = (RecordsAdapter) recordsView.getAdapter();
        adapter.removeSong(record);
        Gdx.app.postRunnable(() -> {
            RecordManager manager = activity.getGame().getRecordManager();
            manager.removeRecord(record);
            MidiRecord.MidiRecordListener listener = activity.getGame().getRecordListener();
            if (listener != null) {
                listener.onRecordSelectionChanged(record, true);
                listener.onRecordClick(manager.getCurrentRecord());
            }
        });
    }

    public final void confirmDeleteRecord(MidiRecord record) {
        // No dialog is built for an activity that is already finishing.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(() -> activity.createTwoButtonDialog(
                    activity.getString(R.string.dialog_delete_record),
                    activity.getString(android.R.string.yes),
                    activity.getString(android.R.string.no),
                    (dialog, which) -> {
                        // -1 is the positive button
                        if (-1 == which) {
                            removeRecord(record);
                        }
                        // The dialog is cancelled after either button.
                        dialog.cancel();
                    }).show());
        }
    }

    /**
     * Saves a newly named record (command 127) and selects it, as its added row is. Requires
     * createRecordsList to have run; recordsView is used without a null check.
     */
    public final void saveNewRecord(MidiRecord record) {
        activity.getGame().getRecordManager().addRecord(record);
        activity.getGame().getRecordManager().setCurrentRecord(record);
        // Only the adapter update is posted to the UI thread. The manager already holds the record
        // and marks it current before the row appears.
        activity.runOnUiThread(() -> ((RecordsAdapter) recordsView.getAdapter()).addSong(record));
    }

    /**
     * Returns true only when the panel was visible and is being hidden. If it is absent or already
     * hidden, it returns false and changes nothing.
     */
    public final boolean dismissIfShown() {
        boolean visible = advancedView != null && advancedView.getVisibility() == View.VISIBLE;
        if (visible) {
            // The adapter is reset on the calling thread before the hide and the main-menu switch
            // are posted.
            adapter.reset();
            activity.runOnUiThread(() -> advancedView.setVisibility(View.GONE));
            activity.postRunnable(() -> activity.getGame().showMainMenu());
        }
        return visible;
    }

    public final void createChordsList() {
        activity.runOnUiThread(() -> {
            // Removes the previous chord list, so a repeated call replaces it instead of stacking
            // a second one.
            activity.getRootView().removeView(chordsView);
            PianoListView listView = new PianoListView(activity, null);
            // Stays invisible until setChordsVisibility shows it.
            listView.setVisibility(View.INVISIBLE);
            Song[] chords = activity.getGame().getChordDatabase().getChords();
            ChordsAdapter chordsAdapter = new ChordsAdapter(activity, chords);
            chordsAdapter.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf"));
            listView.setAdapter(chordsAdapter);
            listView.setOnItemClickListener(ChordItemClickListener.create(this, chordsAdapter, chords));
            listView.setOnScrollListener(new SongScrollListener(this, chords));
            chordsView = listView;
            Point screenSize = AppUtils.getScreenSize();
            PianoListView.NarrowLayoutParams params = new PianoListView.NarrowLayoutParams(screenSize);
            // Non-premium users get a top margin of scale(84, screen height, 640). Premium users
            // keep the NarrowLayoutParams default.
            if (!activity.getGame().isPremium()) {
                params.topMargin = DimensionUtils.scale(84.0F, screenSize.y, 640.0F);
            }
            activity.getRootView().addView(chordsView, params);
        });
    }

    /**
     * Requires createChordsList to have run. Becoming visible refreshes the rows so they show
     * current data.
     */
    public final void setChordsVisibility(int visibility) {
        activity.runOnUiThread(() -> {
            chordsView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                ListAdapter adapter = chordsView.getAdapter();
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The root index is looked up on the calling thread. The scroll happens only if the chord list
     * exists by the time the runnable runs.
     */
    public final void scrollToSong(String key) {
        int i = activity.getGame().getChordDatabase().getRootIndex(key);
        activity.runOnUiThread(() -> {
            if (chordsView != null) {
                // A zero-distance smooth scroll halts any fling in progress, so it cannot override
                // the setSelection jump.
                chordsView.smoothScrollBy(0, 0);
                chordsView.setSelection(i);
            }
        });
    }

    public final void createRecordsList() {
        activity.runOnUiThread(() -> {
            // The same data list goes to the adapter and to the click listener, which indexes it
            // by row position.
            List<MidiRecord> data = activity.getGame().getRecordManager().getRecords();
            final RecordsAdapter adapter = new RecordsAdapter(activity, activity.getGame(), data);
            adapter.setItemLayout(R.layout.listview_records_item);
            adapter.setOnItemClickListener(RecordItemClickListener.create(this, data));
            adapter.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf"));

            RecyclerView list = new RecyclerView(activity);
            // Stays invisible until setRecordsVisibility shows it.
            list.setVisibility(View.INVISIBLE);
            list.setAdapter(adapter);
            list.setLayoutManager(new LinearLayoutManager(activity));
            DefaultItemAnimator animator = new DefaultItemAnimator();
            list.setItemAnimator(animator);
            list.setAdapter(adapter);
            recordsView = list;

            Point size = AppUtils.getScreenSize();
            PianoListView.WideLayoutParams params = new PianoListView.WideLayoutParams(size);

            // Non-premium: 70 + 60 + 106 = 236, the same base that updateLayoutMargins gives at
            // height 0 (172 + 64). Premium: 70 + 112 = 182.
            if (!activity.getGame().isPremium()) {
                params.topMargin = DimensionUtils.scale(70.0f + 60.0f + 106.0f, size.y, 640.0F);
            } else {
                params.topMargin = DimensionUtils.scale(70 + 112.0f, size.y, 640.0F);
            }
            activity.getRootView().addView(list, params);
        });
    }

    public final void refreshRecords() {
        // Requires createRecordsList, because recordsView is used without a null check.
        activity.runOnUiThread(() -> recordsView.getAdapter().notifyDataSetChanged());
    }

    /**
     * Requires createRecordsList. Unlike setChordsVisibility, it notifies the adapter on every
     * change, including hiding.
     */
    public final void setRecordsVisibility(int visibility) {
        activity.runOnUiThread(() -> {
            recordsView.setVisibility(visibility);
            recordsView.getAdapter().notifyDataSetChanged();
        });
    }

    /**
     * Needs the constructor runnable to have run, because advancedView and adapter are used
     * unchecked inside the runnable.
     */
    public final void showCategory(SongCategory category) {
        if (firstShow) {
            firstShow = false;
            activity.onReady();
        }
        activity.runOnUiThread(() -> {
            @DrawableRes
            int background;
            String title;

            switch (category) {
                case FUN:
                    title = activity.getString(R.string.piano_main_magic_keys);
                    background = R.drawable.header_violet_songlist;
                    break;
                // Every category other than FUN gets the magic-tiles title and the green header.
                default:
                    title = activity.getString(R.string.piano_main_magic_tiles);
                    background = R.drawable.header_green_songlist;
                    break;
            }

            ((ImageView) advancedView.findViewById(R.id.piano_advanced_background)).setImageResource(background);
            ((TextView) advancedView.findViewById(R.id.piano_advanced_title)).setText(title);

            adapter.setCategory(category);

            final PianoSettings settings = activity.getGame().getSettings();
            // On the first start, the panel is not shown here. onPlayRequested hides it and starts
            // the mode with the demo.
            if (settings.isFirstAdvancedStart(category)) {
                // on the first start of a mode a bundled demo song is played
                try {
                	String file;
                    String name;
                    switch (category) {
                        case LEARNING:
                            file = "sfx/" + "learning_mode/6.mid";
                            name = "Twinkle, Twinkle, Little Star";
                            break;
                        default:
                            file = "sfx/" + "fun_mode/5.mid";
                            name = "Jingle Bells";
                            break;
                    }
                    MidiRecord hintRecord = new MidiRecord(new com.leff.midi.MidiFile(Gdx.files.internal(file).read()));
                    hintRecord.setName(name);
                    recordListener.onPlayRequested(category, hintRecord);
                } catch (NullPointerException | IOException e) {
                    e.printStackTrace();
                }
                // The first-start flag is cleared even when loading the demo failed, so the demo
                // is tried only once per category.
                settings.clearFirstAdvancedStart(category, false);
            } else {
                advancedView.setVisibility(View.VISIBLE);
                // On Android, Gdx.app.getVersion() is the API level, and runtime permissions start
                // at 23. Without permission on 23+, only the request is made and no download
                // starts here.
                if (Gdx.app.getVersion() >= 23 && !FileUtils.hasStoragePermission(activity)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 43727);
                } else {
                    downloadSongs();
                }
            }
        });
    }

    /**
     * Needs spinnerControl and songDownloader from the constructor runnable. && binds tighter than
     * ||, so it fetches on the first call, or later when a session exists and its cached flag is
     * false. A null session after the first call means no fetch.
     */
    public final void downloadSongs() {
        final PianoSettings settings = activity.getSession();
        if (downloadPending || settings != null && !settings.getCachedFlag()) {
            spinnerControl.show();
            songDownloader.fetchPackList();
            downloadPending = false;
            // reload the lists after a timeout
            activity.getRootView().postDelayed(() -> activity.runOnUiThread(this::loadRecordLists), 20000L);
        }
    }

    public final void releaseDownloader() {
        // Null until the constructor runnable has run.
        if (songDownloader != null) {
            songDownloader.release();
        }
    }

    public final void stopAdapter() {
        // Null until the constructor runnable has run.
        if (adapter != null) {
            adapter.stop();
        }
    }

    public final View getAdvancedView() {
        // Returns null until the constructor runnable has run.
        return advancedView;
    }

    /**
     * The record manager is queried on the calling thread. The adapter update and hiding the
     * spinner are posted to the UI thread.
     */
    final void loadRecordLists() {
        RecordManager manager = activity.getGame().getRecordManager();
        final List<MidiRecord> fun = manager.listRecords(SongCategory.FUN);
        final List<MidiRecord> learning = manager.listRecords(SongCategory.LEARNING);
        activity.runOnUiThread(() -> {
            adapter.setRecords(SongCategory.FUN, fun);
            adapter.setRecords(SongCategory.LEARNING, learning);
            spinnerControl.hide();
        });
    }

    /**
     * Receives the panel adapter's play, unlock and permission queries, and turns them into game
     * actions keyed by category.
     */
    final class RecordListener implements ItemsAdapter.SongListListener {
        private RecordListener() {
        }

        @Override
        public final void onPlayRequested(SongCategory category, MidiRecord record) {
            // The panel is hidden directly on the calling thread before the mode start is posted.
            advancedView.setVisibility(View.GONE);
            switch (category) {
                case LEARNING:
                    activity.postRunnable(() -> activity.getGame().startLearningMode(record));
                    break;
                default:
                    activity.postRunnable(() -> activity.getGame().startFunMode(record));
                    break;
            }
        }

        @Override
        public final void onUnlockRequested(SongCategory category, MidiRecord record) {
            // FUN maps to the FUN unlock type. Every other category keeps LEARNING.
            int type = UnlockDialog.UnlockType.LEARNING;
            switch (category) {
                case FUN:
                    type = UnlockDialog.UnlockType.FUN;
                    break;
            }
            activity.unlockFeature(type, record.getName());
        }

        @Override
        public final boolean canPlayRecord(SongCategory category, MidiRecord record) {
            final PianoSettings settings = activity.getGame().getSettings();
            boolean isUnlocked = false;
            switch (category) {
                case LEARNING:
                    isUnlocked = settings.isLearningModeUnlocked(record.getName());
                    break;
                default:
                    isUnlocked = settings.isFunModeUnlocked(record.getName());
                    break;
            }
            // Premium overrides the per-name unlock state. For example, a locked learning record
            // is still playable for a premium user.
            return isUnlocked || activity.getGame().isPremium();
        }
    }
}
