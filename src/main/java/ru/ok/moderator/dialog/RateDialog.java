/*
 * Asks the user for a rating once show has been called more than showCountLimit times, and records
 * the outcome in Settings. Moving the rating bar or pressing OK sends ratings at or above
 * ratingThreshold to the store listing; lower ratings are logged through FlurryUtils and get a
 * thanks message. After any of these, the controls are disabled and the dialog closes after a
 * short delay. The rateDialogShown flag and the rateDialogShowCount counter in Settings are the
 * shared state that keeps the prompt from coming back.
 */
package ru.ok.moderator.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.utils.FlurryUtils;

public class RateDialog implements DialogInterface.OnClickListener {

    public final Context context;
    public final Settings settings;
    public final TextView contentText;
    public final AlertDialog dialog;
    public final int ratingThreshold;
    public final int showCountLimit;
    public final View view;
    public final RatingBar ratingBar;

    public RateDialog(final Context context, final Settings settings, final int ratingThreshold,
                      final int showCountLimit) {
        this.context = context;
        this.settings = settings;
        this.ratingThreshold = ratingThreshold;
        this.showCountLimit = showCountLimit;
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        view = LayoutInflater.from(context).inflate(R.layout.rate_us, null);

        contentText = (TextView) view.findViewById(R.id.rate_us_text_content);
        contentText.setText(context.getString(R.string.rate_text));

        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        // Runs on every rating change whatever the fromUser flag is, so a single tap both acts on
        // the rating and starts the delayed close.
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            rateOrShowFeedback();
            dismissDialogDelayed();
        });
        dialogBuilder.setTitle(context.getString(R.string.rate_title));
        dialogBuilder.setView(view);
        dialogBuilder.setNegativeButton(context.getString(R.string.rate_not_now), this);
        dialogBuilder.setPositiveButton(context.getString(R.string.rate_ok), this);
        dialogBuilder.setNeutralButton(context.getString(R.string.rate_never), this);
        dialog = dialogBuilder.create();
    }

    public final void rateOrShowFeedback() {
        float rating = ratingBar.getRating();
        // Compares the float rating with the int threshold: with a threshold of 4, a rating of 4.0
        // opens the store and 3.5 takes the feedback branch.
        boolean highRating = (rating >= ratingThreshold);
        if (highRating) {
            final String appPackageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + appPackageName)));
            }
        } else {
            FlurryUtils.logRateUs(context, rating);
            contentText.setText(context.getString(R.string.rate_thanks));
        }
        // Set on both branches, so whatever the rating is, show returns early from now on.
        settings.rateDialogShown().set(true);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // OK and Not now both mark the dialog as shown and reset the counter. Never only resets
        // the counter, but show has already set the flag before the dialog could be clicked.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                rateOrShowFeedback();
                settings.rateDialogShown().set(true);
                settings.rateDialogShowCount().set(0);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                settings.rateDialogShown().set(true);
                settings.rateDialogShowCount().set(0);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                settings.rateDialogShowCount().set(0);
                break;
        }
        dismissDialogDelayed();
    }

    /**
     * Each call adds one to the stored counter. With showCountLimit 3, calls one to three only
     * count, and the fourth call shows the dialog and sets the shown flag, which makes every later
     * call return at once.
     */
    public void show() {
        if (settings.rateDialogShown().get()) {
            return;
        }
        int count = settings.rateDialogShowCount().get();
        count += 1;
        settings.rateDialogShowCount().set(count);
        if (count > showCountLimit) {
            dialog.show();
            settings.rateDialogShown().set(true);
        }
    }

    /**
     * Disables the rating bar and all three buttons first, so no second rating or click can arrive
     * before the dialog closes.
     */
    public final void dismissDialogDelayed() {
        if (dialog != null) {
            ratingBar.setEnabled(false);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
            // A Handler built with no arguments binds to the calling thread's Looper, so this has
            // to be called on a thread that has one, such as the UI thread.
            final Handler dismissHandler = new Handler();
            final Runnable runnable = () -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            };
            // If the dialog is dismissed some other way first, the pending close is removed so it
            // does not run later.
            dialog.setOnDismissListener(dialogInterface -> dismissHandler.removeCallbacks(runnable));
            dismissHandler.postDelayed(runnable, 1500L);
        }
    }

}
