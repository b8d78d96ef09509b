/*
 * Lists the documents held in CallManager's session, each as a checkbox row with an Open button,
 * and routes taps, long-tap menu picks and the top buttons to the host activity's
 * DocumentListListener. Loading is split: onStart registers for the "documents" broadcast and
 * calls reload, which asks the activity through onItemAction(0), and each broadcast rebuilds the
 * list through show. Ticked documents are kept in selected, which each rebuild empties, and are
 * handed on only by the "Attach selected" button, which is shown only when the arguments set
 * "extra_for_chat".
 */
package ru.valvator.chatwidget.ui.document;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.Document;

/**
 * The user's documents: a tap opens one, a long tap offers rename, delete and download; with
 * "extra_for_chat" several can be ticked and attached at once.
 */
public class DocumentListFragment extends Fragment {

	public interface DocumentListListener {
		void onItemAction(int position);

		void onOpenDocument(Document document);

		void onEditDocument(Document document);

		void onDeleteDocument(Document document);

		void onDownloadDocument(Document document);

		void onDocumentsSelected(List<Document> documents);

		void onEmptyList();

		void onCreateFolder();
	}

	private LinearLayout list;
	/**
	 * Holds the ticked documents in tick order; cleared whenever show rebuilds the rows.
	 */
	private final List<Document> selected = new ArrayList<>();
	private final BroadcastReceiver loaded = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			show();
		}
	};

	/**
	 * Throws ClassCastException if the host activity does not implement DocumentListListener.
	 */
	private DocumentListListener listener() {
		return (DocumentListListener) requireActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		Button upload = new Button(context);
		upload.setText("Upload");
		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Upload button calls onCreateFolder, not an upload method.
				listener().onCreateFolder();
			}
		});
		root.addView(upload);
		if (getArguments() != null && getArguments().getBoolean("extra_for_chat")) {
			Button attach = new Button(context);
			attach.setText("Attach selected");
			attach.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A copy is passed so the later clear in show does not empty the list the
					// activity got; an empty selection makes no call.
					if (!selected.isEmpty()) listener().onDocumentsSelected(new ArrayList<>(selected));
				}
			});
			root.addView(attach);
		}
		ScrollView scroll = new ScrollView(context);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		root.addView(scroll);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering before reload means a broadcast sent in answer to reload is not missed.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(loaded, new IntentFilter("ru.valvator.chatwidget.filter.documents"));
		reload();
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(loaded);
	}

	public void reload() {
		listener().onItemAction(0);
	}

	private void show() {
		// Guards broadcasts that arrive before the view is built or after the fragment has left
		// its activity.
		if (list == null || getActivity() == null) return;
		list.removeAllViews();
		selected.clear();
		List<Document> documents = CallManager.getInstance().session.getDocuments();
		// An empty list still calls onEmptyList on every rebuild, and the loop then adds no rows.
		if (documents.isEmpty()) listener().onEmptyList();
		for (final Document document : documents) {
			final CheckBox row = new CheckBox(getContext());
			row.setText(document.userFilename);
			// Checkboxes appear even without "extra_for_chat", though only that mode's button
			// reads selected.
			row.setOnCheckedChangeListener((button, checked) -> {
				if (checked) selected.add(document);
				else selected.remove(document);
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long tap, so it does not also count as a click.
					showActions(v, document);
					return true;
				}
			});
			list.addView(row);
			final Button open = new Button(getContext());
			open.setText("Open");
			open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener().onOpenDocument(document);
				}
			});
			list.addView(open);
		}
	}

	private void showActions(View anchor, final Document document) {
		PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
		popup.getMenu().add(0, 0, 0, "Rename");
		popup.getMenu().add(0, 1, 1, "Delete");
		popup.getMenu().add(0, 2, 2, "Download");
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Menu ids are 0, 1 and 2; any other id falls through to download.
				if (item.getItemId() == 0) listener().onEditDocument(document);
				else if (item.getItemId() == 1) listener().onDeleteDocument(document);
				else listener().onDownloadDocument(document);
				return true;
			}
		});
		popup.show();
	}
}
