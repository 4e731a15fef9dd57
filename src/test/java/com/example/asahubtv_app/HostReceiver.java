/* The host's part (Host) for the receiver (box) build. */
package com.example.asahubtv_app;

import org.junit.runner.RunWith;

@RunWith(ReceiverTestRunner.class)
public class HostReceiver extends Host {
}
