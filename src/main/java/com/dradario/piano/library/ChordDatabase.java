/*
 * Reads the chord table once, at construction, into the arrays and map the getters return. The
 * constructor first loads the distinct roots, then loads every row, splitting each row into three
 * Songs with consecutive ids and filling the root-to-index map as it goes; the songs are then
 * copied into an array indexed by id minus one. Each load opens its own connection through
 * openConnection and closes it in finally. Failures are printed, not thrown, so fields can be left
 * partly filled or null.
 */
package com.dradario.piano.library;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.dradario.app.CommandParams;
import com.dradario.piano.PianoGame;
import com.dradario.piano.model.Song;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Loads rows of the piano table through a connection returned by an app command. Each row becomes
 * three Song variants.
 */
public final class ChordDatabase {
    /**
     * Source of the platform whose command yields the database connection.
     */
    private final PianoGame app;
    private final String[] rootNames;
    /**
     * Maps each root to the chordArray index of the first song with that root; filled by
     * loadChords.
     */
    private final ArrayMap<String, Integer> rootIndex;
    private final Array<String> roots;
    private final ArrayMap<Integer, Song> chordsById;
    private final Song[] chordArray;

    public ChordDatabase(PianoGame app) {
        this.app = app;

        roots = loadRoots();
        // Copied to a plain String array, in the same order as roots.
        rootNames = new Array<String>(roots).toArray(String.class);
        rootIndex = new ArrayMap<String, Integer>(rootNames.length);

        // Must run after roots and rootIndex exist, because loadChords reads the first and
        // fills the second.
        chordsById = loadChords();
        // Songs keep insertion order, so the song with id n sits at index n - 1 here.
        chordArray = new Array<Song>(chordsById.values().toArray())
                .toArray(Song.class);
    }

    private Array<String> loadRoots() {
        Connection connection = null;
        Array<String> roots = null;
        try {
            connection = openConnection();

            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(
                    "SELECT DISTINCT root FROM piano ORDER BY id");
            roots = new Array<String>();
            while (resultSet.next()) {
                roots.add(resultSet.getString(1));
            }
            // Trims the backing array to the number of roots read.
            roots.shrink();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Null if the connection or query fails; errors are only printed.
        return roots;
    }

    private ArrayMap<Integer, Song> loadChords() {
        Connection connection = null;
        ArrayMap<Integer, Song> chords = null;

        try {
            connection = openConnection();

            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(
                    "SELECT * FROM piano ORDER BY id");
            int songId;

            // Created before the loop, so a failure partway through returns the songs read so far.
            chords = new ArrayMap<Integer, Song>();
            // Reused buffer of the key indexes whose flag matched for the current variant.
            Array<Integer> keysCount = new Array<Integer>(0);
            Song song;
            int rootNum = 0;
            songId = 0;
            while (resultSet.next()) {
                // Columns 2 to 5 hold root, category, name and file; the first key flag is column
                // 6.
                int col = 6;
                // each row holds three variants of 24 key flags each
                for (int i = 0; i < 3; i++) {
                    song = new Song();
                    // Ids continue across rows: row r (from 0), variant i gets id 3r + i + 1, so
                    // row 2, variant 0 is id 7.
                    song.id = ++songId;
                    song.root = resultSet.getString(2);
                    song.category = resultSet.getString(3);
                    song.name = resultSet.getString(4);
                    song.file = resultSet.getString(5);

                    // Variant i reads columns 6 + 24i to 29 + 24i, and a key index is kept when
                    // its flag is "0".
                    for (int n = 0; n < 24; n++) {
                        // Compares on the constant, so a null column counts as unset instead of
                        // throwing.
                        if ("0".equals(resultSet.getString(col + n))) {
                            keysCount.add(n);
                        }
                    }
                    // Copied out before the clear below, so each song owns its own key array.
                    Integer[] keys = new Array<Integer>(keysCount).toArray(Integer.class);
                    // Cleared so the buffer is empty for the next variant.
                    keysCount.clear();

                    // Moves to the next variant's 24 columns: 6, then 30, then 54.
                    col += 24;

                    song.keys = keys;
                    chords.put(song.id, song);

                    // Only a row's first variant registers its root, mapped to songId - 1, which
                    // is its index in chordArray. A root seen again keeps its first index.
                    if (i == 0) {
                        // The scan starts at rootNum and each new root advances it. Example with
                        // rows of roots C, C, D: row 0 maps C to 0, row 1 (id 4) finds C already
                        // mapped, row 2 (id 7) maps D to 6.
                        for (int k = rootNum; k < roots.size; k++) {
                            if (roots.get(k).equals(song.root) && !rootIndex.containsKey(song.root)) {
                                rootIndex.put(roots.get(k), songId - 1);
                                rootNum++;
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Holds every song added before any failure; null only if the connection, statement or
        // query failed.
        return chords;
    }

    private Connection openConnection() throws SQLException {
        // Any response other than a Connection is reported as an SQLException.
        Object response = app.platform.dispatchCommand(129, new CommandParams()).get();
        if (!(response instanceof Connection)) {
            throw new SQLException("Couldn't connect to DB. Check log for details.");
        }
        return (Connection) response;
    }

    /**
     * The same array is returned on every call, so a change made by one caller is seen by all.
     */
    public final String[] getRootNames() {
        return rootNames;
    }

    /**
     * Indexed by song id minus one; these are also the indexes stored in rootIndex.
     */
    public final Song[] getChords() {
        return chordArray;
    }

    /**
     * Null for a root not found in the table.
     */
    public final Integer getRootIndex(String rootName) {
        return rootIndex.get(rootName);
    }
}
