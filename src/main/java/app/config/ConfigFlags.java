package app.config;

/**
 * The login reply's enter_game flag and notice_msg, process-wide; every caller shares and can
 * overwrite the same two values.
 */
public class ConfigFlags {
    public static boolean enterGame = true;
    public static String noticeMessage = "";
}
