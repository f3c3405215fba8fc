/*
 * Marker type with no fields; a receiver can tell it apart only by its class.
 */
package ru.ok.moderator.event;

public class ChangeModerationTypeEvent {
    public ChangeModerationTypeEvent() {

    }
}
