package com.adjust.lib.mvp;

/**
 * Represents basic View structure for use in MVP
 */

public interface View {
}
