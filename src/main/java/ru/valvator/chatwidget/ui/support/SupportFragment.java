/*
 * Builds a vertical form in code and hands its values to the host activity on send. Guest fields
 * are created for every user but are hidden for a logged-in one. The static refresh and onFinish
 * let the activity clear the message and confirm sending after its submission completes.
 */
package ru.valvator.chatwidget.ui.support;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.valvator.chatwidget.core.manager.CallManager;

/**
 * The support form: a message and, for a guest, an email, a name and a phone. The subject is the
 * "extra_theme" argument.
 */
public class SupportFragment extends Fragment {

	public static final String TAG = "SupportFragment";

	public interface SupportListener {
		void onSupportSubmit(String email, String name, String theme, String message, String phone);

		void onCallPermissionGranted();
	}

	private EditText email, name, phone, message;

	/**
	 * Only shows the confirmation toast; the form is cleared separately by refresh.
	 */
	public static void onFinish(Activity activity) {
		Toast.makeText(activity, "Your message has been sent", Toast.LENGTH_SHORT).show();
	}

	/** Empties the form after it was sent. */
	public static void refresh(FragmentActivity activity) {
		// Works only if the fragment was added under TAG; the null check skips a fragment whose
		// view is not yet created.
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
		if (fragment instanceof SupportFragment && ((SupportFragment) fragment).message != null) {
			((SupportFragment) fragment).message.setText("");
		}
	}

	/**
	 * Fields are appended in call order, which sets the layout order: email, name, phone, message,
	 * then the button.
	 */
	private EditText field(LinearLayout root, String hint, int type, boolean visible) {
		EditText field = new EditText(root.getContext());
		field.setHint(hint);
		field.setInputType(type);
		field.setVisibility(visible ? View.VISIBLE : View.GONE);
		root.addView(field);
		return field;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(inflater.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		// Hidden fields still exist, so a logged-in user's submit passes their empty strings
		// rather than null.
		boolean guest = !CallManager.getInstance().isLoggedIn();
		// The email variation takes effect only combined with the text class.
		email = field(root, "Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT, guest);
		name = field(root, "Name", InputType.TYPE_CLASS_TEXT, guest);
		phone = field(root, "Phone", InputType.TYPE_CLASS_PHONE, guest);
		message = field(root, "Message", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, true);
		Button send = new Button(inflater.getContext());
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the message is required; whitespace alone counts as empty after trim.
				if (message.getText().toString().trim().isEmpty()) {
					message.setError("Required");
					return;
				}
				// With no arguments the subject passes as null.
				String theme = getArguments() == null ? null : getArguments().getString("extra_theme");
				((SupportListener) requireActivity()).onSupportSubmit(email.getText().toString(), name.getText().toString(),
						theme, message.getText().toString(), phone.getText().toString());
			}
		});
		root.addView(send);
		return root;
	}
}
