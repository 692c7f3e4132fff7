/*
 * Mutable holder for one grid's cell layout. It combines public settings (row and column counts as
 * floats, an enabled flag defaulting to true, a label flag, and icon scale and background alpha
 * defaulting to 1.0) with pixel sizes that only code in this package can assign. Everyone else
 * reads those sizes through the getters, and toString prints both groups.
 */
package com.selvirex.launcher3;

public class CellParams
{
    public float numRows;
    public float numColumns;
    public boolean enabled = true;
    public boolean showLabels;
    public float iconScale = 1.0f;
    public float backgroundAlpha = 1.0f;

    /**
     * The pixel fields stay 0 until code in this package computes and assigns them.
     */
    int iconSizePx;
    int iconTextSizePx;
    int iconDrawablePaddingPx;

    int cellWidthPx;
    int cellHeightPx;
    int cellContentWidthPx;
    int cellContentHeightPx;

    @Override
    public String toString() {
        return "CellParams(numRows=" + this.numRows + ", numColumns=" + this.numColumns + ", enabled=" + this.enabled + ", showLabels=" + this.showLabels + ", iconScale=" + this.iconScale + ", backgroundAlpha=" + this.backgroundAlpha + ", iconSizePx=" + this.getIconSizePx() + ", iconTextSizePx=" + this.getIconTextSizePx() + ", iconDrawablePaddingPx=" + this.getIconDrawablePaddingPx() + ", cellWidthPx=" + this.getCellWidthPx() + ", cellHeightPx=" + this.getCellHeightPx() + ", cellContentWidthPx=" + this.getCellContentWidthPx() + ", cellContentHeightPx=" + this.getCellContentHeightPx() + ")";
    }

    public int getIconSizePx() {
        return iconSizePx;
    }

    public int getIconTextSizePx() {
        return iconTextSizePx;
    }

    public int getIconDrawablePaddingPx() {
        return iconDrawablePaddingPx;
    }

    public int getCellWidthPx() {
        return cellWidthPx;
    }

    public int getCellHeightPx() {
        return cellHeightPx;
    }

    public int getCellContentWidthPx() {
        return cellContentWidthPx;
    }

    public int getCellContentHeightPx() {
        return cellContentHeightPx;
    }
}
