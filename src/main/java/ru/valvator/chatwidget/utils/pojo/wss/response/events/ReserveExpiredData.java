/*
 * Binds a reserve-expiry event. The reserve id, hostname, numeric timestamp, id and caller arrive
 * in both arguments and result, and result also carries a notification id. The outer event keeps
 * its own string timestamp. The handler body is empty, so receiving this event changes no reserve
 * or consult state and posts nothing to the Handler.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class ReserveExpiredData extends BasicWssEvent implements WssEventHandler {

    public static class Arguments {

        @Expose
        @SerializedName("reserve_id")
        public String reserveId;

        @Expose
        @SerializedName("hostname")
        public String hostname;

        /**
         * Bound as an Integer inside arguments, while the outer event's timestamp under the same
         * key is a String.
         */
        @Expose
        @SerializedName("timestamp")
        public Integer timestamp;

        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("caller")
        public String caller;

    }

    public static class Result {

        @Expose
        @SerializedName("reserve_id")
        public String reserveId;

        @Expose
        @SerializedName("hostname")
        public String hostname;

        @Expose
        @SerializedName("timestamp")
        public Integer timestamp;

        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("caller")
        public String caller;

        /**
         * Only result carries a notification id; arguments has no such key.
         */
        @Expose
        @SerializedName("notification_id")
        public Integer notificationId;
    }

    @Expose
    @SerializedName("arguments")
    public Arguments arguments;

    @Expose
    @SerializedName("result")
    public Result result;

    @Expose
    @SerializedName("event_originator_id")
    public String eventOriginatorId;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    /**
     * Empty body: the event is parsed and dispatched here, but handling it leaves all CallManager
     * state as it was.
     */
    @Override
    public void process(final EventContext eventContext) {
    }
}
