package com.up366.mobile.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.up366.mobile.R;

import java.text.NumberFormat;

/**
 * Download progress dialog whose progress and max are byte counts, shown as megabytes and a whole
 * percentage.
 */
public class UpdateCustomProgressDialog extends AlertDialog {

    private ProgressBar mProgress;
    private TextView mProgressNumber;
    /**
     * Format string for the {@link #mProgressNumber} text, in megabytes. The
     * default format is "%1.2fM/%2.2fM". Use {@code null} for no display.
     */
    private String mProgressNumberFormat;
    private TextView mProgressPercent;

    private NumberFormat mProgressPercentFormat;

    private int mMax;

    private int mProgressVal;

    private CharSequence mMessage;

    private boolean mHasStarted;

    private TextView mProgressMessage;

    /**
     * Values set before onCreate are cached in fields and applied once the views exist.
     */
    public UpdateCustomProgressDialog(Context context) {
        super(context);
        initFormats();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_download_custom_progress);

        mProgress = (ProgressBar) findViewById(R.id.custom_progress);
        mProgressNumber = (TextView) findViewById(R.id.progress_total_size);
        mProgressPercent = (TextView) findViewById(R.id.progress_percent);
        mProgressMessage = (TextView) findViewById(R.id.progress_message);
        // Runs before the cached values are applied, so the first refresh uses the bar's layout
        // defaults.
        onProgressChanged();
        if (mMessage != null) {
            setMessage(mMessage);
        }
        // A cached max or progress of zero is skipped, leaving the bar at its layout value.
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }
    }

    private void initFormats() {
        mProgressNumberFormat = "%1.2fM/%2.2fM"+"";
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        // Whole percents only: 0.456 formats as "46%".
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    private void onProgressChanged() {
        updateProgress();
    }

    /**
     * Gets the maximum allowed progress value of the progress bar.
     *
     * @return the maximum allowed progress value
     * @see #setMax(int)
     */
    public int getMax() {
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    /**
     * Sets the maximum allowed progress value of the progress bar.
     * If the dialog is displayed, then
     * {@link ProgressBar#setMax(int)} will be
     * called immediately, otherwise it will be applied as soon as the dialog
     * shows up.
     *
     * @param max the maximum allowed progress value of the progress bar
     * @see #getMax()
     * @see #setProgress(int)
     */
    public void setMax(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            this.mMax = max;
        }
    }

    /**
     * Sets the current progress.
     * If the dialog is displayed, then
     * {@link ProgressBar#setProgress(int)} will be
     * called immediately, otherwise it will be applied as soon as the dialog
     * shows up.
     *
     * @param value the current progress
     * @see #setMax(int)
     */
    public void setProgress(int value) {
        // Progress is gated on onStart, not on the views existing; once stopped, values are cached
        // again.
        if (mHasStarted) {
            mProgress.setProgress(value);
            onProgressChanged();
        } else {
            mProgressVal = value;
        }
    }

    /**
     * Sets a message to be displayed in the dialog under the progress bar.
     * If the dialog is displayed, then {@link TextView#setText(CharSequence)} will be
     * called immediately, otherwise it will be called as soon as the dialog
     * shows up.
     *
     * @param message the message to be displayed under the progressbar.
     */
    @Override
    public void setMessage(CharSequence message) {
        if (mProgressMessage != null) {
            mProgressMessage.setText(message);
        } else {
            this.mMessage = message;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After onStop, later progress goes only to mProgressVal and is applied on the next
        // onCreate.
        mHasStarted = false;
    }

    /**
     * Requires onCreate to have run, since it reads mProgress and the text views directly.
     */
    private void updateProgress() {
        final int progress = mProgress.getProgress();
        final int max = mProgress.getMax();
        // Bytes to megabytes: 5242880 bytes gives 5.00, shown as "5.00M/…".
        double dProgress = (double) progress / 1024.0 / 1024.0;
        double dMax = (double) max / 1024.0 / 1024.0;
        if (mProgressNumberFormat != null) {
            String format = mProgressNumberFormat;
            mProgressNumber.setText(String.format(format, dProgress, dMax));
        } else {
            mProgressNumber.setText("");
        }

        if (mProgressPercentFormat != null) {
            // With max at 0 the division gives NaN or infinity, which is then passed to the
            // formatter.
            double percent = (double) progress / (double) max;
            SpannableString tmp = new SpannableString(mProgressPercentFormat.format(percent));
            tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProgressPercent.setText(tmp);
        } else {
            mProgressPercent.setText("");
        }
    }

}
