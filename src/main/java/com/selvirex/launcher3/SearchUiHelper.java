package com.selvirex.launcher3;

/**
 * Helper for the launcher's search UI.
 */
public class SearchUiHelper {
}
