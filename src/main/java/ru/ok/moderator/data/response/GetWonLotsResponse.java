/*
 * Maps the won lots response; the list starts empty so an absent element gives an empty list.
 */
package ru.ok.moderator.data.response;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import ru.ok.moderator.data.model.WonLot;

@Root(name = "auction_getWonLots_response")
public class GetWonLotsResponse extends BaseResponse {

    @ElementList(name = "won_lots", required = false)
    public List<WonLot> mWonLots = new ArrayList<WonLot>();

    public GetWonLotsResponse() {
    }

    public List<WonLot> getWonLots() {
        return mWonLots;
    }
}
