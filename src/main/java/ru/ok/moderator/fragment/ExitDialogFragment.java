/*
 * Modal logout confirmation dialog. Cancel only dismisses it; Exit clears the OK SDK tokens and
 * the stored settings, then starts LoginActivity and finishes the calling activity. The dialog
 * cannot be dismissed with back or an outside touch, and the click listeners are bound only
 * between onResume and onPause.
 */
package ru.ok.moderator.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.R;
import ru.ok.moderator.activity.LoginActivity;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.utils.ActivityBuilder;

public class ExitDialogFragment extends DialogFragment implements View.OnClickListener {

    public Button cancelButton;
    public Button exitButton;

    @Override
    public void onClick(final View v) {
        // Only the two buttons reach the final dismiss; a click from any other view returns first.
        if (v == cancelButton) {
            // nothing - dialog dismiss is last
        } else if (v == exitButton) {
            // If the fragment is detached, logout is skipped but the dialog is still dismissed.
            if (getActivity() != null) {
                AppDelegate.okSdk.clearTokens(getActivity());
                // Tokens and settings are cleared before the login screen is started.
                SettingsProvider.clear();

                new ActivityBuilder()
                        .setContext(getActivity())
                        .setClass(LoginActivity.class)
                        .setFinishCallerActivity()
                        .startActivity();
            }
        } else {
            return;
        }
        getDialog().dismiss();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before setContentView below.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View root = View.inflate(getActivity(), R.layout.fr_exit, null);

        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        exitButton = (Button) root.findViewById(R.id.btn_exit);

        dialog.setContentView(root);
        // Together with the next line, this leaves the buttons as the only way to close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        cancelButton.setOnClickListener(null);
        exitButton.setOnClickListener(null);
        super.onPause();
    }
}
