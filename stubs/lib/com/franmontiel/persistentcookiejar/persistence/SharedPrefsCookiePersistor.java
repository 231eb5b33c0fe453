/*
 * Stand-in for the library PersistentCookieJar (com.franmontiel.persistentcookiejar, not served here).
 * Keeps cookies in the SharedPreferences file "CookiePersistence": one entry per cookie, keyed by
 * scheme, domain, path and name, holding the cookie in Set-Cookie form.
 */
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE));
    }

    public SharedPrefsCookiePersistor(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private static String key(Cookie c) {
        return (c.secure() ? "https" : "http") + "://" + c.domain() + c.path() + "|" + c.name();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> list = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            Object v = e.getValue();
            if (!(v instanceof String)) continue;
            String k = e.getKey();
            int schemeEnd = k.indexOf("://");
            if (schemeEnd < 0) continue;
            String scheme = k.substring(0, schemeEnd);
            String rest = k.substring(schemeEnd + 3);
            int slash = rest.indexOf('/');
            String domain = slash < 0 ? rest : rest.substring(0, slash);
            try {
                HttpUrl url = new HttpUrl.Builder().scheme(scheme).host(domain).build();
                Cookie c = Cookie.parse(url, (String) v);
                if (c != null) list.add(c);
            } catch (IllegalArgumentException ignored) {
                // an entry this class did not write
            }
        }
        return list;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            // Each cookie is stored as its Set-Cookie text from Cookie.toString() and read back
            // with Cookie.parse. PersistentCookieJar instead stores a Base64 string of the
            // Java-serialized cookie.
            editor.putString(key(c), c.toString());
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            editor.remove(key(c));
        }
        editor.apply();
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }
}
