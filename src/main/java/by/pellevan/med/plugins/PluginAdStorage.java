/*
 * Keeps at most one loaded ad per line item in a concurrent map, so fetch and show paths on
 * different threads can store, check and take ads.
 */
package by.pellevan.med.plugins;

import by.pellevan.med.LineItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One loaded ad per line item.
 */
public final class PluginAdStorage<T> {
    /**
     * Keyed by LineItem equality; ConcurrentHashMap rejects null keys and values, so storing a
     * null ad throws NullPointerException.
     */
    private final Map<LineItem, T> _ads = new ConcurrentHashMap<>();

    public boolean hasAd(LineItem lineItem) {
        return _ads.containsKey(lineItem);
    }

    /**
     * Returns the ad it displaced, or null.
     */
    public T swapAd(LineItem lineItem, T ad) {
        return _ads.put(lineItem, ad);
    }

    /**
     * Removes as it returns, so each stored ad is handed out once; null when none is stored.
     */
    public T dequeueAd(LineItem lineItem) {
        return _ads.remove(lineItem);
    }
}
