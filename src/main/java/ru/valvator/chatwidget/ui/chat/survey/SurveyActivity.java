/*
 * Runs a survey inside a dialog-styled Android activity and drives it from the survey status held
 * in the CallManager singleton state. Header controls (question number, back, close) are refreshed
 * from that status, a fragment is chosen for the current question, and the activity finishes when
 * the status is missing or not recognised. Server requests go through the CallKeepAlive presenter,
 * and their outcomes arrive as local broadcasts handled by the SurveyReceivers enum, which keeps a
 * static reference to the current activity. While a request is pending the content is swapped for
 * a progress bar; it comes back when a fragment attaches or a receiver reports start or error. A
 * doctor-ready broadcast adds a countdown overlay through WindowManager and finishes the activity
 * when the countdown ends.
 */
package ru.valvator.chatwidget.ui.chat.survey;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.helpers.KeyboardUtils;
import ru.valvator.chatwidget.helpers.PermissionResultHandler;
import ru.valvator.chatwidget.helpers.files.FilePicker;
import ru.valvator.chatwidget.helpers.receiver.CallEventReceiver;
import ru.valvator.chatwidget.helpers.permission.PermissionHelper;
import ru.valvator.chatwidget.ui.base.BaseActivity;
import ru.valvator.chatwidget.ui.chat.survey.infermedica.GroupMultipleFragment;
import ru.valvator.chatwidget.ui.chat.survey.infermedica.GroupSingleFragment;
import ru.valvator.chatwidget.ui.chat.survey.infermedica.SingleFragment;
import ru.valvator.chatwidget.ui.document.DocumentActivity;
import ru.valvator.chatwidget.ui.document.DocumentPickerDialog;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveyStatus;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.AbstractQuestion;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.question.InfermedicaQuestion;

/**
 * The implemented listener interfaces let the dialogs and fragments hosted here call back into
 * this activity, which forwards their actions to the presenter.
 */
public class SurveyActivity extends BaseActivity implements
        CloseSurveyDialog.Listener,
        CommentFragment.Listener,
        ChatFragment.Listener,
        StateSaver,
        DocumentPickerDialog.Listener {

    private static final String TAG = SurveyActivity.class.getName();
    /**
     * Every server call in this activity goes through this presenter, usually with the request id
     * read from CallManager state at call time.
     */
    private final CallKeepAlive presenter = new CallKeepAlive(this);
    private View container;
    private View progressBar;
    private TextView questionNumberView;
    private ImageView backButton;
    private Button closeButton;
    /**
     * A no-argument Handler binds to the looper of the thread constructing the activity, so
     * countdown ticks run on the main thread and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Starts true and turns false once the doctor-ready overlay is shown; after that
     * updateViewsForStatus ignores every status broadcast, so the screen stays frozen during the
     * countdown.
     */
    private boolean statusPending = true;
    /**
     * Non-null from the moment showDoctorReadyToast inflates and adds the overlay until the
     * countdown or onDestroy removes it; onDestroy relies on this to know whether removal is
     * needed.
     */
    private View readyToastView;
    /**
     * Each tick lowers countdown and redraws the text, then either reposts itself one second later
     * or tears down the overlay. Starting from 10, the first tick shows 9 and the tenth tick
     * reaches 0 and finishes the activity, about ten seconds after the overlay appeared.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {

            countdown--;
            updateCountdownText(String.valueOf(countdown));
            if (countdown == 0) {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                readyToastView.setVisibility(View.GONE);
                windowManager.removeView(readyToastView);
                // Cleared after removal so onDestroy, which runs after finish, does not try to
                // remove the same view a second time.
                readyToastView = null;

                finish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Seconds left on the overlay; it is written only by showDoctorReadyToast and countdownTask.
     */
    private int countdown;

    /**
     * Shows the overlay as its own window near the top, 10 percent of the screen height down. It
     * is neither focusable nor touchable, so touches reach the survey beneath, and it keeps the
     * screen on while it counts down.
     */
    private void showDoctorReadyToast() {
        ensureReadyToastView();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.verticalMargin = 0.1f;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(readyToastView, params);

        // The text shows 10 at once, and the first decrement comes only after the first one-second
        // delay.
        countdown = 10;
        updateCountdownText(String.valueOf(countdown));

        handler.postDelayed(countdownTask, 1000);

        statusPending = false;
    }

    /**
     * Fills the seconds into the format string resource; readyToastView must already be inflated,
     * or findViewById would be called on null.
     */
    private void updateCountdownText(String secondsLeft) {
        TextView textView = readyToastView.findViewById(R.id.chatwidget_toast_survey_doctor_ready_text);
        textView.setText(String.format(getString(R.string.chatwidget_toast_survey_doctor_ready), secondsLeft));
    }

    /**
     * When the status is open, the back button is hidden on the first question and shown on later
     * ones. Its listener captures this status snapshot, so it is rebound on every refresh to send
     * the current question id. After a click the content is hidden until the previous question
     * arrives. A complete status hides the button; a null or unrecognised status finishes the
     * activity.
     */
    private void updateBackButton() {
        final SurveyStatus surveyStatus = CallManager.instance().state.survey.getStatus();
        if (surveyStatus != null && surveyStatus.status != null) {
            switch (surveyStatus.status) {
                case "open":
                    if (surveyStatus.question.number.equals(AbstractQuestion.FIRST_QUESTION_NUMBER)) {
                        backButton.setVisibility(View.GONE);
                    } else {
                        backButton.setVisibility(View.VISIBLE);
                    }

                    // Disabling the back button inside setContentVisible(false) prevents a second
                    // previous-question request while this one is pending.
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String requestId = CallManager.instance().state.getRequestId();
                            presenter.goToPreviousQuestion(String.valueOf(surveyStatus.question.id), requestId);

                            setContentVisible(false);
                        }
                    });
                    break;
                case "complete":
                    backButton.setVisibility(View.GONE);
                    break;
                default:
                    finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The close button is shown only while the survey is open; as in the other header updates, a
     * null or unrecognised status finishes the activity.
     */
    private void updateCloseButton() {
        SurveyStatus surveyStatus = CallManager.instance().state.survey.getStatus();

        if (surveyStatus != null && surveyStatus.status != null) {
            switch (surveyStatus.status) {
                case "open":
                    closeButton.setVisibility(View.VISIBLE);
                    break;
                case "complete":
                    closeButton.setVisibility(View.GONE);
                    break;
                default:
                    finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Builds the label from two string resources around the question number and total count;
     * question number 3 of 12 yields prefix, space, 3, space, postfix, space, 12.
     */
    private void updateQuestionNumber() {
        SurveyStatus surveyStatus = CallManager.instance().state.survey.getStatus();
        if (surveyStatus != null && surveyStatus.status != null) {
            switch (surveyStatus.status) {
                case "open":
                    questionNumberView.setVisibility(View.VISIBLE);
                    String text = getString(R.string.chatwidget_question_number_prefix)
                            + " "
                            + surveyStatus.question.number
                            + " "
                            + getString(R.string.chatwidget_question_number_postfix)
                            + " "
                            + surveyStatus.count;
                    questionNumberView.setText(text);
                    break;
                case "complete":
                    questionNumberView.setVisibility(View.GONE);
                    break;
                default:
                    finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The overlay is inflated without a parent because its size and position come from the
     * WindowManager.LayoutParams passed to addView.
     */
    private void ensureReadyToastView() {
        if (readyToastView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            readyToastView = inflater.inflate(R.layout.chatwidget_toast_survey_doctor_ready, null);
        }
    }

    /**
     * Assumes a non-null status with a non-null status string; updateViewsForStatus reaches this
     * only when the header updates did not finish the activity. An open status selects a fragment
     * by question type and then by question id or Infermedica subtype, and combinations not listed
     * here leave the container unchanged. A complete status with a doctor call in the initiated or
     * serving state shows the chat. Any other case closes the screen.
     */
    private void openQuestionScreen() {
        SurveyStatus surveyStatus = CallManager.instance().state.survey.getStatus();

        if (surveyStatus.status.equals("open")) {
            switch (surveyStatus.question.type) {
                case SurveyStatus.TYPE.TEXT:
                    switch (surveyStatus.question.id) {
                        case SurveyStatus.QUESTION_ID.NAME:
                            showFragment(new FirstQuestionFragment(), FirstQuestionFragment.TAG);
                            break;
                        case SurveyStatus.QUESTION_ID.SEARCH_SYMPTOMS:
                            showFragment(new ConfirmQuestionFragment(), ConfirmQuestionFragment.TAG);
                            break;
                    }
                    break;
                case SurveyStatus.TYPE.SELECTION:
                    switch (surveyStatus.question.id) {
                        case SurveyStatus.QUESTION_ID.CONNECTION:
                            showFragment(new TextQuestionFragment(), TextQuestionFragment.TAG);
                            break;
                        case SurveyStatus.QUESTION_ID.GENDER:
                            showFragment(new FormQuestionFragment(), FormQuestionFragment.TAG);
                            break;
                    }
                    break;
                case SurveyStatus.TYPE.INFERMEDICA:
                    // Infermedica questions carry a nested question whose own type string decides
                    // between the single, grouped single and grouped multiple screens.
                    String type = ((InfermedicaQuestion) surveyStatus.question).question.question.type;
                    switch (type) {
                        case "single":
                            showFragment(new SingleFragment(), SingleFragment.TAG);
                            break;
                        case "group_single":
                            showFragment(new GroupSingleFragment(), GroupSingleFragment.TAG);
                            break;
                        case "group_multiple":
                            showFragment(new GroupMultipleFragment(), GroupMultipleFragment.TAG);
                            break;
                    }
                    break;
                case SurveyStatus.TYPE.FILE:
                    showFragment(new CommentFragment(), CommentFragment.TAG);
                    // File questions show the comment screen and, in addition, ask the presenter
                    // for the question with the current request id.
                    String requestId = CallManager.instance().state.getRequestId();
                    presenter.requestQuestion(requestId);
                    break;
            }
        } else if (surveyStatus.status.equals("complete")
                && CallManager.instance().state.getDoctorCall() != null
                && (CallManager.instance().state.getDoctorCall().status.equals("initiated")
                || CallManager.instance().state.getDoctorCall().status.equals("serving"))) {
            showFragment(new ChatFragment(), ChatFragment.TAG);
        } else {
            finish();
        }
    }

    /**
     * The close button finishes the activity and also sends a local broadcast with the chat-finish
     * action, so any receiver registered for that action can close as well.
     */
    private void initViews() {
        questionNumberView = findViewById(R.id.chatwidget_activity_survey_question_number);
        backButton = findViewById(R.id.chatwidget_activity_survey_back);
        container = findViewById(R.id.chatwidget_activity_survey_container);
        progressBar = findViewById(R.id.chatwidget_activity_survey_progress_bar);
        closeButton = findViewById(R.id.chatwidget_survey_close_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent finishIntent = new Intent();
                finishIntent.setAction("ru.valvator.chatwidget.filter.ui.chat_activity_finish");
                LocalBroadcastManager.getInstance(SurveyActivity.this).sendBroadcast(finishIntent);
            }
        });
    }

    /**
     * Confirming in this dialog reaches closeSurvey through the CloseSurveyDialog listener.
     */
    private void showCloseDialog() {
        new CloseSurveyDialog()
                .show(getSupportFragmentManager(), CloseSurveyDialog.TAG);
    }

    private void setContentVisible(boolean visible) {
        new Throwable();
        // The keyboard is hidden on every toggle, so it does not stay over the progress bar or
        // over a newly shown question.
        KeyboardUtils.hideKeyboard(this);
        if (visible) {
            container.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // The back button is enabled only while content is visible, which blocks navigation
            // while a request is in flight.
            backButton.setEnabled(true);
        } else {
            container.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            backButton.setEnabled(false);
        }
    }

    /**
     * The picker opens only when the permission request returns true. Otherwise the outcome
     * arrives in onRequestPermissionsResult under code 10001, which differs from the photo (10000)
     * and gallery (10002) codes so each action can be told apart.
     */
    @Override
    public void pickFile() {
        if (PermissionHelper
                .with(this)
                .request(10001, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FilePicker.getInstance().pickFile(this, true);
        }
    }

    @Override
    public void resendLastAnswer() {
        String requestId = CallManager.instance().state.getRequestId();
        presenter.resendLastAnswer(requestId);
    }

    @Override
    public void takePhoto() {
        if (PermissionHelper
                .with(this)
                .request(10000, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            FilePicker.getInstance().takePhoto(this);
        }
    }

    @Override
    public void attachFromGallery() {
        if (PermissionHelper
                .with(SurveyActivity.this)
                .request(10002, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FilePicker.getInstance().pickImage(SurveyActivity.this, true);
        }
    }

    @Override
    public void showDocumentPicker() {
        // Document upload is offered only when no document is stored in the call state yet.
        boolean provideDocument = CallManager.instance().state.getDocument() == null;
        DocumentPickerDialog dialog = DocumentPickerDialog.newInstance(provideDocument, true, true);
        dialog.show(getSupportFragmentManager(), DocumentPickerDialog.TAG);
    }

    @Override
    public void openDocumentScreen() {
        Intent intent = new Intent(this, DocumentActivity.class);
        // Request code 1000 is the one onActivityResult checks for document ids returned by
        // DocumentActivity.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void sendText(String text) {
        presenter.sendText(text);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void sendAnswerText(String text) {
        String requestId = CallManager.instance().state.getRequestId();
        presenter.sendAnswer(requestId, text);
    }

    @Override
    public void closeSurvey() {
        finish();
    }

    /**
     * The header updates run first because any of them may call finish. The isFinishing check then
     * keeps a fragment transaction from starting on a closing activity. Nothing here runs once
     * statusPending has been cleared by the doctor-ready overlay.
     */
    private void updateViewsForStatus(Boolean needToOpenQuestion) {
        if (statusPending) {
            updateQuestionNumber();
            updateCloseButton();
            updateBackButton();
            if (needToOpenQuestion && !isFinishing()) {
                openQuestionScreen();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to FilePicker first; when it recognises a picked or captured file, the
        // file is uploaded for the current request.
        FilePicker.getInstance().handleResult(this, requestCode, resultCode, data, new FilePicker.Callback() {
            @Override
            public void onFilePicked(Uri uri, String fileName) {
                String requestId = CallManager.instance().state.getRequestId();
                presenter.uploadFile(requestId, uri, fileName, null);
            }
        });
        // A DocumentActivity result holds either a single file id or a list of ids.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("extra_file_id")) {
                String fileId = data.getStringExtra("extra_file_id");
                String requestId = CallManager.instance().state.getRequestId();
                presenter.attachFile(requestId, fileId);
            } else {
                List<String> photoFileIDs = data.getStringArrayListExtra("extra_file_list_ids");
                String requestId = CallManager.instance().state.getRequestId();
                // More than ten ids attaches none and only shows a toast; for example, 11 ids
                // gives the toast, while 10 ids sends ten attachFile calls.
                if (photoFileIDs.size() > 10) {
                    Toast.makeText(SurveyActivity.this, getString(R.string.chatwidget_toast_too_many_files), Toast.LENGTH_SHORT).show();
                }
                else {
                    for (String fileId : photoFileIDs) {
                        presenter.attachFile(requestId, fileId);
                    }
                }
            }
        }
    }

    /**
     * Back never finishes directly; it asks for confirmation through the close dialog, the same as
     * a tap outside the window.
     */
    @Override
    public void onBackPressed() {
        showCloseDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stretches the dialog-styled window to fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Whenever a fragment attaches, including those added by showFragment and those restored
        // after recreation, the progress bar is replaced by content. The false argument limits
        // this to fragments of this manager, not their children.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                super.onFragmentAttached(fm, f, context);

                setContentVisible(true);
            }
        }, false);

        setContentView(R.layout.chatwidget_dialog_activity_survey);
        initViews();
        // Only a fresh start opens a question screen; on recreation the FragmentManager restores
        // the existing fragment, so only the header is refreshed.
        updateViewsForStatus(savedInstanceState == null);
        if (savedInstanceState != null) {
            // Restores whether the progress bar was showing when state was saved; without a saved
            // flag, content is shown.
            setContentVisible(!savedInstanceState.getBoolean("state_extra_hide_content", false));
        }

        // Registered last so broadcasts cannot reach the activity before its views exist; this
        // also takes the receivers over from any earlier instance.
        SurveyReceivers.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A newer instance may already have registered and replaced this one, so receivers are
        // removed only if they still point here.
        if (SurveyReceivers.activity == this) SurveyReceivers.unregister();

        if (readyToastView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The immediate variant removes the overlay synchronously, so the window is gone
            // before the activity is torn down.
            windowManager.removeViewImmediate(readyToastView);
            readyToastView = null;
        }

        // Pending ticks are dropped so countdownTask cannot run against a removed overlay or call
        // finish on a destroyed activity.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Delegates the grant outcome, keyed by the 10000 to 10002 request codes, to the shared
        // permission handler.
        PermissionResultHandler.handle(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The visible progress bar is stored as the hide-content flag that onCreate reads back on
        // recreation.
        outState.putBoolean("state_extra_hide_content", progressBar.getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press outside the window opens the dialog, and returning true consumes
        // it so the rest of that gesture does not trigger it again.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(SurveyActivity.this, event)) {
            showCloseDialog();
            return true;
        }

        return super.onTouchEvent(event);
    }

    // True when the touch lies outside the dialog window, allowing for the touch slop.
    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Coordinates are relative to the window, so anything negative or past the decor size is
        // outside. With a slop of 16 and a width of 800, x = 810 still counts as inside, while x =
        // 817 counts as outside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Replace keeps a single question fragment in the container. The commit is asynchronous, and
     * the attach callback registered in onCreate shows the content once the fragment is added.
     */
    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.chatwidget_activity_survey_container, fragment, tag)
                .commit();
    }

    /**
     * Saves the request id and the presenter's own state, then hides content so the screen shows
     * progress until the request state is used again.
     */
    @Override
    public void saveRequestState(Bundle outState) {
        outState.putString("request_id", CallManager.instance().state.getRequestId());
        presenter.saveState(outState);
        setContentVisible(false);
    }

    // Local broadcast receivers bound to the currently shown survey activity.
    private enum SurveyReceivers {

        /**
         * A doctor-ready broadcast starts the countdown overlay on the current activity.
         */
        DOCTOR_READY(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        activity.showDoctorReadyToast();
                    }
                },
                new IntentFilter("ru.valvator.chatwidget.filter.ui.doctor_is_ready")),

        /**
         * Follows the survey-status request. On start the content is shown, and on finish the
         * header is refreshed and a question screen opened. Errors show the content, and error
         * code "382" additionally triggers the same refresh as a finished request.
         */
        SURVEY_RECEIVER(new CallEventReceiver() {
            @Override
            public void onStarted(Context context, Intent intent) {
                super.onStarted(context, intent);
                activity.setContentVisible(true);
            }

            @Override
            public void onFinished(Context context, Intent intent) {
                activity.updateViewsForStatus(true);
            }

            @Override
            public void onError(Context context, Intent intent) {
                super.onError(context, intent);
                activity.setContentVisible(true);

                String errorCode = intent.getStringExtra("extra_error_code");

                if (errorCode.equals("382")) {
                    activity.updateViewsForStatus(true);
                }
            }
        },
                new IntentFilter("ru.valvator.chatwidget.filter.get_survey_status_intent")),

        /**
         * Closes the current survey activity when asked from elsewhere in the widget.
         */
        SURVEY_CLOSE_RECEIVER(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                activity.finish();
            }
        },
                new IntentFilter("ru.valvator.chatwidget.filter.activity.close_survey_intent")),

        /**
         * Follows answer submission and shows the content on start and on error; a finished answer
         * does nothing here.
         */
        ANSWER_RECEIVER(new CallEventReceiver() {
            @Override
            public void onStarted(Context context, Intent intent) {
                super.onStarted(context, intent);
                activity.setContentVisible(true);
            }

            @Override
            public void onFinished(Context context, Intent intent) {

            }

            @Override
            public void onError(Context context, Intent intent) {
                super.onError(context, intent);
                activity.setContentVisible(true);
            }
        },
                new IntentFilter("ru.valvator.chatwidget.filter.survey_answer"));

        final BroadcastReceiver receiver;
        final IntentFilter filter;
        /**
         * The enum constants live for the whole process while activities come and go, so the
         * current activity is kept in this single static field, which every receiver reads at
         * delivery time.
         */
        static SurveyActivity activity;

        SurveyReceivers(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }

        /**
         * The same receiver objects are reused for every activity, so any earlier registration is
         * removed before the new activity takes over and the receivers are registered again.
         */
        static void register(SurveyActivity activity) {
            if (SurveyReceivers.activity != null) {
                unregister();
            }
            SurveyReceivers.activity = activity;
            for (SurveyReceivers r : values()) {
                LocalBroadcastManager.getInstance(SurveyReceivers.activity).registerReceiver(r.receiver, r.filter);
            }
        }

        /**
         * Needs activity to be non-null, because its context is used to get the
         * LocalBroadcastManager; afterwards the field is cleared so receivers no longer point at a
         * finished activity.
         */
        static void unregister() {
            for (SurveyReceivers r : values()) {
                LocalBroadcastManager.getInstance(SurveyReceivers.activity).unregisterReceiver(r.receiver);
            }
            activity = null;
        }
    }
}
