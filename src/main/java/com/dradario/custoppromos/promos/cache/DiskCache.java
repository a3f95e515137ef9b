/*
 * Saves each value as a Gson JSON file named by its key in the app's cache directory, and reads
 * that file back into a requested class. get and clean first call hasCache, which only checks that
 * the file exists. So a missing key makes get return null and makes clean do nothing.
 */
package com.dradario.custoppromos.promos.cache;

import android.content.Context;

import com.dradario.custoppromos.logger.Logger;
import com.google.gson.Gson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DiskCache implements Cache {

    private static final String TAG = "DiskCache";
    private Gson mGson;
    private Context context;
    private Logger mLogger;

    public DiskCache(final Context context, final Logger logger) {
        super();
        this.mGson = new Gson();
        this.context = context;
        this.mLogger = logger;
    }

    @Override
    public synchronized <T> T get(String key, Class<T> clazz) {
        if (!hasCache(key)) {
            mLogger.d(TAG, "cache doesn't contain value for name : " + key);
            return null;
        }

        try {
            File file = new File(context.getCacheDir(), key);
            FileReader fileReader = new FileReader(file);
            T result = mGson.fromJson(fileReader, clazz);
            mLogger.d(TAG, "received from cache result : " + result);
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public synchronized<T> boolean put(String key, T value) {
        try {
            File file = new File(context.getCacheDir(), key);
            if (!file.exists()) {
                file.createNewFile();
            }

            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
            bufferedWriter.write(mGson.toJson(value));
            bufferedWriter.close();
            mLogger.d(TAG, "data saved in cache with name : " + key);
            return true;
        } catch (IOException e) {
            mLogger.e(TAG, "can't write cache in file with name : " + key);
            return false;
        }
    }

    @Override
    public boolean hasCache(String key) {
        File file = new File(context.getCacheDir(), key);
        boolean result = file.exists();
        mLogger.d(TAG, "contains key : " + key + " result : " + result);
        return result;
    }

    @Override
    public void clean(String key) {
        if (!hasCache(key)) {
            return;
        }

        File file = new File(context.getCacheDir(), key);
        file.delete();

    }
}
