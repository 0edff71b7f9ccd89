package com.talmetra.qoshiqlar;

import android.content.res.AssetManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Android looks up a resource named "@raw/audio_1" as "raw/audio_1", and the app names its tracks
 * and pictures so; Robolectric's copy of that lookup misses the "@", so the tests' host adds it.
 */
@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class AtNameAssetManager extends ShadowArscAssetManager14 {
    @Implementation
    protected static int nativeGetResourceIdentifier(long ptr, String name, String defType,
            String defPackage) {
        return ShadowArscAssetManager14.nativeGetResourceIdentifier(ptr,
                name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }
}
