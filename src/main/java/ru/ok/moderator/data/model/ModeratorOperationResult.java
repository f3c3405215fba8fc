/*
 * Simple XML model of one moderator operation result: a charge amount and a standard URL exposed
 * as getPhotoUrl. ModeratorStatus carries a list of these as its updates.
 */
package ru.ok.moderator.data.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "moderator_operation_result", strict = false)
public class ModeratorOperationResult {

    @Element(name = "charge", required = false)
    public int mCharge;
    @Element(name = "standard_url", required = false)
    public String mStandardUrl;

    public ModeratorOperationResult() {
    }

    public int getCharge() {
        return mCharge;
    }

    public String getPhotoUrl() {
        return mStandardUrl;
    }

}
