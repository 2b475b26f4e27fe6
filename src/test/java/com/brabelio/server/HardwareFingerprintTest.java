/*
 * Captures what HardwareFingerprint.main prints and checks that it ends with the value
 * computeFingerprint returns. That value must be 64 lowercase hex characters, the hex length of a
 * SHA-256 digest.
 */
package com.brabelio.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brabelio.server.core.HardwareFingerprint;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class HardwareFingerprintTest {

    @Test
    void mainPrintsTheSha256OfThisMachine() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            HardwareFingerprint.main(new String[0]);
        } finally {
            // Restored in finally so later output goes to the console again even if main throws.
            System.setOut(out);
        }
        assertTrue(printed.toString().trim().endsWith(HardwareFingerprint.computeFingerprint()));
        assertTrue(HardwareFingerprint.computeFingerprint().matches("[0-9a-f]{64}"));
    }
}
