/*
 * Secondary receiver of download events; ApkUpdater skips it during a forced update.
 */
package com.cmic.mmnews.logic.update;

public interface UpdateCallback extends UpdateListener{
}
