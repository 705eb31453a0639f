package com.velberia.android.velberia.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's one Glide module: from it Glide's annotation processor generates GlideApp in this
 * package.
 */
@GlideModule
public final class VelbeRiaGlideModule extends AppGlideModule {
}
