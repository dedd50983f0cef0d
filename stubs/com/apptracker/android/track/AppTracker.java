/*
 * Stand-in for the ad SDK's tracker: it shows no ad and opens no connection. It keeps the listener
 * and the cached locations, and tells the listener when a location is cached or loaded.
 */
package com.apptracker.android.track;

import android.content.Context;

import com.apptracker.android.listener.AppModuleListener;

import java.util.HashSet;
import java.util.Set;

public class AppTracker
{
    private static AppModuleListener listener;
    private static final Set<String> cached = new HashSet<>();

    public static void setModuleListener(AppModuleListener moduleListener)
    {
        listener = moduleListener;
    }

    public static void startSession(Context context, String apiKey)
    {
    }

    public static void setAgeRange(String ageRange)
    {
    }

    public static boolean isAdReady(String location)
    {
        return cached.contains(location);
    }

    public static void destroyModule()
    {
        cached.clear();
    }

    public static void loadModuleToCache(Context context, String location)
    {
        cached.add(location);
        if (listener != null)
        {
            listener.onModuleCached(location);
        }
    }

    public static void loadModule(Context context, String location)
    {
        if (listener != null)
        {
            listener.onModuleLoaded(location);
        }
    }
}
