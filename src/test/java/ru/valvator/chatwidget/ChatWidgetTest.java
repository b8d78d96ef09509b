package ru.valvator.chatwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import chatserver.ChatWidgetServer;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.ui.chat.ChatActivity;

/** The widget as a host starts it, against the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatWidgetTest {

    private ChatWidgetServer server;
    private Application app;
    private final List<Object> results = new ArrayList<>();

    private final OnChatLoadListener listener = new OnChatLoadListener() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onError(ErrorCode errorCode) {
            results.add(errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ChatWidgetServer();
        System.setProperty(CallKeepAlive.SERVER_URL_PROPERTY, server.url());
        server.addUser("token-anna", "7", "Anna", false);
        server.addUser("token-boris", "8", "Boris", false);
        server.addUser("token-off", "9", "Vera", true);
        server.addDoctor("3", "Ivan", "Petrov", "therapist");
        server.addRequest("42", "7", "3");
        app = RuntimeEnvironment.getApplication();
        // One widget and one broadcast manager per process: each test is a new process.
        java.lang.reflect.Field widget = ChatWidgetInstance.class.getDeclaredField("instance");
        widget.setAccessible(true);
        widget.set(null, null);
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        ChatWidgetInstance.getInstance(app).stop();
        server.shutdown();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    private Intent startChat(String token) throws Exception {
        final int before = results.size();
        ChatWidgetInstance.getInstance(app).start(token, "42", listener);
        await(() -> results.size() > before);
        return shadowOf(app).getNextStartedActivity();
    }

    static String texts(View view) {
        if (view instanceof EditText) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void startOpensTheChatOfAnAcceptedRequest() throws Exception {
        Intent intent = startChat("token-anna");
        assertEquals("[success]", results.toString());
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("extra_request_id"));
        assertEquals("3", intent.getStringExtra("extra_doctor_id"));
    }

    @Test
    public void rejectedStartsReportTheirErrorCodes() throws Exception {
        startChat("token-boris");
        startChat("token-off");
        startChat("no-such-token");
        assertEquals("[NOT_YOUR_REQUEST, USER_DISABLED, USER_NOT_LOGGED_IN]", results.toString());
        System.setProperty(CallKeepAlive.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        startChat("token-anna");
        assertEquals(ErrorCode.REQUEST_FAILURE, results.get(3));
    }

    @Test
    public void chatSendsTextsAndShowsTheDoctorsMessages() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, startChat("token-anna")).setup().get();
        final View content = chat.findViewById(R.id.chatwidget_chat_fragment_container);
        await(() -> texts(content).contains("Petrov Ivan"));

        List<View> found = new ArrayList<>();
        content.findViewsWithText((ArrayList<View>) (List<?>) found, "Send", View.FIND_VIEWS_WITH_TEXT);
        EditText input = (EditText) ((ViewGroup) found.get(0).getParent()).getChildAt(0);
        input.setText("My head aches");
        found.get(0).performClick();
        await(() -> texts(content).contains("You: My head aches"));

        server.doctorSays("42", "Since when?");
        await(() -> texts(content).contains("Doctor: Since when?"));
        assertEquals(1, texts(content).split("You: My head aches", -1).length - 1);
    }

    @Test
    public void stopDisconnects() throws Exception {
        startChat("token-anna");
        await(() -> server.sockets("7") == 1);
        ChatWidgetInstance.getInstance(app).stop();
        await(() -> server.sockets("7") == 0);
    }
}
