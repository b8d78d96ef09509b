/*
 * One start's outcome: onSuccess when the chat opens, otherwise onError.
 */
package ru.valvator.chatwidget;

public interface OnChatLoadListener {
    void onSuccess();

    void onError(ErrorCode errorCode);
}
