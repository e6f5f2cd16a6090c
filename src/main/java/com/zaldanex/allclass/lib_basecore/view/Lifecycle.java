/*
 * Passes a Fragment's resume, pause and destroy to registered listeners. ActivityFragmentLifecycle
 * holds the listener set and calls each listener after the framework callback has run. It also
 * drops every listener once it is destroyed.
 */
package com.zaldanex.allclass.lib_basecore.view;

import androidx.fragment.app.Fragment;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 用一个无界面的 Fragment 把 Activity 的生命周期转给监听者
 */
public final class Lifecycle {

    private Lifecycle() {
    }

    public interface LifecycleListener {
        void onPause();

        void onResume();

        void onDestroy();
    }

    public static class ActivityFragmentLifecycle extends Fragment {

        /**
         * Copy-on-write, so a listener may add or remove listeners inside a callback without a
         * ConcurrentModificationException. A listener added twice is stored once.
         */
        private final Set<LifecycleListener> listeners = new CopyOnWriteArraySet<>();

        public ActivityFragmentLifecycle() {
        }

        public void addListener(LifecycleListener listener) {
            listeners.add(listener);
        }

        public void removeListener(LifecycleListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onResume() {
            super.onResume();
            for (LifecycleListener listener : listeners) {
                listener.onResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            for (LifecycleListener listener : listeners) {
                listener.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            for (LifecycleListener listener : listeners) {
                listener.onDestroy();
            }
            // Cleared only after every listener has been notified, so no listener is kept past
            // destroy.
            listeners.clear();
        }
    }
}
