/*
 * Shows a screen where the user rates a doctor from one to five stars, adds an optional text
 * review and sends it. `launch` puts the request id and doctor id into the intent. `onCreate`
 * builds the views, adds five tappable stars, restores a saved rating and fills in the doctor's
 * name, professions and avatar from `CallManager`'s data; if the doctor is not there, it asks the
 * controller to load it. `CallManager` events carrying this doctor's data or avatar refill the
 * form. While the screen is started, a local broadcast on the rate_doctor filter closes it.
 */
package ru.valvator.chatwidget.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.core.CallKeepAlive;
import ru.valvator.chatwidget.core.manager.CallManager;
import ru.valvator.chatwidget.helpers.KeyboardUtils;
import ru.valvator.chatwidget.helpers.receiver.CallEventReceiver;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;
import ru.valvator.chatwidget.utils.pojo.okhttp.doctors.FullDoctor;

public final class RateDoctorActivity extends BaseWidgetActivity implements CallManager.CallListener {
	/**
	 * Отправляет оценку и запрашивает данные о докторе.
	 */
	private final CallKeepAlive controller = new CallKeepAlive(this);

	/**
	 * При получении этого интента, нужно закрыть текущую активити.
	 */
	private final CallEventReceiver closeReceiver = new CallEventReceiver() {
		@Override
		public void onIntentReceived(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Оценка по 5-бальной шкале.
	 */
	private int selectedRating = 0;

	/**
	 * Закрыть активити при нажатии на кнопку "Закрыть".
	 */
	private ImageButton closeButton;

	/**
	 * Корневой элемент, скрывает клавиатуру при нажатии.
	 */
	private View rootLayout;

	/**
	 * Кнопка "Отправить".
	 */
	private Button submitButton;

	/**
	 * Аватарка доктора.
	 */
	private CircleImageView avatarView;

	/**
	 * Отзыв о докторе.
	 */
	private EditText commentInput;

	/**
	 * Имя доктора.
	 */
	private TextView nameView;

	/**
	 * Профессии доктора.
	 */
	private TextView professionView;

	/**
	 * Контейнер, в который нужно добавить все оценки.
	 */
	private ViewGroup starContainer;

	private void closeActivity() {
		finish();
	}

	private boolean hideKeyboard() {
		KeyboardUtils.hideKeyboard(this);
		// Returning true consumes the touch on the root layout, so a tap on the background only
		// hides the keyboard.
		return true;
	}

	/**
	 * Текущая выбранное значение по рейтингу.
	 *
	 * @return 0, если оценка не выбрана, иначе 1,2,3,4 или 5
	 */
	private int getSelectedRating() {
		return selectedRating;
	}

	/**
	 * Отправить оценку доктора.
	 */
	private void submitRating() {
		final String requestComment = String.valueOf(commentInput.getText());
		final String requestId = getIntent().getStringExtra("extra_request_id");
		final int rating = getSelectedRating();
		// A rating of 0 means no star has been tapped, so a toast is shown instead of a request.
		// For example, pressing submit with no star chosen gives `selectedRating` 0, which fails
		// the check.
		if (rating > 5 || rating < 1) {
			Toast.makeText(this, R.string.chatwidget_rate_doctor_wrong_resolution, Toast.LENGTH_SHORT).show();
		} else {
			controller.rateDoctor(requestId, rating, requestComment);
		}
	}

	/**
	 * Заменить данные о докторе, используя его стандартно извлекаемый
	 * идентификатор из интента, которые была создана данная Activity.
	 */
	private void bindDoctor() {
		final String doctorId = getIntent().getStringExtra("extra_doctor_id");
		// If the doctor is found, the form is filled at once. If not, and the id is non-null,
		// `loadDoctor` is called, and `update` calls this method again when `FULL_DOCTOR_INFO` for
		// the same id arrives. A null id leaves the layout's default views.
		final FullDoctor fullDoctor = CallManager.getInstance().getFullDoctor(doctorId);
		if (fullDoctor != null) {
			// The avatar may be missing even when the doctor data is present; the default drawable
			// is shown until a `DOCTOR_AVATAR` event for this id triggers another bind.
			if (CallManager.getInstance().getDoctorAvatar(doctorId) != null) {
				avatarView.setImageBitmap(CallManager.getInstance().getDoctorAvatar(doctorId));
			} else {
				avatarView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatwidget_avatar));
			}
			nameView.setText(fullDoctor.getName());
			professionView.setText(fullDoctor.getProfessionsString());
		} else if (doctorId != null) {
			controller.loadDoctor(doctorId);
		}
	}

	/**
	 * Создает оценки. Конечное количество оценок всегда 5 штук.
	 */
	private void createStars() {
		for (int i = 0; i < 5; i++) {
			final ImageView imageView = new ImageView(this);
			imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatwidget_big_raiting_stroke));
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The same margin goes on the left and right of every star, so neighbouring stars are
			// two margins apart.
			final int smallPadding = (int) getResources().getDimension(R.dimen.chatwidget_standard_view_margin);
			params.setMargins(smallPadding, 0, smallPadding, 0);
			imageView.setLayoutParams(params);
			// The value is copied into a final local so the anonymous listener can capture it; the
			// star at index 2 sets rating 3.
			final int rating = i + 1;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setRating(rating);
				}
			});
			starContainer.addView(imageView);
		}
	}

	private void initViews() {
		closeButton = findViewById(R.id.chatwidget_rate_doctor_close);
		rootLayout = findViewById(R.id.chatwidget_rate_doctor_layout);
		submitButton = findViewById(R.id.chatwidget_rate_doctor_submit);
		avatarView = findViewById(R.id.chatwidget_rate_doctor_avatar);
		commentInput = findViewById(R.id.chatwidget_rate_doctor_comment);
		nameView = findViewById(R.id.chatwidget_rate_doctor_name);
		professionView = findViewById(R.id.chatwidget_rate_doctor_profession);
		starContainer = findViewById(R.id.chatwidget_rate_doctor_star_container);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return hideKeyboard();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRating();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatwidget_activity_rate_doctor);
		initViews();
		// The listener is added before `bindDoctor` may request a load, and `onDestroy` removes
		// it.
		CallManager.getInstance().addListener(this);
		// Stars must be created before the saved rating is restored, because `updateStars` only
		// walks the container's existing children; with the order reversed, nothing would be
		// filled.
		createStars();
		if (savedInstanceState != null) {
			// The key must match the one written in `onSaveInstanceState`; without a saved state
			// the rating stays 0 with all stars outlined.
			setRating(savedInstanceState.getInt("saved_resolution", 0));
		}
		bindDoctor();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CallManager.getInstance().removeListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("saved_resolution", selectedRating);
	}

	@Override
	protected void onStart() {
		super.onStart();
		final IntentFilter filter = new IntentFilter("ru.valvator.chatwidget.filter.rate_doctor");
		// The close receiver is registered only between `onStart` and `onStop`, so a broadcast
		// sent while the screen is stopped does not close it.
		LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
	}

	@Override
	public void update(CallManager.CallEvent event, Bundle data) {
		// если пришли данные или аватар этого доктора, то заменить данные на форме
		if (event == CallManager.CallEvent.FULL_DOCTOR_INFO || event == CallManager.CallEvent.DOCTOR_AVATAR) {
			final String doctorId = data.getString("extra_id");
			// Events for other doctors, or with no id, are ignored, so only the doctor this screen
			// was launched for refills the form.
			if (doctorId != null && doctorId.equals(getIntent().getStringExtra("extra_doctor_id"))) {
				bindDoctor();
			}
		}
	}

	/**
	 * @param newRating 0-5
	 */
	private void updateStars(int newRating) {
		for (int i = 0; i < starContainer.getChildCount(); i++) {
			final ImageView view = (ImageView) starContainer.getChildAt(i);
			// The first `newRating` stars are filled and the rest outlined. For example, 3 fills
			// indexes 0 to 2 and outlines 3 and 4, and 0 outlines all five.
			if (i < newRating) {
				view.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatwidget_big_raiting_fill));
			} else {
				view.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatwidget_big_raiting_stroke));
			}
		}
	}

	/**
	 * @param newRating 0-5
	 */
	private void setRating(int newRating) {
		// The stars are redrawn first and the value is stored second; `submitRating` then reads
		// the stored value through `getSelectedRating`.
		updateStars(newRating);
		selectedRating = newRating;
	}

	public static void launch(Context context, String requestId, String doctorId) {
		final Intent intent = new Intent(context, RateDoctorActivity.class);
		// These extra keys are the ones read back by `bindDoctor`, `submitRating` and `update`.
		intent.putExtra("extra_doctor_id", doctorId);
		intent.putExtra("extra_request_id", requestId);
		context.startActivity(intent);
	}
}
