/*
 * Stand-in for the library PersistentCookieJar (com.franmontiel.persistentcookiejar, not served here).
 * CookieCache as an ordered set keyed by name, domain, path, secure and host-only.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * The iterator walks a copy of the entries taken when iterator() is called, so cookies added
 * during a walk are not seen; the library's iterator instead runs over its live set.
 */
public class SetCookieCache implements CookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    static String key(Cookie c) {
        return (c.secure() ? "https" : "http") + "://" + c.domain() + c.path() + "|" + c.name()
                + (c.hostOnly() ? "|host" : "");
    }

    @Override
    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie c : newCookies) {
            String k = key(c);
            cookies.remove(k);
            cookies.put(k, c);
        }
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
    }

    @Override
    public synchronized Iterator<Cookie> iterator() {
        final Iterator<Map.Entry<String, Cookie>> it = new ArrayList<>(cookies.entrySet()).iterator();
        return new Iterator<Cookie>() {
            private Map.Entry<String, Cookie> current;

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Cookie next() {
                current = it.next();
                return current.getValue();
            }

            @Override
            public void remove() {
                synchronized (SetCookieCache.this) {
                    cookies.remove(current.getKey());
                }
            }
        };
    }
}
