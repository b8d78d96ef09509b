package ru.valvator.chatwidget.ui.license;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.ui.base.BaseActivity2;

/**
 * Screen that hosts LicenseFragment under the shared toolbar.
 */
public class LicenseActivity extends BaseActivity2 {
	private Toolbar toolbar;

	private void setUpToolbar() {
		toolbar = findViewById(R.id.chatwidget_toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().a(true);
		getSupportActionBar().b(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The navigation arrow closes the activity only when f() returns 0; any other
				// value goes to d() and the activity stays open.
				if (getSupportFragmentManager().f() != 0) {
					getSupportFragmentManager().d();
				} else {
					finish();
				}
			}
		});
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatwidget_activity_license);

		setUpToolbar();

		// Adds a new LicenseFragment only when the lookup on the container returns null.
		if (getSupportFragmentManager().d(R.id.chatwidget_license_fragment_container) == null) {
			Fragment licenseFragment = new LicenseFragment();

			getSupportFragmentManager().a()
			.a(R.id.chatwidget_license_fragment_container, licenseFragment, LicenseFragment.TAG)
			.b();
		}
	}
}
