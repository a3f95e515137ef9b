/*
 * Keeps three sets of MIDI songs: the user's recordings, persisted as indexed preference entries,
 * plus default songs and bundled fun and learning songs read from JSON lists at construction. On
 * the first run, when no saved count exists yet, the default songs seed the user list. Every add
 * or remove rewrites the whole preference block through saveRecords. listRecords merges category
 * songs described by settings JSON, with the bundled lists as fallback. The current record starts
 * as the first user record and is reset to the first remaining one after any removal.
 */
package com.dradario.piano.library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.app.CommandParams;
import com.dradario.app.Initializable;
import com.dradario.app.PreferenceStore;
import com.dradario.piano.PianoGame;
import com.dradario.piano.PianoSettings;
import com.dradario.piano.model.MidiRecord;
import com.dradario.util.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordManager {
    /**
     * These are preference keys, and names and paths get the record index appended, e.g.
     * midirec_saved_name0, midirec_saved_name1.
     */
    private static String savedCountKey = "midirec_saved_num";
    private static String savedNameKey = "midirec_saved_name";
    private static String savedFilesKey = "midirec_saved_files";
    private final List<MidiRecord> records;
    private final List<MidiRecord> defaultRecords;
    private final List<MidiRecord> funRecords;
    private final List<MidiRecord> learningRecords;
    final PianoSettings storage;
    final Initializable sender;
    private PianoGame app;
    private volatile MidiRecord currentRecord;

    public RecordManager(PianoGame app) {
        this.app = app;
        storage = app.getSettings();
        sender = app.platform;

        // init songs
        final String recordsDir = sender.dispatchCommand(70, new CommandParams()).asString();
        defaultRecords = readRecordsFile(recordsDir);
        funRecords = loadBundledRecords("fun_records");
        learningRecords = loadBundledRecords("learning_records");
        // users recordings
        {
            // Null means no saved count was ever written. A saved count of zero yields an empty
            // list, so defaults are not restored after the user removes everything.
            ArrayList<MidiRecord> records = loadSavedRecords(storage);
            if (records == null) {
                // On the first run the user list starts as a copy of the defaults, and command 128
                // is sent again for each of their file names.
                this.records = new ArrayList<MidiRecord>(defaultRecords);
                for (MidiRecord record : this.records) {
                    app.platform.dispatchCommand(128, new CommandParams().with(record.getFileName()));
                }
            } else {
                this.records = new ArrayList<MidiRecord>(records);
            }

            if (this.records.size() > 0) currentRecord = this.records.get(0);
        }
    }

    /**
     * Reads data/records.json, sends command 128 for every listed file, then loads each MIDI from
     * path plus separator plus file name. An entry whose file fails to load is logged and left
     * out.
     */
    private ArrayList<MidiRecord> readRecordsFile(String path) {
        ArrayList<MidiRecord> records = new ArrayList<MidiRecord>();
        FileHandle handle = Gdx.files.internal("data/records.json");
        final String jsonText = handle.readString();
        JsonValue recordsJson = new JsonReader().parse(jsonText);
        for (int i = 0; i < recordsJson.size; i++) {
            MidiRecord record = new MidiRecord();
            JsonValue recordJson = recordsJson.get(i);
            record.setName(recordJson.getString("name"));
            record.setFileName(recordJson.getString("file"));
            sender.dispatchCommand(128, new CommandParams().with(record.getFileName()));
            try {
                com.leff.midi.MidiFile song = new com.leff.midi.MidiFile(new File(path + File.separator + recordJson.getString("file")));
                record.setSong(song);
                records.add(record);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return records;
    }

    /**
     * Uses the same JSON shape as records.json, but the MIDI data streams from internal sfx/
     * assets, and unreadable entries are logged and skipped.
     */
    private static ArrayList<MidiRecord> loadBundledRecords(String name) {
        final ArrayList<MidiRecord> records = new ArrayList<MidiRecord>();
        // Records - static resources
        FileHandle handle = Gdx.files.internal("data/" + name + ".json");
        final String jsonText = handle.readString();
        JsonValue recordsJson = new JsonReader().parse(jsonText);
        for (int i = 0; i < recordsJson.size; i++) {
            MidiRecord record = new MidiRecord();
            JsonValue recordJson = recordsJson.get(i);
            record.setName(recordJson.getString("name"));
            record.setFileName(recordJson.getString("file"));

            try {
                InputStream in = Gdx.files.internal("sfx/" + recordJson.getString("file")).read();
                com.leff.midi.MidiFile song = new com.leff.midi.MidiFile(in);
                record.setSong(song);

                records.add(record);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return records;
    }

    public final boolean isDefaultRecord(MidiRecord record) {
        return defaultRecords.contains(record);
    }

    /**
     * Deletes every index the previous save wrote before writing the new ones, so a shrunken list
     * leaves no stale keys: with 3 saved and 2 now, name2 and files2 are removed. Each record
     * needs a song with a backing file, since only its path is stored.
     */
    private void saveRecords() {
        PreferenceStore preference = storage.getPreferences();

        int prevSaved = preference.getInteger(savedCountKey, 0);
        preference.remove(savedCountKey);
        for (int i = 0; i < prevSaved; i++) {
            preference.remove(savedNameKey + i);
            preference.remove(savedFilesKey + i);
        }
        storage.flush();

        List<MidiRecord> records = this.records;
        int count = records.size();

        preference = storage.getPreferences();
        preference.putInteger(savedCountKey, count);
        for (int i = 0; i < count; ++i) {
            MidiRecord record = records.get(i);
            preference.putString(savedNameKey + i, record.getName());
            preference.putString(savedFilesKey + i, record.getSong().getFile().getPath());
        }
        storage.flush();
    }

    private ArrayList<MidiRecord> loadSavedRecords(PianoSettings storage) {
        ArrayList<MidiRecord> records = null;

        PreferenceStore preference = storage.getPreferences();

        // The -1 default separates never-saved from saved-as-empty.
        final int recordsCount = preference.getInteger(savedCountKey, -1);
        if (recordsCount >= 0) {
            records = new ArrayList<MidiRecord>(recordsCount);
            for (int i = 0; i < recordsCount; i++) {
                MidiRecord record = loadSavedRecord(i, storage);
                // Entries that fail to load are dropped, so the list can be shorter than the
                // count, and the next save rewrites the indices contiguously.
                if (record != null) records.add(record);
            }
        }
        return records;
    }

    private static MidiRecord loadSavedRecord(int id, PianoSettings storage) {
        MidiRecord record = null;

        PreferenceStore preference = storage.getPreferences();
        final String path = preference.getString(savedFilesKey + id);
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                com.leff.midi.MidiFile song = new com.leff.midi.MidiFile(file);
                record = new MidiRecord(song);
                // The fallback name comes from the file, e.g. Recording_12345.mid becomes
                // Recording 12345, and is used only when no name was stored for this index.
                String name = file.getName().replace("_", " ").replace(".mid", "");
                name = preference.getStringOrDefault(savedNameKey + id, name);
                record.setName(name);
            } catch (IOException ignored) {
            }
        }
        return record;
    }

    public final void addRecord(MidiRecord record) {
        if (record != null) {
            final List<MidiRecord> records = this.records;
            // Records that are already present by equals are neither added nor saved, yet the
            // promo event still fires for them.
            if (!records.contains(record)) {
                records.add(record);
                saveRecords();
            }
            app.promoListener.onEvent(PromoConstants.DefaultEvents.OnRecordSaved.obtain());
        }
    }

    public final void removeRecord(MidiRecord record) {
        if (record != null) {
            List<MidiRecord> records = this.records;
            records.remove(record);
            // The song's backing file is deleted too, and the current record becomes the first
            // remaining one even if another record was current.
            record.getSong().getFile().delete();
            if (records.size() > 0) currentRecord = records.get(0);
            else currentRecord = null;
            saveRecords();
        }
    }

    public final List<MidiRecord> getRecords() {
        return records;
    }

    /**
     * Picks the lowest number from 1 to count+1 not already used after the prefix. With Recording
     * 1 and Recording 3 among two records, candidates 1, 2, 3 minus 1 and 3 leave 2. Count+1
     * candidates against at most count used numbers means one always survives.
     */
    public final String nextRecordName(String prefix) {
        if (TextUtils.isEmpty(prefix)) prefix = "Recording ";
        List<MidiRecord> records = this.records;
        int recordsCount = records.size();
        final ArrayList<Integer> existingNumbers = new ArrayList<Integer>();
        final ArrayList<Integer> trueNumbers = new ArrayList<Integer>();
        String name;
        for (int i = 0; i < recordsCount; i++) {
            name = records.get(i).getName();
            if (name.startsWith(prefix)) {
                try {
                    // Names whose suffix is not an integer, such as Recording A, throw here and
                    // are ignored.
                    String recordNumberString = name.substring(prefix.length(), name.length());
                    int recNum = Integer.valueOf(recordNumberString.trim());
                    existingNumbers.add(recNum);
                } catch (Exception ignore) {
                }
            }
            trueNumbers.add(i + 1);
        }
        trueNumbers.add(recordsCount + 1);
        trueNumbers.removeAll(existingNumbers);

        int recordNumber = 1;
        if (!trueNumbers.isEmpty()) {
            recordNumber = Collections.min(trueNumbers);
            trueNumbers.clear();
            existingNumbers.clear();
        }
        return prefix + recordNumber;
    }

    /**
     * Nanosecond time keeps names distinct, and spaces become underscores, e.g.
     * Recording_12345.mid. loadSavedRecord turns the underscores back into spaces for the default
     * display name.
     */
    public static String newRecordFileName() {
        final String name = ("Recording " + System.nanoTime() + ".mid").replace(" ", "_");
        return name;
    }

    public final MidiRecord getCurrentRecord() {
        return currentRecord;
    }

    public final void setCurrentRecord(MidiRecord record) {
        if (currentRecord != record) currentRecord = record;
    }

    /**
     * Reads the category's song JSON from settings, where each entry needs a path to an existing
     * file and a title, with an optional ads_lock state.
     */
    public final List<MidiRecord> listRecords(SongCategory category) {
        List<MidiRecord> records = new ArrayList<MidiRecord>();
        String json = storage.getSongJson(category);
        try {
            JsonValue jsonValue = new JsonReader().parse(json);
            for (int i = 0; i < jsonValue.size; i++) {
                JsonValue song = jsonValue.get(i);
                File file = new File(song.getString("path"));
                // Missing files are skipped silently, while entries that fail during loading are
                // logged and skipped.
                if (file.exists()) {
                    try {
                        MidiRecord record = new MidiRecord();
                        record.setSong(new com.leff.midi.MidiFile(file));
                        String title = song.getString("title");
                        record.setName(title);
                        if (song.has("ads_lock")) {
                            String lockedState = song.getString("ads_lock");
                            record.setLockedState(lockedState);
                        }
                        // Songs a pack marks hidden stay out of the list.
                        if (record.getLockedState() != MidiRecord.LockedState.HIDDEN) {
                            records.add(record);
                        }
                    } catch (NullPointerException | IllegalArgumentException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        List<MidiRecord> asset;
        switch (category) {
            case LEARNING:
                asset = learningRecords;
                break;
            default:
                asset = funRecords;
                break;
        }
        // Bundled songs are used only when no song came from settings: LEARNING takes
        // learningRecords, and every other category takes funRecords.
        if (records.isEmpty()) records.addAll(asset);
        // Sorting a fresh list leaves the bundled lists' own order untouched, and titles compare
        // case-insensitively.
        Collections.sort(records, (first, second) -> first.getTitle().compareToIgnoreCase(second.getTitle()));
        return records;
    }
}
