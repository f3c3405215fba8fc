/*
 * Empty interface: it declares no methods, so implementing it adds no behavior.
 */
package ru.ok.moderator.view;

public interface MainWebView {
}
