/*
 * Dispatches activity results to listeners grouped by request code, and exposes an
 * IntegersRegistry for request codes. Registration, removal and dispatch all synchronize on the
 * listener map. A result whose code has no listeners is dropped.
 */
package com.evsalia.wild;

import android.content.Intent;
import android.util.SparseArray;

import com.evsalia.wild.utils.IntegersRegistry;

import java.util.ArrayList;

public class OnActivityResultListenersRegistry {
    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final SparseArray<ArrayList<OnActivityResultListener>> listeners = new SparseArray<ArrayList<OnActivityResultListener>>();

    private final IntegersRegistry requestCodesRegistry = new IntegersRegistry(0x10000);
    public IntegersRegistry getRequestCodesRegistry() { return requestCodesRegistry; }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (listeners) {
            ArrayList<OnActivityResultListener> listeners = this.listeners.get(requestCode);
            // Listeners are called from a copy while holding the lock, so a listener that registers
            // or unregisters on another thread waits until dispatch ends, and one on this thread
            // changes only the next dispatch.
            if (listeners != null) for (OnActivityResultListener listener : new ArrayList<OnActivityResultListener>(listeners)) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * A listener registered twice under one code is called twice per result. The put stores the
     * list that was newly created on a code's first registration.
     */
    public void registerOnActivityResultListener(int requestCode, OnActivityResultListener listener) {
        synchronized (listeners) {
            ArrayList<OnActivityResultListener> lst = listeners.get(requestCode);
            if (lst == null) {
                lst = new ArrayList<OnActivityResultListener>();
            }
            lst.add(listener);
            listeners.put(requestCode, lst);
        }
    }

    /**
     * Removes one occurrence of the listener. When a code's list becomes empty, its entry is
     * dropped. An unknown code is ignored.
     */
    public void unregisterOnActivityResultListener(int requestCode, OnActivityResultListener listener) {
        synchronized (listeners) {
            ArrayList<OnActivityResultListener> lst = listeners.get(requestCode);
            if (lst != null) {
                lst.remove(listener);
                if(lst.size() <= 0) listeners.remove(requestCode);
            }
        }
    }
}
