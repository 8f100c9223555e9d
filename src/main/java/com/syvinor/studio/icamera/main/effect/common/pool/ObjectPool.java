package com.syvinor.studio.icamera.main.effect.common.pool;

import java.util.Stack;

/**
 * Reuses objects: obtain() takes one from the pool, or creates one when it is empty; users push
 * objects back into pool (locking on it) when done.
 */
public abstract class ObjectPool<T> {
    public final Stack<T> pool = new Stack<>();

    public abstract T create();

    public T obtain() {
        synchronized (pool) {
            if (!pool.isEmpty()) {
                return pool.pop();
            }
        }
        return create();
    }
}
