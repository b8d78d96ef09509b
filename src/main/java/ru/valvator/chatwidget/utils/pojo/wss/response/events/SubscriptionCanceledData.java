/*
 * Gson model of a websocket event reporting a cancelled subscription. The event carries a nested
 * `Result` with a telecom id, and the file defines an enum that pairs constants with lowercase
 * operator name strings.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class SubscriptionCanceledData extends BasicWssEvent implements WssEventHandler {
    /**
     * Unlike the other events shown, the originator id is parsed as an `Integer`.
     */
    @SerializedName("event_originator_id")
    @Expose
    public Integer eventOriginatorId;
    /**
     * Arguments arrive here as a plain string, not an object.
     */
    @SerializedName("arguments")
    @Expose
    public String arguments;
    @SerializedName("result")
    @Expose
    public Result result;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    /**
     * Each constant stores a lowercase string that `getName` returns. For example,
     * `BEELINE.getName()` yields "beeline".
     */
    public enum TELECOM {
        MEGATON("megafon"), BEELINE("beeline");

        private String name;
        TELECOM(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Holds only the telecom id string from the `result` object.
     */
    public class Result {

        @SerializedName("telecom_id")
        @Expose
        public String telecomId;
    }

    @Override
    public void process(EventContext eventContext) {
        eventContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }
}
