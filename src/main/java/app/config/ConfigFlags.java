package app.config;

/**
 * Process-wide mutable flags; every caller shares and can overwrite the same two values.
 */
public class ConfigFlags {
    public static boolean enabled = true;
    public static String message = "";
}
