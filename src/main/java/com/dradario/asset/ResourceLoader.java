package com.dradario.asset;

/**
 * Base class for game resource loaders.
 *
 * @param <T> Type of loading resource
 */
public abstract class ResourceLoader<T> {

    /**
     * These shared prefixes and extensions are public and mutable. Loaders that build their paths
     * in the constructor keep the values read at that moment.
     */
    public static String graphicsPath = "gfx/";
    public static String soundPath = "sfx/";
    public static String fontPath = "fonts/";
    public static String pngExtension = ".png";
    public static String jpgExtension = ".jpg";
    public static String oggExtension = ".ogg";
    public static String wavExtension = ".wav";
    public static String mp3Extension = ".mp3";
    public static String fntExtension = ".fnt";
    public static String packExtension = ".pack";
    public static String etc1Extension = ".etc1";

    /**
     * Subclasses set and test this flag themselves. The base load, dispose, unload and refresh do
     * nothing, so a loader that overrides none of them loads nothing.
     */
    protected boolean isLoaded;
    protected final String fileName;
    protected final Class<T> assetType;

    /**
     * Creates new {@code ResourceLoader} instance.
     *
     * @param fileName  Resource file name
     * @param assetType Type of loading resource
     */
    public ResourceLoader(String fileName, Class<T> assetType) {
        this.assetType = assetType;
        this.fileName = fileName;
    }

    /**
     * Loads the resource from disk to memory.
     */
    public void load() {
    }

    /**
     * Frees resources associated with this loader.
     */
    public void dispose() {
    }

    /**
     * Unloads the resource from memory.
     */
    public void unload() {
    }

    /**
     * Refreshes the resource associated with this loader.
     */
    public void refresh() {
    }

}
