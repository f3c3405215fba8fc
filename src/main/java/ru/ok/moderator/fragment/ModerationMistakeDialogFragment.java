/*
 * Shows a non-cancellable dialog for a moderation mistake, with a content image and a points
 * message. show() stores the URL and charge as arguments and displays the dialog 25 ms later on
 * the caller's looper. onCreateDialog reads those arguments to fill the views. Only the close
 * button, active while the dialog is resumed, dismisses it.
 */
package ru.ok.moderator.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import droidkit.log.Logger;

import ru.ok.moderator.R;
import ru.ok.moderator.images.Images;
import ru.ok.moderator.widget.font.FontTextView;

public class ModerationMistakeDialogFragment extends DialogFragment implements View.OnClickListener {

    public Button closeButton;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.SlideDialogAnimation;
        Rect displayRectangle = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View view = View.inflate(getActivity(), R.layout.fr_moderation_mistake, null);
        // Sets a minimum width of 90% of the activity's visible frame. For example, a 1080-pixel
        // frame gives 972.
        view.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        Bundle args = getArguments();
        if (args != null) {
            ImageView image = (ImageView) view.findViewById(R.id.img_content);
            // An empty or absent URL is passed as null to the image request.
            Images.createRequest(!"".equals(args.getString(EXTRA_URL)) ? args.getString(EXTRA_URL) : null)
                    .roundTransform().into(image);
            FontTextView points = (FontTextView) view.findViewById(R.id.lbl_points);
            // The charge both selects the plural form and fills the number, so 1 and 5 can use
            // different wordings.
            points.setText(getResources().getQuantityString(R.plurals.charge_points,
                    args.getInt(EXTRA_CHARGE),
                    args.getInt(EXTRA_CHARGE)));
        }
        closeButton = (Button) view.findViewById(R.id.btn_close);
        dialog.setContentView(view);
        // Back and outside touches are both ignored, so only the close button dismisses the
        // dialog. The fragment's flag is set, as the fragment applies it to the dialog later.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_CHARGE = "extra_charge";


    /**
     * new Handler() binds to the calling thread's looper, so this must be called from a thread
     * with a looper. The 25 ms delay means the dialog appears after the caller returns.
     */
    public static void show(final FragmentManager fm, final String url, final int charge) {
        new Handler().postDelayed(() -> {
            try {
                DialogFragment fragment = new ModerationMistakeDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_URL, url);
                bundle.putInt(EXTRA_CHARGE, charge);
                fragment.setArguments(bundle);
                fragment.show(fm, ModerationMistakeDialogFragment.class.getName());
            } catch (IllegalStateException e) {
                Logger.error("Failed to show error dialog after onSaveInstanceState " + e);
            }
        }, 25);

    }

    /**
     * Only closeButton is registered with this listener, so any click dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        getDialog().dismiss();
    }

    @Override
    public void onPause() {
        // closeButton is assigned in onCreateDialog, which runs before onResume and onPause, so it
        // is not null here.
        closeButton.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        closeButton.setOnClickListener(this);
    }
}
