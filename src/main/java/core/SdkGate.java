package core;

/**
 * The process-wide gate every SDK entry point touches before it runs.
 */
public class SdkGate {
    public static SdkGate instance;

    /**
     * Synchronized so that two threads racing on first use cannot each build a gate.
     */
    public static synchronized SdkGate getInstance() {
        if (instance == null) {
            instance = new SdkGate();
        }
        return instance;
    }
}
