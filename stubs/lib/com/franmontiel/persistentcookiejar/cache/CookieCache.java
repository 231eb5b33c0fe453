/*
 * Stand-in for the library PersistentCookieJar (com.franmontiel.persistentcookiejar, not served here).
 * In-memory cookie store of a PersistentCookieJar.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    /** Adds cookies, replacing kept ones with the same name, domain, path and security. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
