/*
 * Simple XML model of a bonus. Only service_id and amount come from XML, and service_id is
 * required, so parsing fails without it. Picture URL, title and count type are plain fields set
 * afterwards through setters; they default to null, "" and DAYS. BonusStatus holds two of these as
 * its achieved and current bonuses, and the non-strict root lets unknown child elements be
 * skipped.
 */
package ru.ok.moderator.data.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "current", strict = false)
public class Bonus {

    public enum CountType {

        DAYS, ITEMS, MULTI1, MULTIX;

        /**
         * Checks the string case-sensitively against the constant names: "ITEMS" is true, while
         * "items" or null is false. Callers can test a string this way before Enum.valueOf, which
         * would throw.
         */
        public static boolean contains(final String test) {
            for (final CountType countType : CountType.values()) {
                if (countType.name().equals(test)) {
                    return true;
                }
            }

            return false;
        }

    }

    public static final String MULTI_MULTIPLE = "-6";
    public static final String ONE_MULTIPLE = "-5";
    public static final String NO_BONUS = "[-1,-4]";

    @Element(name = "service_id", required = true)
    public String mServiceId;

    @Element(name = "amount", required = false)
    public int mAmount;

    /**
     * These fields are not annotated, so the XML reader never fills them; they keep their defaults
     * until a setter runs.
     */
    public String picUrl;
    public String ruTitle = "";

    public CountType countType = CountType.DAYS;

    public Bonus() {
    }

    public int getAmount() {
        return mAmount;
    }

    public CountType getCountType() {
        return countType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRuTitle() {
        return ruTitle;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public void setAmount(final int amount) {
        mAmount = amount;
    }

    public void setCountType(final CountType countType) {
        this.countType = countType;
    }

    public void setPicUrl(final String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRuTitle(final String ruTitle) {
        this.ruTitle = ruTitle;
    }

    public void setServiceId(final String serviceId) {
        mServiceId = serviceId;
    }

}
