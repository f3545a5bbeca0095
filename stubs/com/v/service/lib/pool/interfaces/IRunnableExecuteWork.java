/*
 * Stand-in for the app maker's base library (com.v.service.lib): a unit of work for ThreadUtil.
 */
package com.v.service.lib.pool.interfaces;

public interface IRunnableExecuteWork extends Runnable {

    @Override
    void run();
}
