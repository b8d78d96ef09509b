/*
 * Reasons a start or configuration call can report through OnChatLoadListener.onError.
 */
package ru.valvator.chatwidget;

public enum ErrorCode {
    ALREADY_RUNNING,
    CANT_CONNECT_TO_WSS,
    USER_NOT_LOGGED_IN,
    NOT_IMPLEMENTED,
    USER_DISABLED,
    NOT_YOUR_REQUEST,
    UNKNOWN_ERROR,
    REQUEST_FAILURE
}
