package com.hg.fitkeep.walk.fit.statistics.utils.action;

/**
 * A callback without arguments.
 */
public interface Action0 {
    void call();
}
