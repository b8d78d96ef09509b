/*
 * Base for websocket events; holds the event name that handlers such as CancelRequestData compare
 * against.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BasicWssEvent {
    @Expose
    @SerializedName("name")
    public String name;
}
