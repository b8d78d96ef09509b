package ru.pelnorel.android.app;

/**
 * Build constants of the app, as an Android build would generate them. This build has one flavor,
 * "demo": it runs against the stand-in servers, so Google Pay uses its test environment.
 */
public final class BuildConfig {
    public static final String FLAVOR = "demo";
}
