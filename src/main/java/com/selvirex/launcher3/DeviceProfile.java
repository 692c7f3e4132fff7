package com.selvirex.launcher3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Grid sizes for this display. The column count is how many cells of at least
 * MIN_CELL_WIDTH_DP fit across the screen, never fewer than one.
 */
public class DeviceProfile {

    public enum ParamType {
        WORKSPACE,
        ALL_APPS
    }

    private static final float MIN_CELL_WIDTH_DP = 80f;
    private static final float ICON_TEXT_SIZE_SP = 12f;
    private static final float ICON_DRAWABLE_PADDING_DP = 4f;

    public float numBaseColumns;

    private final CellParams mWorkspaceCellParams = new CellParams();
    private final CellParams mAllAppsCellParams = new CellParams();

    public DeviceProfile(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        numBaseColumns = Math.max(1, (int) (dm.widthPixels / (MIN_CELL_WIDTH_DP * dm.density)));

        fillCellParams(mWorkspaceCellParams, res, dm);
        fillCellParams(mAllAppsCellParams, res, dm);
    }

    /**
     * A cell holds the icon (the platform's app icon size), the gap below it and one line of
     * label. The cell width splits the screen width between the columns.
     */
    private void fillCellParams(CellParams params, Resources res, DisplayMetrics dm) {
        params.numColumns = numBaseColumns;
        params.showLabels = true;

        params.iconSizePx = res.getDimensionPixelSize(android.R.dimen.app_icon_size);
        params.iconTextSizePx = Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ICON_TEXT_SIZE_SP, dm));
        params.iconDrawablePaddingPx = Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_DRAWABLE_PADDING_DP, dm));

        Paint textPaint = new Paint();
        textPaint.setTextSize(params.iconTextSizePx);
        // A one-line label is as tall as a TextView lays it out: the rounded font top to bottom.
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int textHeight = fm.bottom - fm.top;

        params.cellContentWidthPx = params.iconSizePx;
        params.cellContentHeightPx = params.iconSizePx + params.iconDrawablePaddingPx + textHeight;

        params.cellWidthPx = (int) (dm.widthPixels / params.numColumns);
        params.cellHeightPx = params.cellContentHeightPx + 2 * params.iconDrawablePaddingPx;
        params.numRows = Math.max(1, dm.heightPixels / params.cellHeightPx);
    }

    public CellParams getCellParamsForType(ParamType type) {
        return type == ParamType.WORKSPACE ? mWorkspaceCellParams : mAllAppsCellParams;
    }
}
