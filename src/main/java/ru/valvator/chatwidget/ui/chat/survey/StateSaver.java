package ru.valvator.chatwidget.ui.chat.survey;

import android.os.Bundle;

/**
 * The survey screen, to which a question screen hands its answer form to send.
 */
public interface StateSaver {
	void saveRequestState(Bundle outState);
}
