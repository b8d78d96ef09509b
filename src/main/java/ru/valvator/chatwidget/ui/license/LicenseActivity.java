/*
 * Hosts the license screen: it installs the layout's toolbar as the action bar with an up arrow
 * and puts a LicenseFragment into its container.
 */
package ru.valvator.chatwidget.ui.license;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ru.valvator.chatwidget.R;
import ru.valvator.chatwidget.ui.base.BaseWidgetActivity;

public class LicenseActivity extends BaseWidgetActivity {
	private Toolbar toolbar;

	private void setUpToolbar() {
		toolbar = findViewById(R.id.chatwidget_toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The up arrow pops one back-stack entry if there is one, and closes the activity
				// only when the stack is empty.
				if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
					getSupportFragmentManager().popBackStack();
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

		// After recreation the fragment manager restores the existing fragment into the container,
		// so a new one is added only on first creation; adding it every time would stack two
		// copies.
		if (getSupportFragmentManager().findFragmentById(R.id.chatwidget_license_fragment_container) == null) {
			Fragment licenseFragment = new LicenseFragment();

			getSupportFragmentManager().beginTransaction()
			.add(R.id.chatwidget_license_fragment_container, licenseFragment, LicenseFragment.TAG)
			.commit();
		}
	}
}
