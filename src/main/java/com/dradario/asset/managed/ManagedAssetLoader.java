package com.dradario.asset.managed;

import com.badlogic.gdx.assets.AssetManager;
import com.dradario.asset.ResourceLoader;

/**
 * Loads resources with Libgdx {@link AssetManager}.
 *
 * @param <T> Type of loading resource
 */
public class ManagedAssetLoader<T> extends ResourceLoader<T> {

    /**
     * When true, dispose leaves the asset in the AssetManager. Nothing in this class sets it, so
     * subclasses decide.
     */
    protected boolean retainAsset;

    private final AssetManager assetManager;

    /**
     * Creates new {@code ManagedAssetLoader} instance.
     *
     * @param assetManager Libgdx AssetManager
     * @param fileName     Resource file name
     * @param assetType    Type of loading resource
     */
    public ManagedAssetLoader(AssetManager assetManager, String fileName, Class<T> assetType) {
        super(fileName, assetType);
        this.assetManager = assetManager;
    }

    @Override
    public final void load() {
        super.load();
        // Queues the file only if the manager does not already hold it. Queuing is not loading:
        // the asset is usable only after the manager finishes.
        if (!isAssetLoaded()) {
            assetManager.load(fileName, assetType);
        }
    }

    @Override
    public final void dispose() {
        super.dispose();
        if (!retainAsset) {
            unload();
        }
    }

    @Override
    public final void unload() {
        super.unload();
        if (isAssetLoaded()) {
            assetManager.unload(fileName);
        }
    }

    /**
     * Valid only once the manager has finished loading the file.
     */
    public final T getAsset() {
        return assetManager.get(fileName, assetType);
    }

    /**
     * Checks if the loading resource is already load.
     *
     * @return {@code true} if load
     */
    private boolean isAssetLoaded() {
        // Re-reads the state from the manager on every check, so isLoaded follows the manager, not
        // only this loader's own calls.
        isLoaded = assetManager.isLoaded(fileName);
        return isLoaded;
    }

}
