/*
 * Stand-in for the library PersistentCookieJar (com.franmontiel.persistentcookiejar, not served here).
 * A cookie jar that can drop its session cookies or all cookies.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clearSession();

    void clear();
}
