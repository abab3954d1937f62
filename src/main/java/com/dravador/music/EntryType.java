/*
 * The three row kinds that BrowserItem's isParent, isFolder and isSong tests check.
 */
package com.dravador.music;

public enum EntryType {
    PARENT,
    FOLDER,
    SONGFILE
}
