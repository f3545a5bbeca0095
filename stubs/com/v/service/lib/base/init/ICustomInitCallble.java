/*
 * Stand-in for the app maker's base library (com.v.service.lib): the app's init hooks
 * (the name's spelling is the one the app uses).
 */
package com.v.service.lib.base.init;

public interface ICustomInitCallble {

    /**
     * Runs first in the pre-init, before the library reads its config.
     */
    void modifyDefaultConfig();

    void customInit();

    void customPreInit();

    boolean isNeedDefaultInit();

    boolean isNeedDefaultPreInit();
}
