/*
 * Keeps one native resource context: loadAllResources builds it from the app's AssetManager and
 * registers each name-to-path entry of llIIlIlIIl.llIIIlllll with it, and unloadAllResources frees
 * it. Both synchronized methods check the mNativeContext handle, which is zero while nothing is
 * loaded, so a repeated load or unload does nothing until the opposite call runs.
 */
package com.microblink.recognition;

import android.content.Context;
import android.content.res.AssetManager;

import com.microblink.secured.IIIIIllIll;
import com.microblink.secured.llIIlIlIIl;
import com.microblink.util.Log;

public class ResourceManager {


    public static final ResourceManager INSTANCE = new ResourceManager();

    private long mNativeContext;

    private AssetManager assetManager;

    public ResourceManager() {
        mNativeContext = 0;
        assetManager = null;
    }

    public synchronized void loadAllResources(Context context) {
        // A non-zero handle means the context already exists, so the call returns without touching
        // assets again.
        if(mNativeContext == 0) {
            IIIIIllIll.IIlIlllIIl();
            assetManager = context.getAssets();
            mNativeContext = nativeConstruct(assetManager);

            for(String assetName : llIIlIlIIl.llIIIlllll.keySet()) {
                String assetPath = llIIlIlIIl.llIIIlllll.get(assetName);
                Log.d(this, "Loading asset '{}' from '{}'", assetName, assetPath);
                // The first entry the native side rejects aborts the load with a RuntimeException
                // naming its path, and the entries after it are not registered.
                if(!nativeAddResource(mNativeContext, assetName, assetPath)) {
                    throw new RuntimeException("Failed to load asset '" + assetPath + "'");
                }
            }
        }
    }

    public synchronized void unloadAllResources() {
        if(mNativeContext != 0) {
            nativeDestruct(mNativeContext);
            // Resetting to zero lets a later loadAllResources rebuild the context and makes a
            // second unload a no-op.
            mNativeContext = 0;
            assetManager = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        unloadAllResources();
    }

    private static native long nativeConstruct(AssetManager manager);
    private static native boolean nativeAddResource(long nativeContext, String name, String actualPath);
    private static native void nativeDestruct(long nativeContext);

    static {
        IIIIIllIll.lIIIIIlIlI();
    }
}
