package com.gallavia.base;

import android.content.Context;

/**
 * Holds the application context for code that has none of its own. The Application sets it in
 * onCreate, before anything else runs.
 */
public class ContextHolder {

    private Context context;

    private static class SingletonHolder {
        private static ContextHolder instance = new ContextHolder();
    }

    public static ContextHolder get() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
