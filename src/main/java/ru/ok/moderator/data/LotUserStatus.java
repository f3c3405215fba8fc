/*
 * States a user can hold for a lot; Lot starts at UNKNOWN until one is set.
 */
package ru.ok.moderator.data;

public enum LotUserStatus {

    BID_BEATEN, CLICKED, LEADER, BIDDING, LOT_FINISHED, NOT_ENOUGH_MONEY, UNKNOWN

}
