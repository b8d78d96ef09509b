/*
 * In a host that implements Listener, this builds the chat UI in code: a header with a menu, a
 * scrolling list of item views and an input row. It forwards user actions to the host. While
 * started, it listens to CallManager for call events and chat changes, and on each one rebuilds
 * every item view from the session and re-derives the header and input visibility from the request
 * status. In any other host it holds only an ImageView, filled with the session's bitmap for the
 * activity's "extra_item_id".
 */
package ru.valvator.chatwidget.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.call.CallState;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.ui.base.Refreshable;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ChatItem;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.BaseUserInfo;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.FullConsultRequest;
import ru.valvator.chatwidget.utils.view.ScrollableSwipeRefreshLayout;

/**
 * The chat: the request's messages and events, a text field with send and attach, and a menu of
 * the request's actions. Hosted elsewhere (the image viewer), it shows the picture of the host's
 * "extra_item_id" instead.
 */
public class ChatFragment extends Fragment implements Refreshable, ScrollableSwipeRefreshLayout.ScrollUpChecker,
		CallManager.CallListener, CallManager.ChatListener {

	public static final String TAG = "ChatFragment";

	/**
	 * Implemented by the hosting activity and picked up in onAttach; the fragment never holds it
	 * past onDetach.
	 */
	public interface Listener {
		void onSendText(String text);

		void onShowDocumentDialog();

		void onItemSelected(ChatItem chatItem);

		void onImageOpen(ChatItem chatItem);

		void onRemoveItem(ChatItem chatItem);

		void onItemRemoved(String messageId);

		void onFileAttached(String requestId, String localId);

		void onDocumentChosen(String id, String name);

		void onSaveFile(String remoteId);

		void onDoctorChosen(String doctorId);

		void onRequestRefresh();

		void onRequestCompleted();

		void onRequestFinished();

		void onCancelRequest(String requestId);

		void onClearChat();

		void onOpenSupport();

		void onOpenLicense();

		void onShowNotImplemented(String text);

		void onRequestItemOpen(CallState requestItem);

		boolean canRate();
	}

	private Listener listener;
	private ScrollView scrollView;
	private LinearLayout items;
	private TextView header;
	private View inputRow;
	private ImageView image;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that is not a Listener leaves this null, which switches onCreateView to the
		// image-only mode.
		listener = context instanceof Listener ? (Listener) context : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		if (listener == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return image;
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout top = new LinearLayout(context);
		header = new TextView(context);
		top.addView(header, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button menu = new Button(context);
		menu.setText("\u22EE");
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
		top.addView(menu);
		root.addView(top);
		scrollView = new ScrollView(context);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(items);
		// A height of 0 with weight 1 gives the message list all the space left between the header
		// row and the input row.
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout row = new LinearLayout(context);
		final EditText input = new EditText(context);
		row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button attach = new Button(context);
		attach.setText(R.string.chatwidget_attach);
		attach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShowDocumentDialog();
			}
		});
		row.addView(attach);
		Button send = new Button(context);
		send.setText(R.string.chatwidget_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				// Whitespace-only input is ignored, but the text is sent untrimmed and the field
				// is cleared only after a send.
				if (!text.trim().isEmpty()) {
					listener.onSendText(text);
					input.setText("");
				}
			}
		});
		row.addView(send);
		inputRow = row;
		root.addView(row);
		return root;
	}

	private void showMenu(View anchor) {
		final PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
		// Each item's id is its index in this array, and the switch below relies on that order.
		final String[] titles = {"Support", "Licence", "Complete the consultation", "Cancel the consultation", "Clear the chat", "Close the chat"};
		for (int i = 0; i < titles.length; i++) popup.getMenu().add(0, i, i, titles[i]);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case 0: listener.onOpenSupport(); break;
					case 1: listener.onOpenLicense(); break;
					case 2: listener.onRequestCompleted(); break;
					case 3: listener.onCancelRequest(CallManager.getInstance().session.getRequestId()); break;
					case 4: listener.onClearChat(); break;
					// Index 5, the last title, falls to the default branch.
					default: listener.onRequestFinished();
				}
				return true;
			}
		});
		popup.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		CallManager.getInstance().addListener(this);
		// Registered in onStart so that onChatChanged and update see the current session.
		CallManager.getInstance().events.setListener(this);
		// Renders once straight away, because changes made while the fragment was stopped produced
		// no callback here.
		onChatChanged();
		if (getActivity() instanceof ChatView) ((ChatView) getActivity()).onRequestUpdated();
	}

	@Override
	public void onStop() {
		super.onStop();
		CallManager.getInstance().removeListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void update(CallManager.CallEvent event, Bundle args) {
		// Only a TEMP_REQUEST whose "extra_id" matches the session's request id tells the host
		// that its request changed. The header is still rebound for every event.
		if (event == CallManager.CallEvent.TEMP_REQUEST && getActivity() instanceof ChatView
				&& args.getString("extra_id") != null && args.getString("extra_id").equals(CallManager.getInstance().session.getRequestId())) {
			((ChatView) getActivity()).onRequestUpdated();
		}
		bindHeader();
	}

	private void bindHeader() {
		// The header is null in the image-only mode and before the views exist.
		if (header == null) return;
		CallManager.Session session = CallManager.getInstance().session;
		FullConsultRequest request = session.getRequest();
		StringBuilder text = new StringBuilder();
		// Shows the doctor's name if CallManager knows the session's doctor, and otherwise the
		// generic toolbar title.
		if (CallManager.getInstance().getDoctor(session.getDoctorId()) != null) {
			text.append(CallManager.getInstance().getDoctor(session.getDoctorId()).getName());
		} else {
			text.append(getString(R.string.chatwidget_chat_toolbar_title));
		}
		if (request != null && request.status != null) text.append(" \u00B7 ").append(request.status);
		header.setText(text);
		// The input row hides only when a request exists and its status is closed; with no request
		// it stays visible.
		if (inputRow != null) inputRow.setVisibility(request != null && isClosed(request.status) ? View.GONE : View.VISIBLE);
	}

	private static boolean isClosed(String status) {
		// For example, "solved" and "canceled_by_user" both count as closed, but null and "open"
		// do not.
		return "solved".equals(status) || (status != null && status.startsWith("canceled"));
	}

	/** Shows the session's items (or, as the image viewer, the loaded picture). */
	@Override
	public void onChatChanged() {
		// In the image-only mode this shows the bitmap once the session has it, and does nothing
		// while it is still missing.
		if (image != null) {
			String id = getActivity() == null ? null : getActivity().getIntent().getStringExtra("extra_item_id");
			Bitmap bitmap = CallManager.getInstance().session.getImage(id);
			if (bitmap != null) image.setImageBitmap(bitmap);
			return;
		}
		if (items == null || getContext() == null) return;
		// The whole list is rebuilt on every change, so the views hold no state across updates.
		items.removeAllViews();
		for (final ChatItem item : CallManager.getInstance().session.getItems()) {
			View view = itemView(item);
			if (view != null) items.addView(view);
		}
		bindHeader();
		// Posted so the scroll runs after the new views are laid out; scrolling at once would stop
		// short of the newest item.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}

	private View itemView(final ChatItem item) {
		// Items without an action get no view at all.
		if (item.action == null) return null;
		Context context = getContext();
		// An image attachment whose bitmap is not loaded yet falls through and appears as a text
		// line instead.
		if (item.isImageAttachment() && item.getBitmap() != null) {
			ImageView picture = new ImageView(context);
			picture.setImageBitmap(item.getBitmap());
			picture.setAdjustViewBounds(true);
			picture.setMaxHeight(400);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageOpen(item);
				}
			});
			return picture;
		}
		TextView text = new TextView(context);
		text.setPadding(16, 8, 16, 8);
		text.setText(describe(item));
		// Only attachments react to touch. A tap opens images in the viewer and selects other
		// files, while a long press always selects.
		if ("attachment_added".equals(item.action)) {
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.isImageAttachment()) listener.onImageOpen(item);
					else listener.onItemSelected(item);
				}
			});
			text.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					listener.onItemSelected(item);
					return true;
				}
			});
		}
		return text;
	}

	private static String describe(ChatItem item) {
		BaseUserInfo user = CallManager.getInstance().getUserInfo();
		// The prefix is empty when the item has no author. It marks the item as the user's own
		// when the author matches the current user id, and as the doctor's otherwise.
		String who = item.authorId == null ? "" : user != null && item.authorId.equals(user.id) ? "You: " : "Doctor: ";
		switch (item.action) {
			case "message_sent": return who + item.message;
			case "attachment_added": return who + "\uD83D\uDCCE " + item.message;
			case "attachment_added_stub": return "\uD83D\uDCCE \u2026";
			case "ellipsis": return "\u2026";
			case "system": return item.message;
			case "request_solved": return "The consultation is complete";
			case "request_canceled_by_user": return "You cancelled the consultation";
			case "request_canceled_by_doctor": return "The doctor cancelled the consultation";
			case "conclusion_added":
			case "new_conclusion_added": return "Conclusion" + (item.message != null ? ": " + item.message : "");
			// Unknown actions are shown readably: "doctor_joined" with message "hi" becomes
			// "doctor joined: hi", and with no message just "doctor joined".
			default: return item.action.replace('_', ' ') + (item.message != null ? ": " + item.message : "");
		}
	}

	@Override
	public void refresh() {
		if (listener != null) listener.onRequestRefresh();
		if (getActivity() instanceof ChatView) ((ChatView) getActivity()).onRefresh();
	}

	@Override
	public boolean canScroll() {
		// Direction -1 asks whether the list can still scroll upward, so the swipe-to-refresh
		// gesture starts only when the list is at its top.
		return scrollView != null && scrollView.canScrollVertically(-1);
	}

	/** An offer in the chat was accepted or declined: reload the chat. */
	public void onOfferHandled(String messageId) {
		// Reloads the whole chat; the message id is not used.
		refresh();
	}

	/** The request was completed or cancelled: no more input. */
	public void onRequestClosed() {
		if (inputRow != null) inputRow.setVisibility(View.GONE);
	}
}
