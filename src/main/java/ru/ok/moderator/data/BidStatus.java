/*
 * Result values for a bid: placed, lot finished, funds short, too small, error or unknown.
 */
package ru.ok.moderator.data;

public enum BidStatus {

    BIDED, LOT_FINISHED, INSUFFICIENT_FUNDS, BID_TOO_SMALL, ERROR, UNKNOWN
}
