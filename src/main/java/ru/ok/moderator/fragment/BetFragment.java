/*
 * Lets the user type a bid for a lot on an in-app digit keyboard, checks it against the lot's
 * current amount and the user's free scores, and submits it. The lot id, service id and current
 * amount travel in the arguments Bundle built by newInstance and are read back in
 * onActivityCreated. BidTextWatcher re-derives bet and the error text after every edit, while
 * KeyboardActionHandler edits the field itself and, on Enter, posts a MakeABidEvent only when the
 * error label is empty. The typed bet survives recreation through onSaveInstanceState and
 * onViewCreated, and the keyboard listener is live only between onResume and onPause.
 */
package ru.ok.moderator.fragment;

import android.app.Fragment;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import droidkit.log.Logger;

import ru.ok.moderator.R;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.Settings;
import ru.ok.moderator.app.SettingsProvider;
import ru.ok.moderator.event.EnableBidButtonEvent;
import ru.ok.moderator.event.MakeABidEvent;
import ru.ok.moderator.utils.FlurryUtils;
import ru.ok.moderator.utils.SimpleKeyboardActionListener;
import ru.ok.moderator.widget.BalanceView;

public class BetFragment extends BaseFragment {

    /**
     * Lot's current amount; a bid equal to or below it gets the "less than current" error.
     */
    public int currentAmount;
    public int serviceId;
    public long lotId;
    /**
     * Last value parsed from the field, or -1 when the field is empty or unparsable; saved under
     * "bet_key" and restored in onViewCreated.
     */
    public int bet = -1;

    public TextView currentBetLabel;
    public TextView errorLabel;
    public EditText betField;
    public KeyboardView keyboard;

    public BidTextWatcher textWatcher = new BidTextWatcher();

    /**
     * The Bundle keys written here must match the ones read in onActivityCreated, or the lot
     * fields stay zero.
     */
    public static Fragment newInstance(final long lotId, final int serviceId, final int currentAmount) {
        BetFragment fragment = new BetFragment();

        Bundle args = new Bundle();
        args.putLong("extra_lot_id", lotId);
        args.putInt("extra_lot_service_id", serviceId);
        args.putInt("extra_lot_current_amount", currentAmount);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View result = inflater.inflate(R.layout.fr_bet, container, false);

        if (result != null) {
            currentBetLabel = (TextView) result.findViewById(R.id.lbl_current_bet);
            errorLabel = (TextView) result.findViewById(R.id.lbl_bet_error);
            betField = (EditText) result.findViewById(R.id.edt_bet);
            keyboard = (KeyboardView) result.findViewById(R.id.keyboard);

            // Attached before onViewCreated restores the text, so that restore also runs
            // validation and refills the error label.
            betField.addTextChangedListener(textWatcher);
        }
        return result;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ActionBar bar = getCompatActivity().getSupportActionBar();
        if (null != bar) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
            bar.setHomeButtonEnabled(true);
            bar.setTitle(getString(R.string.lot_ab_title));
        }
        setHasOptionsMenu(true);

        // The system soft keyboard is hidden in a posted runnable, so it runs after the EditText's
        // own touch handling; returning false still lets the field take focus and place the
        // cursor.
        betField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    betField.post(new Runnable() {
                        @Override
                        public void run() {
                            imm.hideSoftInputFromWindow(betField.getApplicationWindowToken(), 0);
                        }
                    });
                } catch (Exception e) {
                    Logger.error(e);
                }
                // the event is not consumed
                return false;
            }
        });

        // The KeyboardView is given its keys from R.xml.bet_keyboard, with key previews turned
        // off.
        keyboard.setKeyboard(new Keyboard(getActivity(), R.xml.bet_keyboard));
        keyboard.setPreviewEnabled(false);

        Bundle extras = getArguments();
        if ( null != extras ) {
            lotId = extras.getLong("extra_lot_id");
            currentAmount = extras.getInt("extra_lot_current_amount");
            serviceId = extras.getInt("extra_lot_service_id");

            // Skipped when the fragment has no arguments, leaving the label as inflated and the
            // lot fields at zero.
            currentBetLabel.setText(getString(R.string.lot_make_bet, currentAmount));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items added earlier, so main_menu is not stacked on top of the host's menu.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);

        final BalanceView balanceView = (BalanceView) menu.findItem(R.id.balance).getActionView();
        final Settings settings = SettingsProvider.provide();
        // The same stored balance value is passed as both arguments.
        balanceView.setBalance(settings.balance().get(), settings.balance().get());
        // The progress and history items from the shared menu are hidden on this screen.
        menu.findItem(R.id.auction_progress).setVisible(false);
        menu.findItem(R.id.history).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up in the action bar behaves like the back key.
        if (android.R.id.home == item.getItemId()) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (null != savedInstanceState) {
            // Only a previously saved value replaces bet; a fresh fragment keeps -1.
            bet = savedInstanceState.getInt("bet_key", -1);
        }
        if (bet >= 0) {
            // setText goes through BidTextWatcher, which re-derives bet and the error text from
            // the restored digits.
            betField.setText(String.valueOf(bet));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler is attached on each resume and removed in onPause, so key presses are
        // ignored while the fragment is not in the foreground.
        keyboard.setOnKeyboardActionListener(new KeyboardActionHandler());
    }

    @Override
    public void onPause() {
        keyboard.setOnKeyboardActionListener(null);
        // Posted on every pause, including the pause that follows a submitted bid and finish().
        EnableBidButtonEvent event = new EnableBidButtonEvent();
        Otto.BUS.post(event);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("bet_key", bet);
    }

    private class BidTextWatcher implements  TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Checks run in order: unparsable (parseAmount gives -1), then not above
            // currentAmount, then above free scores. With currentAmount 100 and 500 free scores,
            // "100" gives the less-than-current error, "600" gives the more-than-balance error and
            // "250" clears the label.
            if (s.length() > 0) {
                int amount = parseAmount(s.toString());
                if (amount < 0) {
                    errorLabel.setText(R.string.lot_error_too_big);
                }
                else if (amount <= currentAmount) {
                    errorLabel.setText(R.string.lot_error_less_then_current);
                } else if (amount > (SettingsProvider.provide().freeUserScores().get())) {
                    errorLabel.setText(R.string.lot_error_more_then_balance);
                } else {
                    errorLabel.setText("");
                }
                // The amount is stored even when it failed a check, so bet can hold -1 or an
                // invalid value.
                bet = amount;
            } else {
                bet = -1;
                errorLabel.setText("");
            }
        }
    }

    private class KeyboardActionHandler extends SimpleKeyboardActionListener {
        @Override
        public void onRelease(final int primaryCode) {
            // Edits a copy of the text at the selection start and writes it back at the end;
            // setText then triggers BidTextWatcher.
            int cursorPos = betField.getSelectionStart();
            StringBuilder res = new StringBuilder(betField.getText());
            switch (primaryCode) {
                case KeyEvent.KEYCODE_DEL:
                    // Deletes the character before the cursor; at position 0 nothing changes.
                    if (cursorPos > 0) {
                        res.delete(cursorPos-1, cursorPos);
                        --cursorPos;
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    String betCandidate = betField.getText().toString();
                    // The error label is empty only when the watcher accepted the amount, so Enter
                    // submits only valid, non-empty bids.
                    if (!TextUtils.isEmpty(errorLabel.getText()) || TextUtils.isEmpty(betCandidate)) {
                        break;
                    }
                    int amount = parseAmount(betCandidate);
                    FlurryUtils.logMakeOtherBidEvent(getActivity(), amount, serviceId);
                    MakeABidEvent event = new MakeABidEvent(lotId, amount);
                    Otto.BUS.post(event);
                    getActivity().finish(); // returning to the previous screen
                    break;
                // Each digit is inserted at the cursor, which then moves past it: "15" with the
                // cursor at 1 plus key 2 gives "125" with the cursor at 2.
                case KeyEvent.KEYCODE_0 : res.insert(cursorPos++, '0'); break;
                case KeyEvent.KEYCODE_1 : res.insert(cursorPos++, '1'); break;
                case KeyEvent.KEYCODE_2 : res.insert(cursorPos++, '2'); break;
                case KeyEvent.KEYCODE_3 : res.insert(cursorPos++, '3'); break;
                case KeyEvent.KEYCODE_4 : res.insert(cursorPos++, '4'); break;
                case KeyEvent.KEYCODE_5 : res.insert(cursorPos++, '5'); break;
                case KeyEvent.KEYCODE_6 : res.insert(cursorPos++, '6'); break;
                case KeyEvent.KEYCODE_7 : res.insert(cursorPos++, '7'); break;
                case KeyEvent.KEYCODE_8 : res.insert(cursorPos++, '8'); break;
                case KeyEvent.KEYCODE_9 : res.insert(cursorPos++, '9'); break;
                // not numerics keys are ignored
            }
            // Runs for every key, including ignored ones and a blocked Enter, which rewrite the
            // same text and cursor.
            betField.setText(res.toString());
            betField.setSelection(cursorPos);
        }
    }

    /**
     * Returns -1 when Integer.parseInt throws NumberFormatException, for example on an empty
     * string or digits past Integer.MAX_VALUE such as "3000000000"; callers treat any negative
     * result as "too big".
     */
    public final int parseAmount(final String amountStr) {
        int amount = -1;
        try {
            amount =  Integer.parseInt(amountStr);
        } catch (NumberFormatException e) {
            // amount keeps the -1 value
        }
        return amount;
    }
}
