/*
 * Shows an app's icon above its label, sized from the workspace cell parameters, with an optional
 * count badge drawn over both. loadForApp binds the app, loads its icon from a URI built by
 * HybridNetworkFetcher and creates the BadgeDrawable; onLayout then gives the badge the icon's
 * content rectangle and this view's full area, and dispatchDraw paints it after the children so it
 * sits on top.
 */
package com.selvirex.simplesearchlauncher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.CellParams;
import com.selvirex.launcher3.DeviceProfile;
import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.launcher3.fresco.HybridNetworkFetcher;
import com.selvirex.simplesearchlauncher.model.AppsInfoDataHelper;

public class BadgeableAppIcon
        extends LinearLayout
{
    private String mPackageName, mActivityName;
    private BadgeDrawable mBadgeDrawable;
    private SimpleDraweeView mIcon;
    private TextView mLabel;

    private int mTextColor;

    public BadgeableAppIcon(Context context)
    {
        this(context, null);
    }

    public BadgeableAppIcon(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BadgeableAppIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Icon size, label gap, text size and label visibility all come from the workspace cell
        // parameters of the current device profile.
        LauncherAppState app = LauncherAppState.getInstance();

        DeviceProfile profile = app.getDynamicGrid().getDeviceProfile();

        CellParams workspaceCellParams = profile.getCellParamsForType(DeviceProfile.ParamType.WORKSPACE);

        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setOrientation(VERTICAL);

        LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                workspaceCellParams.getIconSizePx(),
                workspaceCellParams.getIconSizePx()
        );
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        mIcon = new SimpleDraweeView(getContext());
        mIcon.setLayoutParams(iconLayoutParams);
        this.addView(mIcon);

        LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        labelLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        labelLayoutParams.topMargin = workspaceCellParams.getIconDrawablePaddingPx();

        mTextColor = getResources().getColor(R.color.workspace_icon_text_color);
        mLabel = new TextView(getContext());
        mLabel.setLayoutParams(labelLayoutParams);
        mLabel.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        mLabel.setTextColor(mTextColor);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, workspaceCellParams.getIconTextSizePx());
        mLabel.setShadowLayer(4.0f, 0.0f, 2.0f, 0xDD000000);
        // With showLabels off the label is GONE, so it takes no space and the icon alone fills the
        // column.
        mLabel.setVisibility(workspaceCellParams.showLabels ? View.VISIBLE : View.GONE);
        addView(mLabel);

    }

    public void loadForApp(AppsInfoDataHelper.AppInfo appInfo){
        mPackageName = appInfo.packageName;
        mActivityName = appInfo.activityName;

        // Each load replaces the badge with a fresh, empty one, so any earlier count is dropped
        // and must be set again.
        mBadgeDrawable = new BadgeDrawable(getContext());
        // The callback lets invalidateSelf in BadgeDrawable redraw this view.
        mBadgeDrawable.setCallback(this);

        // Clearing the URI first drops the image of a previously bound app before the new one is
        // requested.
        mIcon.setImageURI((Uri) null);
        Uri uri = HybridNetworkFetcher.getMagicResourceUri(appInfo.packageName, appInfo.activityName, appInfo.appVersion);
        mIcon.setImageURI(uri);
        mLabel.setText(appInfo.appLabel);
        invalidate();
        // requestLayout makes onLayout run again, which is where the new badge gets its bounds;
        // until then it draws nothing.
        requestLayout();
    }

    public void setBadgeCount(int count) {
        // Before loadForApp there is no badge, so the count is ignored.
        if(mBadgeDrawable != null){
            mBadgeDrawable.setBadge(count);
            invalidate();
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if(mBadgeDrawable != null) {
            Rect baseBounds = new Rect();
            // The icon's position inside this layout minus its padding, so the badge anchors to
            // the image area in this view's coordinates.
            baseBounds.left = mIcon.getLeft() + mIcon.getPaddingLeft();
            baseBounds.right = mIcon.getRight() - mIcon.getPaddingRight();
            baseBounds.top = mIcon.getTop() + mIcon.getPaddingTop();
            baseBounds.bottom = mIcon.getBottom() - mIcon.getPaddingBottom();
            mBadgeDrawable.setBaseBounds(baseBounds);

            Rect maxBounds = new Rect();
            // Left and top stay 0, so the limit is this whole view.
            maxBounds.right = getWidth();
            maxBounds.bottom = getHeight();
            mBadgeDrawable.setMaxBounds(maxBounds);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the badge above both icon and label.
        super.dispatchDraw(canvas);

        if(mBadgeDrawable != null) {
            mBadgeDrawable.draw(canvas);
        }
    }
}
