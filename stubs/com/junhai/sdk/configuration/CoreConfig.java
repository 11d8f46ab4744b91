// Stand-in for the publisher's SDK (served by no registry): the settings that ship with the app in junhai_config.properties.
package com.junhai.sdk.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class CoreConfig {

    private static CoreConfig instance;
    private final Properties settings = new Properties();

    private CoreConfig() {
        try (InputStream in = CoreConfig.class.getResourceAsStream("/junhai_config.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized CoreConfig getInstance() {
        if (instance == null) {
            instance = new CoreConfig();
        }
        return instance;
    }

    public String getAppId() {
        return settings.getProperty("app_id");
    }
}
