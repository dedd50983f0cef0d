/*
 * Stand-in for the ad SDK's module listener: the five callbacks that StickerActivity implements.
 * No ad service is rebuilt here.
 */
package com.apptracker.android.listener;

public interface AppModuleListener
{
    void onModuleLoaded(String location);

    void onModuleFailed(String location, String message, boolean willForward);

    void onModuleCached(String location);

    void onModuleClicked(String location);

    void onModuleClosed(String location, boolean rewardEarned);
}
