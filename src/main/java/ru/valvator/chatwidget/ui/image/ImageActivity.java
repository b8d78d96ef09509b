/*
 * Shows an item in a ChatFragment when launched with type 1 (view) or type 3 (view with a delete
 * option); any other type finishes at once. Both static starters clear CallManager's event
 * listener before launching. The download menu action saves the item through a CallKeepAlive
 * controller. A loading flag blocks repeat taps, is cleared by the save_attachment broadcast, and
 * survives recreation. Confirming a delete removes the item through the controller, and the
 * delete_document broadcast then closes the activity.
 */
package ru.valvator.chatwidget.ui.image;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.helpers.receiver.CallEventReceiver;
import ru.valvator.chatwidget.helpers.permission.PermissionHelper;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.ui.chat.ChatFragment;

/**
 * Используется для управления изображениями и файлами
 * <p>
 * Используется для просмотра изображений и файлов и изображений
 */
public class ImageActivity extends BaseWidgetActivity implements DeleteConfirmDialog.DeleteConfirmListener {

    private final CallKeepAlive controller = new CallKeepAlive(this);
    /**
     * Any delete_document broadcast received while started closes the viewer, whichever document
     * it concerns.
     */
    private final CallEventReceiver finishReceiver = new CallEventReceiver() {
        @Override
        public void onReceiveEvent(Context context, Intent intent) {
            finish();
        }
    };

    private Toolbar toolbar;

    /**
     * True from the moment a download starts until a save_attachment broadcast arrives. While it
     * is true, further download taps do nothing.
     */
    private boolean loading = false;

    private final BroadcastReceiver saveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loading = false;
        }
    };

    /**
     * Открыть изображение или файл для просмотра
     */
    public static void startViewer(Context context, String id, String name) {
        // The CallManager event listener is cleared before the viewer starts.
        CallManager.getInstance().events.setListener(null);

        Intent intent = new Intent(context, ImageActivity.class);
        // Type 1 opens the plain viewer; only type 3 shows the delete menu item.
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_item_id", id);
        intent.putExtra("extra_name", name);
        context.startActivity(intent);
    }

    /**
     * Открыть изображение или файл для удаления
     */
    public static void startForDelete(Context context, String id, String name) {
        CallManager.getInstance().events.setListener(null);

        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("extra_type", 3);
        intent.putExtra("extra_item_id", id);
        intent.putExtra("extra_name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatwidget_activity_image);
        setupToolbar();
        // Passing true on restore stops initContent from loading the image and adding the fragment
        // a second time.
        initContent(savedInstanceState != null);
        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("extra_is_loading");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chatwidget_menu_image, menu);

        Intent intent = getIntent();
        // A missing type reads as 0, so the delete item stays hidden unless the type is exactly 3.
        if (intent.getIntExtra("extra_type", 0) == 3) {
            menu.findItem(R.id.chatwidget_menu_action_image_delete).setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.chatwidget_menu_action_image_delete) {
            showDeleteDialog();
            return false;
        } else if (itemId == R.id.chatwidget_menu_action_image_download) {
            // A tap during loading is still consumed by returning true, but it starts nothing.
            if (!loading) {
                if (PermissionHelper.from(this).requestIfNeeded(10,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    loadItem();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag starts false for an empty result array, which occurs when the request is
        // cancelled, and any single denial clears it. For example, {GRANTED, DENIED} yields false.
        boolean isAllGranted = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
            }
        }
        // Only request code 10, the one the download action uses, resumes the download.
        if (isAllGranted && requestCode == 10) {
            loadItem();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the flag keeps a download that is in progress blocking taps after recreation.
        outState.putBoolean("extra_is_loading", loading);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both receivers are registered here and removed in onStop, so broadcasts sent while the
        // activity is stopped are not seen.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("ru.valvator.chatwidget.filter.delete_document"));
        LocalBroadcastManager.getInstance(this).registerReceiver(saveReceiver, new IntentFilter("ru.valvator.chatwidget.filter.save_attachment"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(saveReceiver);
    }

    @Override
    public void onReload() {
        // The delete-confirm listener calls this method, which deletes the id this activity was
        // launched with.
        controller.deleteDocument(getIntent().getStringExtra("extra_item_id"));
    }

    /**
     * Настроить actionbar
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.chatwidget_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first pops the fragment back stack and finishes the activity only once the
                // stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Загрузить изображение или файл
     */
    private void loadItem() {
        int type = getIntent().getIntExtra("extra_type", 0);
        // The flag is set before the type check and reset for unsupported types, so it cannot stay
        // stuck at true without a save.
        loading = true;
        if (type == 1 || type == 3) {
            String id = getIntent().getStringExtra("extra_item_id");
            String name = getIntent().getStringExtra("extra_name");
            // The flag set above is cleared only by the save_attachment broadcast.
            controller.saveDocument(id, name);
        } else {
            loading = false;
        }
    }

    /**
     * Заполнить контент
     */
    private void initContent(boolean savedFragment) {
        int type = getIntent().getIntExtra("extra_type", 0);
        // Only types 1 and 3 are shown; any other value, including a missing extra, finishes the
        // activity.
        if (type == 1 || type == 3) {
            showContent(savedFragment);
        } else {
            finish();
        }
    }

    /**
     * Инициализировать {@link ChatFragment}, в которой происходит просмотр
     */
    private void showContent(boolean savedFragment) {
        // After recreation, the fragment manager restores ChatFragment itself, so both the image
        // load and the fragment transaction are skipped.
        if (!savedFragment) {
            String id =  getIntent().getStringExtra("extra_item_id");
            // The image load starts here, before the transaction that adds ChatFragment is
            // committed.
            controller.loadImage(id);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.chatwidget_image_activity_container, new ChatFragment())
                    .commit();
        }
    }

    /**
     * Показать диалог для удаления файла
     */
    private void showDeleteDialog() {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        dialog.show(getSupportFragmentManager(), DeleteConfirmDialog.TAG);
    }
}
