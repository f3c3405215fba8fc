/*
 * Carries one int balance, fixed at construction and returned by getBalance.
 */
package ru.ok.moderator.event;

public class UpdateBalanceFromAuctionEvent {
    public final int balance;

    public UpdateBalanceFromAuctionEvent(final int balance) {
        this.balance = balance;
    }

    public int getBalance() {
        return balance;
    }
}
