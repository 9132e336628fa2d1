/*
 * Reads the system build.prop file into a Properties table on each load() call and answers key
 * lookups with a default the caller supplies.
 */
package app.session;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {

    private final Properties properties;

    private BuildProperties() throws IOException {
        properties = new Properties();
        // If the file cannot be opened, the IOException leaves the constructor and load(). A
        // failure while parsing is only printed, and the keys read up to that point are kept.
        FileInputStream inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            inputStream.close();
        }
    }

    public static BuildProperties load() throws IOException {
        return new BuildProperties();
    }

    public String getBuildProp(String key, String defaultValue) {
        // Returns defaultValue when the key is absent, which includes every key after a parse that
        // failed early.
        return properties.getProperty(key, defaultValue);
    }
}
