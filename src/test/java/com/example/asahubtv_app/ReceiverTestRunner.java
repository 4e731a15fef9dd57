/* Runs a Robolectric test as the receiver (box) build: the app packed under its .receiver package. */
package com.example.asahubtv_app;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric reads build-system properties to find the app's manifest, resources and package.
 * This runner loads them from receiver/test_config.properties instead, so the tests run against
 * the receiver build.
 */
public class ReceiverTestRunner extends RobolectricTestRunner {
    public ReceiverTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("receiver/test_config.properties")) {
            // A missing resource gives a null stream, and load then throws NullPointerException,
            // not the IOException that is wrapped below.
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
