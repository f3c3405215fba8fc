/*
 * Simple XML model of the moderator's account state: blocked and first-login flags, the
 * account_amount_lucky balance, checked and mistake totals, a five-plus flag, a list of operation
 * results and a map of feature flags. The root has no fixed element name and strict is off, so
 * unknown children are skipped and missing ones leave 0, false or null. The int constructor builds
 * an instance holding only a balance.
 */
package ru.ok.moderator.data.model;

import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModeratorStatus {

    @Element(name = "blocked", required = false)
    public boolean mBlocked;

    @Element(name = "is_first_login", required = false)
    public boolean mIsFirstLogin;

    @Element(name = "is_first_login_today", required = false)
    public boolean mIsFirstLoginToday;

    @Element(name = "account_amount_lucky", required = false)
    public int mAccountAmountLucky;

    @Element(name = "checked_total_count", required = false)
    public int mCheckedCount;

    @Element(name = "mistakes_total_count", required = false)
    public int mErrorsCount;

    @Element(name = "five_plus", required = false)
    public boolean mFivePlusEnabled;

    /**
     * Null rather than empty when the updates element is absent, so callers of getUpdatesList must
     * check for null.
     */
    @ElementList(name = "updates", required = false)
    public List<ModeratorOperationResult> mUpdates;

    /**
     * Each entry element carries a key string and a Boolean value. No getter exposes this map, and
     * it is null when absent.
     */
    @ElementMap(required = false, name = "featuresEnabled", entry = "entry", key = "key", value = "value"
            , keyType = String.class, valueType = Boolean.class)
    public Map<String, Boolean> featuresEnabled;

    public ModeratorStatus() {
    }

    public ModeratorStatus(int balance) {
        mAccountAmountLucky = balance;
    }

    public int getBalance() {
        return mAccountAmountLucky;
    }

    public int getCheckedCount() {
        return mCheckedCount;
    }

    public int getErrorsCount() {
        return mErrorsCount;
    }

    public List<ModeratorOperationResult> getUpdatesList() {
        return mUpdates;
    }

    public boolean isBlocked() {
        return mBlocked;
    }

    public boolean isFirstLogin() {
        return mIsFirstLogin;
    }

    public boolean isFirstLoginToday() {
        return mIsFirstLoginToday;
    }

    public boolean isFivePlusEnabled() {
        return mFivePlusEnabled;
    }

}
