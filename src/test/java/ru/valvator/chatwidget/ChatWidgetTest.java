/*
 * Drives the chat widget under Robolectric as a host app would, through ChatWidgetInstance start
 * and stop, against a ChatWidgetServer on a local URL, and checks what the screens show and what
 * reached the server. Tests call startChat, which waits for the listener to add one entry to
 * results and returns the intent the widget started, then build that screen with open. open keeps
 * each controller at the head of screens, so tearDown destroys screens newest first. setUp seeds
 * users, a doctor and request 42 and clears the widget's static fields. await, texts, click and
 * type read and drive view trees while letting the main looper run queued work.
 */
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
import org.robolectric.shadows.ShadowDialog;

import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.ui.MelbeVexActivity;
import ru.valvator.chatwidget.ui.call.CallDialogActivity;
import ru.valvator.chatwidget.ui.call.OpentokActivity;
import ru.valvator.chatwidget.ui.chat.ChatActivity;
import ru.valvator.chatwidget.ui.chat.ChatInvitationActivity;
import ru.valvator.chatwidget.ui.chat.RateDoctorActivity;
import ru.valvator.chatwidget.ui.chat.survey.SurveyActivity;
import ru.valvator.chatwidget.ui.document.DocumentActivity;
import ru.valvator.chatwidget.ui.image.ImageActivity;
import ru.valvator.chatwidget.ui.license.LicenseActivity;
import ru.valvator.chatwidget.ui.support.SupportActivity;

/** The widget as a host starts it, against the stand-in chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatWidgetTest {

    /**
     * Made anew in setUp and shut down in tearDown, so each test starts with only the data setUp
     * seeds plus what the test adds.
     */
    private ChatWidgetServer server;
    private Application app;
    /**
     * Holds one entry per listener callback in arrival order: the string "success" or the
     * ErrorCode itself. Tests compare it through toString, so three errors read as
     * "[NOT_YOUR_REQUEST, USER_DISABLED, USER_NOT_LOGGED_IN]".
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Passed to every start; startChat counts the entries added here to know that a start has
     * finished, whether it succeeded or failed.
     */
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

    /**
     * Seeds three users, one doctor and request 42, points the widget at this server, then clears
     * static fields that would otherwise carry state from an earlier test into this one.
     */
    @Before
    public void setUp() throws Exception {
        server = new ChatWidgetServer();
        // The widget reads its server address from this system property, so a test can repoint it;
        // the rejection test sets an unreachable address to get REQUEST_FAILURE.
        System.setProperty(CallKeepAlive.SERVER_URL_PROPERTY, server.url());
        server.addUser("token-anna", "7", "Anna", false);
        server.addUser("token-boris", "8", "Boris", false);
        // Only this user is added with the flag set, and the rejection test expects USER_DISABLED
        // for its token.
        server.addUser("token-off", "9", "Vera", true);
        server.addDoctor("3", "Ivan", "Petrov", "therapist");
        // Request 42 belongs to user 7 (Anna) with doctor 3, so Boris, user 8, is refused with
        // NOT_YOUR_REQUEST.
        server.addRequest("42", "7", "3");
        app = RuntimeEnvironment.getApplication();
        // One widget and one broadcast manager per process: each test is a new process.
        java.lang.reflect.Field widget = ChatWidgetInstance.class.getDeclaredField("instance");
        // getDeclaredField together with setAccessible(true) lets the test write these static
        // fields whatever their access modifier.
        widget.setAccessible(true);
        widget.set(null, null);
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // BaseWidgetActivity keeps two static fields: "started" is set back to 0 and "resumed" to
        // null.
        for (String name : new String[]{"started", "resumed"}) {
            java.lang.reflect.Field screens = ru.valvator.chatwidget.ui.base.BaseWidgetActivity.class.getDeclaredField(name);
            screens.setAccessible(true);
            screens.set(null, name.equals("started") ? (Object) 0 : null);
        }
        java.lang.reflect.Field chatVisible = ChatActivity.class.getDeclaredField("visible");
        chatVisible.setAccessible(true);
        // Reset here because aChatOpenedOverAnotherKeepsItsBroadcastsWhenTheOlderStops asserts
        // ChatActivity.isVisible(), which must reflect only the screens of the current test.
        chatVisible.set(null, false);
    }

    /**
     * Screens are destroyed first, from the newest down, since open inserts each at index 0. The
     * widget is then stopped through getInstance(app), and the server goes last.
     */
    @After
    public void tearDown() throws Exception {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) screen.pause().stop().destroy();
        ChatWidgetInstance.getInstance(app).stop();
        server.shutdown();
    }

    /**
     * Polls the condition up to 1000 times, sleeping 10 ms and idling the main looper between
     * tries, so about ten seconds before it gives up. Idling runs posted callbacks and local
     * broadcasts that would never run otherwise under Robolectric's paused looper. The final
     * assertTrue checks the condition once more and fails with "timed out".
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Snapshots the result count, starts request 42 with the given token, and waits until the
     * listener adds exactly one more entry. It then takes the next activity the application
     * started, which is null when the start failed and launched nothing.
     */
    private Intent startChat(String token) throws Exception {
        final int before = results.size();
        ChatWidgetInstance.getInstance(app).start(token, "42", listener);
        await(() -> results.size() > before);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * EditText is tested before TextView because it is a TextView subclass; this leaves typed
     * input out of the text. Buttons, also TextViews, contribute their labels. Each leaf adds one
     * line, so a group holding a TextView "Doctor: Hello" and an ImageView yields "Doctor:
     * Hello\n[picture]\n". Other leaf views add nothing.
     */
    static String texts(View view) {
        if (view instanceof EditText) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        if (view instanceof android.widget.ImageView) return "[picture]\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Clicks the view that shows the text. */
    static void click(View root, String text) {
        // findViewsWithText matches TextViews whose text contains the given text, ignoring case,
        // so the first hit in tree order is clicked; pass text that no earlier view also contains.
        // On no match the failure message shows the whole visible text of root.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text + " in " + texts(root), !found.isEmpty());
        found.get(0).performClick();
    }

    /** Types into the n-th text field. */
    static void type(View root, int n, String text) {
        ArrayList<View> fields = new ArrayList<>();
        root.getRootView().findViewsWithText(fields, "", View.FIND_VIEWS_WITH_TEXT);
        fields.clear();
        // collect fills the list with the EditTexts under root in depth-first, pre-order order,
        // and n indexes that order. With fewer than n + 1 fields, get throws
        // IndexOutOfBoundsException.
        collect(root, fields);
        ((EditText) fields.get(n)).setText(text);
    }

    /**
     * Adds a view before its children and visits children in index order, which fixes the
     * numbering that type uses.
     */
    private static void collect(View view, List<View> fields) {
        if (view instanceof EditText) fields.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), fields);
        }
    }

    /**
     * Newest controller at index 0: get(0) is the screen opened last, and remove(1) takes the one
     * just under it, which tests use to end an older screen while a newer one stays.
     */
    private final List<org.robolectric.android.controller.ActivityController<?>> screens = new ArrayList<>();

    /**
     * Fails at once if the intent targets another class, and throws if the intent is null or has
     * no component. setup() takes the activity through create, start and resume to visible before
     * it is returned.
     */
    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(0, screen);
        return screen.get();
    }

    @Test
    public void startOpensTheChatOfAnAcceptedRequest() throws Exception {
        // The returned intent carries the request and its doctor as extras, here "42" and "3" from
        // setUp.
        Intent intent = startChat("token-anna");
        assertEquals("[success]", results.toString());
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("extra_request_id"));
        assertEquals("3", intent.getStringExtra("extra_doctor_id"));
    }

    @Test
    public void rejectedStartsReportTheirErrorCodes() throws Exception {
        // Each refused start adds one error, in start order, so the list of three codes lines up
        // with these three tokens.
        startChat("token-boris");
        startChat("token-off");
        startChat("no-such-token");
        assertEquals("[NOT_YOUR_REQUEST, USER_DISABLED, USER_NOT_LOGGED_IN]", results.toString());
        // Port 1 on the local host is unreachable, so this fourth start fails in the network and
        // adds REQUEST_FAILURE at index 3.
        System.setProperty(CallKeepAlive.SERVER_URL_PROPERTY, "http://127.0.0.1:1/");
        startChat("token-anna");
        assertEquals(ErrorCode.REQUEST_FAILURE, results.get(3));
    }

    @Test
    public void chatSendsTextsAndShowsTheDoctorsMessages() throws Exception {
        // Said before the chat starts, so "Hello" reaches the chat only as part of the loaded log.
        server.doctorSays("42", "Hello");
        startChat("token-boris"); // refused: its socket must not carry on into the next start
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        final View content = chat.findViewById(R.id.chatwidget_chat_fragment_container);
        // The chat's log is loaded (it would replace a message sent before it came).
        await(() -> texts(content).contains("Petrov Ivan") && texts(content).contains("Doctor: Hello"));

        List<View> found = new ArrayList<>();
        // found is an ArrayList, so the cast through List<?> succeeds at run time and satisfies
        // findViewsWithText's parameter type.
        content.findViewsWithText((ArrayList<View>) (List<?>) found, "Send", View.FIND_VIEWS_WITH_TEXT);
        // Assumes the text field is the first child of the Send button's parent.
        EditText input = (EditText) ((ViewGroup) found.get(0).getParent()).getChildAt(0);
        input.setText("My head aches");
        found.get(0).performClick();
        await(() -> texts(content).contains("You: My head aches"));

        server.doctorSays("42", "Since when?");
        await(() -> texts(content).contains("Doctor: Since when?"));
        // split with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces. The
        // assertion therefore means the sent text is shown exactly once, even after the doctor's
        // next message has arrived.
        assertEquals(1, texts(content).split("You: My head aches", -1).length - 1);
    }

    @Test
    public void stopDisconnectsAndClosesTheWidgetsScreens() throws Exception {
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        chat.onOpenLicense();
        LicenseActivity licence = open(LicenseActivity.class, shadowOf(chat).getNextStartedActivity());
        // sockets("7") counts the open sockets of user 7. Waiting for one makes sure the widget is
        // connected before stop is checked.
        await(() -> server.sockets("7") == 1);
        ChatWidgetInstance.getInstance(app).stop();
        // The broadcast reaches the screens on the main looper, which await idles.
        await(() -> server.sockets("7") == 0 && chat.isFinishing() && licence.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void chatConnectsAgainAfterTheServerClosedItsSocket() throws Exception {
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        final View content = chat.findViewById(R.id.chatwidget_chat_fragment_container);
        await(() -> server.sockets("7") == 1);
        // The server closes the socket; the widget answers the close, so both sides end it.
        java.lang.reflect.Field sockets = ChatWidgetServer.class.getDeclaredField("sockets");
        sockets.setAccessible(true);
        synchronized (server) {
            for (okhttp3.WebSocket socket : ((java.util.Map<String, List<okhttp3.WebSocket>>) sockets.get(server)).get("7")) socket.close(1001, null);
        }
        await(() -> server.sockets("7") == 0);
        // A connectivity change connects it again, and the doctor's messages reach the chat.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> server.sockets("7") == 1);
        server.doctorSays("42", "Are you still there?");
        await(() -> texts(content).contains("Doctor: Are you still there?"));
    }

    @Test
    public void surveyRefusesAnEmptyAnswerAndItsSymptomCheckerFollowsTheFoundSymptoms() throws Exception {
        server.startSurvey("42");
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        // The chat opens the survey screen by itself once request 42's survey status arrives, so
        // the test waits for that start instead of opening it directly.
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        SurveyActivity survey = open(SurveyActivity.class, shadowOf(chat).getNextStartedActivity());
        final View form = survey.findViewById(R.id.chatwidget_activity_survey_container);
        await(() -> texts(form).contains("What is your name?"));
        click(form, "Next");
        // A fixed wait, unlike await, because the check is that nothing happens: an empty answer
        // must send no request, and the server still holds zero answers afterwards.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.surveyAnswers("42").size());
        type(form, 0, "Anna");
        next(form, "How should the doctor reach you?");
        assertEquals("Anna", server.surveyAnswers("42").get(0).get("name"));
        // The counter shows the question's position among eight, so after one answer it reads 2.
        assertEquals("Question 2 of 8", ((TextView) survey.findViewById(R.id.chatwidget_activity_survey_question_number)).getText().toString());
        type(form, 0, "By phone");
        next(form, "Your age and gender");
        // Going back and answering again replaces the stored answer at the same index: answer 1
        // ends as "By video", not "By phone".
        survey.findViewById(R.id.chatwidget_activity_survey_back).performClick();
        await(() -> texts(form).contains("How should the doctor reach you?"));
        type(form, 0, "By video");
        next(form, "Your age and gender");
        assertEquals("By video", server.surveyAnswers("42").get(1).get("answer"));
        type(form, 0, "34");
        click(form, "female");
        next(form, "Find your symptoms");
        for (String symptom : new String[]{"Headache", "Fever"}) {
            // Types only the first three letters, such as "Hea" for Headache, so the symptom shows
            // up only through the search result before it is clicked.
            type(form, 0, symptom.substring(0, 3));
            click(form, "Search");
            await(() -> texts(form).contains(symptom));
            click(form, symptom);
        }
        next(form, "Do you also have any of these?");
        // The two picked symptoms are sent as one comma-joined id list, in click order.
        assertEquals("s_1,s_2", server.surveyAnswers("42").get(3).get("ids"));
        // The follow-up suggestions appear in this order, one line each, as texts lays them out.
        assertTrue(texts(form).contains("Muscle pain\nFatigue\nCough\nRunny nose\n"));
        click(form, "Muscle pain");
        next(form, "Which of these troubles you most?");
        click(form, "Fever");
        next(form, "Do you have this: Abdominal pain?");
        click(form, "No");
        next(form, "Anything else the doctor should know?");
        assertEquals("Influenza", server.likelyCondition("42"));
        // The document screen's result is delivered by hand with a file id the server just stored,
        // standing for a user's pick.
        survey.openDocumentScreen();
        shadowOf(survey).receiveResult(shadowOf(survey).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("extra_file_id", server.addDocument("7", "scan.pdf", new byte[]{1})));
        await(() -> texts(form).contains("Attached files: 1"));
        click(form, "Send");
        await(() -> texts(form).contains("The questionnaire is complete."));
        server.doctorOnDuty("42", "3");
        await(() -> {
            // Each poll advances the looper clock by one second, so delayed tasks posted after the
            // doctor's arrival run and the survey can close.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return survey.isFinishing();
        });
    }

    @Test
    public void aSurveyWithoutAStatusClosesAndAnOlderOneLeavesTheNewersBroadcasts() throws Exception {
        // Opened before any status is loaded, the survey screen only closes.
        assertTrue(open(SurveyActivity.class, new Intent(app, SurveyActivity.class)).isFinishing());
        server.startSurvey("42");
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        // Both surveys come from the same intent. The older one, now at index 1, is then torn
        // down, and the newer must still get broadcasts after it.
        open(SurveyActivity.class, intent);
        SurveyActivity newer = open(SurveyActivity.class, intent);
        screens.remove(1).pause().stop().destroy();
        // A cancelled request closes the survey that is left.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app)
                .sendBroadcast(new Intent("ru.valvator.chatwidget.filter.activity.close_survey_intent"));
        await(newer::isFinishing);
    }

    /** Sends the question's answer and waits for the next question. */
    private static void next(View form, String question) throws Exception {
        click(form, "Next");
        await(() -> texts(form).contains(question));
    }

    @Test
    public void melbeVexCallLogsInWithTheServersTokenAndEnds() throws Exception {
        open(ChatActivity.class, startChat("token-anna"));
        // Cleared so that the next started activity can only come from the incoming call.
        shadowOf(app).clearNextStartedActivities();
        // Granted beforehand so the call screens find the microphone and camera permissions
        // already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        // doctorCalls returns the conversation's number, which later server queries use to read
        // its status.
        int conversation = server.doctorCalls("42", "melbevex");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        open(CallDialogActivity.class, shadowOf(app).getNextStartedActivity());
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("serving", server.conversationStatus(conversation));
        MelbeVexActivity call = open(MelbeVexActivity.class, shadowOf(app).getNextStartedActivity());
        CallState state = ru.valvator.chatwidget.core.manager.CallManager.getInstance().session.getCallState();
        // The session's call state must hold the state code 3 once the call screen is open.
        assertEquals(3, state.getState());
        call.findViewById(R.id.chatwidget_rtc_manage_switch_audio).performClick();
        assertTrue(!state.isAudioEnabled());
        call.findViewById(R.id.chatwidget_rtc_manage_end_call).performClick();
        await(() -> "finished".equals(server.conversationStatus(conversation)) && call.isFinishing());
    }

    @Test
    public void supportSendsTheFormOfTheSignedInUser() throws Exception {
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        // Waits for the call manager to report a login, so the support form can be filled with the
        // signed-in user's details.
        await(() -> ru.valvator.chatwidget.core.manager.CallManager.getInstance().isLoggedIn());
        chat.onOpenSupport();
        SupportActivity support = open(SupportActivity.class, shadowOf(chat).getNextStartedActivity());
        View form = support.findViewById(R.id.chatwidget_support_fragment_container);
        // Field index 3 is the fourth EditText in depth-first order. The other fields are left as
        // the form fills them.
        type(form, 3, "Cannot attach a file");
        click(form, "Send");
        await(() -> server.enquiries().size() == 1 && support.isFinishing());
        // The subject is built from the request number and the email from user id 7.
        assertEquals("Consultation No. 42", server.enquiries().get(0).get("subject"));
        assertEquals("7@example.org", server.enquiries().get(0).get("email"));
    }

    @Test
    public void licenceShowsTheServersText() throws Exception {
        // Set before the chat starts, so the licence screen loads this text from the server.
        server.setText("license", "Terms of the consultation service");
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        chat.onOpenLicense();
        LicenseActivity licence = open(LicenseActivity.class, shadowOf(chat).getNextStartedActivity());
        await(() -> texts(licence.findViewById(R.id.chatwidget_license_fragment_container)).contains("Terms of the consultation service"));
    }

    @Test
    public void ratingOfTheCompletedRequestSendsTheStars() throws Exception {
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        await(() -> server.sockets("7") == 1);
        // Called directly on the chat, which responds by starting the rating screen.
        chat.onRequestCompleted();
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        RateDoctorActivity rate = open(RateDoctorActivity.class, shadowOf(chat).getNextStartedActivity());
        await(() -> ((TextView) rate.findViewById(R.id.chatwidget_rate_doctor_name)).getText().toString().equals("Petrov Ivan"));
        ((ViewGroup) rate.findViewById(R.id.chatwidget_rate_doctor_star_container)).getChildAt(3).performClick();
        rate.findViewById(R.id.chatwidget_rate_doctor_submit).performClick();
        await(() -> "4".equals(server.resolution("42")) && rate.isFinishing());
    }

    @Test
    public void ratingKeepsItsStarsWhenTheScreenIsRecreated() throws Exception {
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        await(() -> server.sockets("7") == 1);
        chat.onRequestCompleted();
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        RateDoctorActivity rate = open(RateDoctorActivity.class, shadowOf(chat).getNextStartedActivity());
        ((ViewGroup) rate.findViewById(R.id.chatwidget_rate_doctor_star_container)).getChildAt(3).performClick();
        // The device turns: the screen is made anew from its saved state.
        final RateDoctorActivity turned = (RateDoctorActivity) screens.get(0).recreate().get();
        turned.findViewById(R.id.chatwidget_rate_doctor_submit).performClick();
        await(() -> "4".equals(server.resolution("42")) && turned.isFinishing());
    }

    @Test
    public void signedOutChatClosesWithAnInfoDialog() throws Exception {
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        // After this, the server no longer accepts Anna's token, so the next request the chat
        // sends fails.
        server.signOut("token-anna");
        chat.onSendText("Hello?");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ru.valvator.chatwidget.ui.dialog.InfoDialogActivity info = open(ru.valvator.chatwidget.ui.dialog.InfoDialogActivity.class, shadowOf(app).getNextStartedActivity());
        assertTrue(chat.isFinishing());
        // The chat sits at index 1 because the dialog screen was inserted at index 0 after it.
        screens.remove(1).pause().stop().destroy(); // Android ends the chat once the dialog shows; the dialog stays
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!info.isFinishing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
    }

    @Test
    public void aChatOpenedOverAnotherKeepsItsBroadcastsWhenTheOlderStops() throws Exception {
        open(ChatActivity.class, startChat("token-anna"));
        // A second chat screen (as a call screen's chat button opens) starts over the first, which stops after it.
        screens.get(0).pause();
        // The intent carries only the request id, with no doctor id, unlike the one startChat
        // returns.
        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("extra_request_id", "42"));
        screens.remove(1).stop();
        // Stopping the older chat must not reset the visible flag while the newer chat is showing.
        assertTrue(ChatActivity.isVisible());
        server.signOut("token-anna");
        chat.onSendText("Hello?");
        await(chat::isFinishing);
    }

    @Test
    public void documentsAreListedAndDeleted() throws Exception {
        server.addDocument("7", "scan.pdf", new byte[]{1, 2, 3});
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        chat.onOpenDocument();
        DocumentActivity documents = open(DocumentActivity.class, shadowOf(chat).getNextStartedActivity());
        final View list = documents.findViewById(R.id.chatwidget_document_activity_container);
        await(() -> texts(list).contains("scan.pdf"));
        // Deletes the session's first document, which is scan.pdf since user 7 has only that one.
        documents.onDeleteDocument(ru.valvator.chatwidget.core.manager.CallManager.getInstance().session.getDocuments().get(0));
        await(() -> server.documents("7").isEmpty() && !texts(list).contains("scan.pdf"));
    }

    private static byte[] png() {
        // Decodes the embedded base64 text with default flags into the bytes the tests store and
        // serve as a picture document.
        return android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
    }

    @Test
    public void imageViewerShowsAndDownloadsADocument() throws Exception {
        String id = server.addDocument("7", "x-ray.png", png());
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        ImageActivity.startViewer(chat, id, "x-ray.png");
        ImageActivity viewer = open(ImageActivity.class, shadowOf(chat).getNextStartedActivity());
        final android.widget.ImageView image = (android.widget.ImageView)
                ((ViewGroup) viewer.findViewById(R.id.chatwidget_image_activity_container)).getChildAt(0);
        // The picture is loaded asynchronously, so the test waits until the ImageView holds a
        // drawable.
        await(() -> image.getDrawable() != null);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(viewer).clickMenuItem(R.id.chatwidget_menu_action_image_download);
        // The download is expected under the application's external downloads directory, named
        // after the document.
        final java.io.File saved = new java.io.File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "x-ray.png");
        await(saved::exists);
    }

    @Test
    public void doctorsMessageInvitesToTheChat() throws Exception {
        startChat("token-anna");
        shadowOf(app).clearNextStartedActivities();
        // Opened without a chat screen, so the doctor's message arrives while no chat is showing.
        open(LicenseActivity.class, new Intent(app, LicenseActivity.class));
        server.doctorSays("42", "Your tests are ready");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        ChatInvitationActivity invitation = open(ChatInvitationActivity.class, shadowOf(app).getNextStartedActivity());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the invitation starts the chat and then finishes the invitation screen.
        assertEquals(ChatActivity.class.getName(), shadowOf(invitation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(invitation.isFinishing());
    }

    @Test
    public void incomingCallIsTakenAndEnded() throws Exception {
        open(ChatActivity.class, startChat("token-anna"));
        shadowOf(app).clearNextStartedActivities();
        int conversation = server.doctorCalls("42", "opentok");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        CallDialogActivity dialog = open(CallDialogActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("Petrov Ivan", ((TextView) dialog.findViewById(R.id.chatwidget_call_dialog_doctor_name)).getText().toString().trim());
        dialog.findViewById(R.id.chatwidget_call_dialog_take_video).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("serving", server.conversationStatus(conversation));
        OpentokActivity call = open(OpentokActivity.class, shadowOf(app).getNextStartedActivity());
        // Despite the variable's name, this is the switch-camera button; clicking it turns video
        // off in the call state.
        View controls = call.findViewById(R.id.chatwidget_rtc_manage_switch_camera);
        CallState state = ru.valvator.chatwidget.core.manager.CallManager.getInstance().session.getCallState();
        assertTrue(state.isVideoEnabled());
        controls.performClick();
        assertTrue(!state.isVideoEnabled());
        call.findViewById(R.id.chatwidget_rtc_manage_end_call).performClick();
        await(() -> "finished".equals(server.conversationStatus(conversation)) && call.isFinishing());
    }

    @Test
    public void incomingCallIsDeclinedOrTakenWithChat() throws Exception {
        open(ChatActivity.class, startChat("token-anna"));
        // Declines the first call, then takes the second with chat; both conversations end as
        // finished on the server.
        for (int button : new int[]{R.id.chatwidget_call_dialog_drop, R.id.chatwidget_call_dialog_take_chat}) {
            shadowOf(app).clearNextStartedActivities();
            int conversation = server.doctorCalls("42", "opentok");
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            CallDialogActivity dialog = open(CallDialogActivity.class, shadowOf(app).getNextStartedActivity());
            dialog.findViewById(button).performClick();
            await(() -> "finished".equals(server.conversationStatus(conversation)) && dialog.isFinishing());
        }
        // Only the take-with-chat button started a chat: started activities were cleared at the
        // start of its loop pass, and opening the dialog consumed the dialog's own intent.
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryPictureReachesTheChatAsAPictureByItsName() throws Exception {
        final android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/4711");
        // Answers every query on the "media" authority with one row "photo.png". MatrixCursor
        // needs one value per column, so the query must ask for exactly one column or addRow
        // throws.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
                cursor.addRow(new Object[]{"photo.png"});
                return cursor;
            }
            @Override public String getType(android.net.Uri uri) { return "image/png"; }
            @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
            @Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
            @Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
        });
        // The picked URI serves png() bytes, so the chat reads real picture content for it.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png()));
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        final View content = chat.findViewById(R.id.chatwidget_chat_fragment_container);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.onPickMedia();
        // Stands for the gallery returning the picked URI to the chat.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> texts(content).contains("[picture]"));
        List<ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem> items = ru.valvator.chatwidget.core.manager.CallManager.getInstance().session.getItems();
        // The last session item carries the display name from the provider, not the URI.
        assertEquals("photo.png", items.get(items.size() - 1).message);
    }

    @Test
    public void chatAttachesAtMostTenDocumentsAndClosesOnCancel() throws Exception {
        String scan = server.addDocument("7", "scan.pdf", new byte[]{1});
        server.doctorSays("42", "Hello");
        ChatActivity chat = open(ChatActivity.class, startChat("token-anna"));
        final View content = chat.findViewById(R.id.chatwidget_chat_fragment_container);
        // The chat's log is loaded first (it would replace a file attached before it came).
        await(() -> texts(content).contains("Doctor: Hello"));
        ArrayList<String> ids = new ArrayList<>();
        // Eleven ids, one over the limit of ten, so the chat shows the too-many-files toast and
        // attaches nothing.
        for (int i = 0; i < 11; i++) ids.add(scan);
        chat.onOpenDocument();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_file_list_ids", ids));
        assertEquals(app.getString(R.string.chatwidget_toast_too_many_files), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("extra_file_id", scan));
        await(() -> texts(content).contains("You: \uD83D\uDCCE scan.pdf"));
        // Counting as before with split: exactly one occurrence means the rejected batch of eleven
        // added nothing.
        assertEquals(1, texts(content).split("scan.pdf", -1).length - 1);

        chat.onCancelRequest("42");
        final ArrayList<View> send = new ArrayList<>();
        // Waits until no view containing "Send" is left, which means the input area is gone after
        // the cancel.
        await(() -> {
            send.clear();
            content.findViewsWithText(send, "Send", View.FIND_VIEWS_WITH_TEXT);
            return send.isEmpty();
        });
        assertTrue(texts(content).contains("You cancelled the consultation"));
        // The cancel reached the server, which now holds request 42 as canceled_by_user.
        assertEquals("canceled_by_user", server.requestStatus("42"));
    }
}
