/*
 * Maps a won lot element and turns its date text into a Date on first request. The parsed value is
 * cached in mWonDateConverted.
 */
package ru.ok.moderator.data.model;

import droidkit.log.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "won_lot")
public class WonLot {

    @Element(name = "lot", required = false)
    public Lot mLot;

    @Element(name = "payed_amount", required = false)
    public int mPayedAmount;

    @Element(name = "won_date", required = false)
    public String mWonDate;
    /**
     * Not bound to XML; filled lazily by getWonDate.
     */
    public Date mWonDateConverted;

    public Lot getLot() {
        return mLot;
    }

    public int getPayedAmount() {
        return mPayedAmount;
    }

    /**
     * Parses once and reuses the result. On a parse error it logs and returns null, and since the
     * cache stays null the next call tries again. The pattern expects an ISO 8601 zone suffix such
     * as Z or +03.
     */
    public Date getWonDate() {
        if (mWonDateConverted == null && mWonDate != null) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
            try {
                mWonDateConverted = dateFormat.parse(mWonDate);
            } catch (ParseException e) {
                Logger.error("Won lot date parse error" + e);
            }
        }
        return mWonDateConverted;
    }
}
