package com.selvirex.simplesearchlauncher.model.managers;

/**
 * Backup and restore of the launcher's settings; here only an injection target.
 */
public class BackupRestoreManager {
}
