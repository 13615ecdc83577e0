/*
 * Stand-in for the KProgressHUD library (com.kaopiz.kprogresshud), which no package registry
 * serves. It has only the members this app calls: a plain Dialog built in code that shows a
 * ProgressBar (a spinner, or a horizontal bar for ANNULAR_DETERMINATE) above the label.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    /**
     * Only two of the library's styles are declared here; the library's Style also has
     * PIE_DETERMINATE and BAR_DETERMINATE.
     */
    public enum Style {
        SPIN_INDETERMINATE, ANNULAR_DETERMINATE
    }

    private Context mContext;
    private Dialog mDialog;
    private LinearLayout mContainer;
    private ProgressBar mProgressBar;
    private TextView mLabel;

    private KProgressHUD(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setGravity(Gravity.CENTER);
        mContainer.setPadding(padding, padding, padding, padding);

        mProgressBar = new ProgressBar(context);
        mContainer.addView(mProgressBar);

        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setVisibility(TextView.GONE);
        mContainer.addView(mLabel);

        mDialog.setContentView(mContainer);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * 环形进度（ANNULAR_DETERMINATE）用横向进度条代替，其它样式为转圈
     */
    public KProgressHUD setStyle(Style style) {
        // A fresh ProgressBar replaces the old one, so a max or progress set earlier is lost and
        // setMaxProgress must come after this call; the library stores the max and applies it to
        // any style's indicator.
        mContainer.removeView(mProgressBar);
        if (style == Style.ANNULAR_DETERMINATE) {
            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(false);
            int width = (int) (160 * mContext.getResources().getDisplayMetrics().density);
            mContainer.addView(mProgressBar, 0, new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            mProgressBar = new ProgressBar(mContext);
            mContainer.addView(mProgressBar, 0);
        }
        return this;
    }

    public KProgressHUD setCancellable(boolean isCancellable) {
        mDialog.setCancelable(isCancellable);
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel.setText(label);
        mLabel.setVisibility(label == null ? TextView.GONE : TextView.VISIBLE);
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        mProgressBar.setMax(maxProgress);
        return this;
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            mDialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Dialog.dismiss() may be called from any thread; off the main thread it is posted there.
     */
    public void dismiss() {
        mDialog.dismiss();
    }
}
