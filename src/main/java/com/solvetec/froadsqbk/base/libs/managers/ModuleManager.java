/*
 * The contract every module manager implements: a module key, two start-up hooks, handling of
 * ModuleEvent2 events, and a hook that takes old and new version strings.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;

public interface ModuleManager {
    String getModuleKey();

    void onAppStart();

    void onModuleEvent(ModuleEvent2 event);
    
    void onModuleUpgrade(String oldVersion, String newVersion);

    void onAppStartAsync();
}
