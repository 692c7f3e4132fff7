package com.adjust.lib.mvp;

/**
 * Represents basic Model structure for use in MVP
 */

public interface BaseModel {
}
