/*
 * Modal dialog with cancel, buy and auctions buttons. Buy and auctions each post a
 * FivePlusDialogEvent carrying the matching action on the Otto bus. Every click then dismisses the
 * dialog. Back and outside touches are disabled, and the listeners are bound only while the dialog
 * is resumed.
 */
package ru.ok.moderator.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.event.FivePlusDialogEvent;

public class FivePlusDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Only BUY and AUCTIONS are posted by this class.
     */
    public static enum FivePlusDialogAction {SHOW, BUY, AUCTIONS}

    public Button cancelButton;
    public Button buyButton;
    public Button auctionsButton;

    @Override
    public void onClick(final View v) {
        // Any clicked view dismisses the dialog; cancel posts nothing.
        if (v == cancelButton) {
            // nothing - dialog dismiss is last
        } else if (v == buyButton) {
            FivePlusDialogEvent event = new FivePlusDialogEvent(FivePlusDialogAction.BUY);
            Otto.BUS.post(event);
        } else if (v == auctionsButton) {
            FivePlusDialogEvent event = new FivePlusDialogEvent(FivePlusDialogAction.AUCTIONS);
            Otto.BUS.post(event);
        }
        getDialog().dismiss();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before setContentView, as the window feature API requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View root = View.inflate(getActivity(), R.layout.fr_five_plus_disabled, null);

        cancelButton = (Button) root.findViewById(R.id.btn_cancel);
        buyButton = (Button) root.findViewById(R.id.btn_buy);
        auctionsButton = (Button) root.findViewById(R.id.btn_auctions);

        dialog.setContentView(root);
        // Back and outside touches cannot close the dialog, so one of the three buttons must be
        // pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bound here and cleared in onPause, so clicks are handled only while the dialog is
        // resumed.
        cancelButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        auctionsButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        cancelButton.setOnClickListener(null);
        buyButton.setOnClickListener(null);
        auctionsButton.setOnClickListener(null);
        super.onPause();
    }
}
