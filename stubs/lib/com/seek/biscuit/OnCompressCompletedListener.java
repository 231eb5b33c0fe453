/*
 * Stand-in for the library Biscuit (com.seek.biscuit, not served here).
 * Called once on the main thread when all images of a Biscuit run are compressed.
 */
package com.seek.biscuit;

public interface OnCompressCompletedListener {
    void onCompressCompleted(CompressResult compressResult);
}
