// Stand-in for com.marswin89.marsdaemon.DaemonConfigurations (MarsDaemon process keep-alive library,
// not served by any registry). Holds the two processes that watch each other; only the members the
// app calls.
package com.marswin89.marsdaemon;

public class DaemonConfigurations {

    public final DaemonConfiguration PERSISTENT_CONFIG;
    public final DaemonConfiguration DAEMON_ASSISTANT_CONFIG;
    public final DaemonListener LISTENER;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig,
                                DaemonListener listener) {
        this.PERSISTENT_CONFIG = persistentConfig;
        this.DAEMON_ASSISTANT_CONFIG = daemonAssistantConfig;
        this.LISTENER = listener;
    }

    /** One watched process: its name, the service to keep running in it and the receiver that restarts it. */
    public static class DaemonConfiguration {

        public final String PROCESS_NAME;
        public final String SERVICE_NAME;
        public final String RECEIVER_NAME;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.PROCESS_NAME = processName;
            this.SERVICE_NAME = serviceName;
            this.RECEIVER_NAME = receiverName;
        }
    }

    /** Callback of the daemon start; may be null. */
    public interface DaemonListener {
        void onPersistentStart(android.content.Context context);

        void onDaemonAssistantStart(android.content.Context context);
    }
}
