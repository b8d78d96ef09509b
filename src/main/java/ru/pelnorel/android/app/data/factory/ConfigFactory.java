/*
 * Supplies OptionConverter objects through Dagger's Factory interface: get() goes through
 * provideInstance() to the static newOptionConverter(), so every call builds a new converter,
 * while create() returns one shared factory.
 */
package ru.pelnorel.android.app.data.factory;

import dagger.internal.Factory;

public final class ConfigFactory implements Factory<OptionConverter> {
    @Override public OptionConverter get() {
        return provideInstance();
    }

    public OptionConverter provideInstance() {
        return newOptionConverter();
    }

    public static ConfigFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static OptionConverter newOptionConverter() {
        return new OptionConverter();
    }

    /**
     * INSTANCE is built when create() first reads it, because the JVM runs this nested class's
     * initializer only on that first access.
     */
    private static final class InstanceHolder {
        private static final ConfigFactory INSTANCE = new ConfigFactory();
    }
}
