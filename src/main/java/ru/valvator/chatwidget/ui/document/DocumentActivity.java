/*
 * Hosts a DocumentListFragment and answers its callbacks, those of the picker dialog, and those of
 * the rename dialog. Delete, download, save and upload work goes to one CallKeepAlive bound to
 * this activity. Picking files or taking photos first passes a runtime permission check. When the
 * activity was started for a result, opening, editing or selecting documents returns their ids to
 * the caller and finishes. Otherwise the activity opens the viewer or the rename dialog. While
 * started, it listens for the local delete_document broadcast and reloads the list.
 */
package ru.valvator.chatwidget.ui.document;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.helpers.PendingRequestArgs;
import ru.valvator.chatwidget.helpers.PermissionResultHandler;
import ru.valvator.chatwidget.helpers.files.FilePicker;
import ru.valvator.chatwidget.helpers.receiver.CallEventReceiver;
import ru.valvator.chatwidget.helpers.permission.PermissionHelper;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.chat.DocumentNameDialog;
import ru.valvator.chatwidget.ui.image.ImageActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.Document;

/**
 * Используется для управления файлами
 * <p>
 * Используется для выбора файла
 */
public class DocumentActivity extends BaseWidgetActivity implements
        DocumentNameDialog.DocumentNameListener,
        DocumentPickerDialog.DocumentPickerListener,
        DocumentListFragment.DocumentListListener {

    /**
     * Every document operation in this activity goes through this single controller, which is
     * built with the activity itself.
     */
    private final CallKeepAlive documentController = new CallKeepAlive(this);

    private Toolbar toolbar;

    // BroadcastReceivers

    private BroadcastReceiver deleteReceiver = new CallEventReceiver() {
        @Override
        public void onReceiveEvent(Context context, Intent intent) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.chatwidget_document_activity_container);
            if (fragment instanceof DocumentListFragment) {
                ((DocumentListFragment) fragment).reload();
            }
        }
    };

    // LifeCycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatwidget_activity_document);
        initToolbar();
        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores it, and adding it again would stack a second list in the container.
        if (savedInstanceState == null) {
            DocumentListFragment fragment = new DocumentListFragment();
            Bundle args = new Bundle();
            args.putBoolean("extra_for_chat", true);
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.chatwidget_document_activity_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are forwarded unchanged to PermissionResultHandler. This class does no
        // per-request-code handling of its own.
        PermissionResultHandler.handle(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver,
                new IntentFilter("ru.valvator.chatwidget.filter.delete_document"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering mirrors the registration in onStart, so delete events reach the list only
        // while the activity is started.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
    }

    // Toolbar
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.chatwidget_toolbar);
        toolbar.setNavigationIcon(R.drawable.chatwidget_ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    // DocumentList callbacks

    @Override
    public void onCreateFolder() {
        // The first flag is true exactly when CallManager has no current call. The other two flags
        // are fixed at true and false.
        DocumentPickerDialog
                .newInstance(
                        CallManager.getInstance().call.getCurrent() == null, true, false)
                .show(getSupportFragmentManager(), DocumentPickerDialog.TAG);
    }

    @Override
    public void onItemAction(int position) {
        documentController.handleAction(position);
    }

    @Override
    public void onOpenDocument(Document document) {
        // getCallingActivity is null when the activity was launched with plain startActivity. In
        // that case the document opens in the viewer's delete mode. Otherwise the document is
        // handed back to the caller as the result.
        if (getCallingActivity() == null) {
            ImageActivity.startForDelete(DocumentActivity.this, document.id, document.userFilename);
        } else {
            finishWithDocument(document);
        }
    }

    @Override
    public void onEditDocument(Document document) {
        // The same split applies here. Without a caller, a rename dialog opens, seeded with the
        // document's id and user filename. With a caller, the document is returned instead.
        if (getCallingActivity() == null) {
            Bundle args = new Bundle();
            args.putString("extra_id", document.id);
            args.putString("extra_name", document.userFilename);
            DocumentNameDialog dialog = new DocumentNameDialog();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), DocumentNameDialog.TAG);
        } else {
            finishWithDocument(document);
        }
    }

    @Override
    public void onDeleteDocument(Document document) {
        documentController.deleteDocument(document.id);
    }

    @Override
    public void onDownloadDocument(Document document) {
        documentController.downloadDocument(document);
    }

    @Override
    public void onUploadFile(String uri, String filename) {
        // When storage permission is already held, the save starts at once. Otherwise the uri and
        // name are stored in PendingRequestArgs under "id" and "name" while request code 1 is
        // asked for.
        if (PermissionHelper.from(this).requestIfNeeded(1,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            documentController.saveDocument(uri, filename);
        } else {
            // Remember the request until the permission is granted
            Bundle args = new Bundle();
            args.putString("id", uri);
            args.putString("name", filename);
            PendingRequestArgs.set(args);
        }
    }

    @Override
    public void onPickFile() {
        // The picker opens only if storage permission is already held. If a request is made
        // instead, this method stores nothing and does not reopen the picker itself.
        if (PermissionHelper.from(this).requestIfNeeded(10002,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FilePicker.getInstance().pickFile(this, true);
        }
    }

    @Override
    public void onPickFromGallery() {
        if (PermissionHelper.from(this).requestIfNeeded(10001,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            FilePicker.getInstance().pickFromGallery(this, true);
        }
    }

    @Override
    public void onTakePhoto() {
        // Taking a photo needs both storage and camera permissions; requestIfNeeded must report
        // all of them granted.
        if (PermissionHelper.from(this).requestIfNeeded(10000,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)) {
            FilePicker.getInstance().takePhoto(this);
        }
    }

    @Override
    public void onDocumentsSelected(List<Document> documents) {
        // A selection is ignored unless a caller awaits a result. For example, selecting documents
        // with ids "a" and "b" returns the list ["a", "b"] under extra_file_list_ids.
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            ArrayList<String> ids = new ArrayList<>();
            for (Document document : documents) {
                ids.add(document.id);
            }
            data.putStringArrayListExtra("extra_file_list_ids", ids);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onEmptyList() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FilePicker decides whether this result belongs to one of its picks. Only a file it
        // reports as selected is uploaded through the controller.
        FilePicker.getInstance().handleActivityResult(this, requestCode, resultCode, data,
                new FilePicker.FileSelectionListener() {
                    @Override
                    public void onFileSelected(Uri uri, String filename) {
                        documentController.uploadFile(uri, filename);
                    }
                });
    }

    // Private method

    private void finishWithDocument(Document document) {
        // A single document is returned as one id under extra_file_id with RESULT_OK, and the
        // activity then closes.
        Intent data = new Intent();
        data.putExtra("extra_file_id", document.id);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
