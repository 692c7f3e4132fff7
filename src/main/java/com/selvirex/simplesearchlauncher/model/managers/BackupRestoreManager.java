package com.selvirex.simplesearchlauncher.model.managers;

/**
 * Backs up and restores the launcher's settings.
 */
public class BackupRestoreManager {
}
