/*
 * Stand-in for the library Biscuit (com.seek.biscuit, not served here).
 * Outcome of a Biscuit run: paths of the compressed files, and the source paths that failed.
 */
package com.seek.biscuit;

import java.util.ArrayList;

public class CompressResult {
    public ArrayList<String> mSuccessPaths = new ArrayList<>();
    public ArrayList<String> mExceptionPaths = new ArrayList<>();
}
