/*
 * Immutable flag holder: ready is fixed at construction and only read afterwards.
 */
package model;

/**
 * Whether an effect's rendered frames have been written to the cache.
 */
public class CacheState {
    private final boolean ready;

    public CacheState(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
