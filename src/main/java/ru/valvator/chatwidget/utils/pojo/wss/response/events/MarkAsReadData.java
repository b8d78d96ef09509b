/*
 * Handles a read-receipt event. It posts a single check to the handler: if the chat's current
 * request id equals the result's request id, every item in that chat is marked read. Nothing else
 * happens, so receipts for other requests are dropped without effect.
 */
package ru.valvator.chatwidget.utils.pojo.wss.response.events;

import android.os.Handler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.connection.events.EventContext;
import ru.valvator.chatwidget.connection.events.WssEventHandler;
import ru.valvator.chatwidget.utils.pojo.wss.response.BasicWssEvent;

public class MarkAsReadData extends BasicWssEvent implements WssEventHandler {

    public static class MarkAsReadArguments {

        @Expose
        @SerializedName("opponent_id")
        public String opponentId;

        @Expose
        @SerializedName("request_id")
        public String requestId;

        @Expose
        @SerializedName("last_mark_as_read_timestamp")
        public Integer lastMarkAsReadTimestamp;

        @Expose
        @SerializedName("count")
        public Integer count;

    }

    public static class MarkAsReadResult {

        @Expose
        @SerializedName("request_id")
        public String requestId;

    }

    @Expose
    @SerializedName("arguments")
    public MarkAsReadArguments arguments;

    /**
     * Only result.requestId decides the match. The requestId inside arguments is not compared.
     */
    @Expose
    @SerializedName("result")
    private MarkAsReadResult result;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    @Expose
    @SerializedName("event_originator_id")
    public String eventOriginatorId;

    public MarkAsReadData() {
        super();
    }

    /**
     * The current request id is looked up when the runnable runs, so it reflects whichever chat is
     * open at that moment, not at arrival.
     */
    private void setChatItemsAsRead(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String currentRequestId = CallManager.instance().chat.getCurrentRequestId();
                // The null check guards the case where no chat is open. In that case nothing is
                // marked.
                if (currentRequestId != null &&
                        currentRequestId.equals(result.requestId)) {
                    // Marks the whole chat as read. It does not stop at lastMarkAsReadTimestamp or
                    // count from the arguments.
                    CallManager.instance().chat.markAllAsRead();
                }
            }
        });
    }

    @Override
    public void process(EventContext eventContext) {
        setChatItemsAsRead(eventContext.handler());
    }

}
