package ui;

import java.util.UUID;

/**
 * Anonymous user ids for analytics and crash reports.
 */
public final class UserIds {
    private UserIds() {
    }

    public static String generateUserId() {
        // A random UUID without hyphens: 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
