/*
 * Empties Picasso's in-memory image cache, and does nothing if no Picasso singleton has been built
 * yet.
 */
package com.squareup.picasso;

/**
 * Lives in Picasso's package to reach its package-private singleton and memory cache.
 */
public final class PicassoTools {

    public static void clearCache() {
        final Picasso picasso = Picasso.singleton;
        if (picasso != null) {
            picasso.cache.clear();
        }
    }
}
