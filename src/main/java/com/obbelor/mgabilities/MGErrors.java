package com.obbelor.mgabilities;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/** One place where the mod's failures end up: logged with their label, never thrown at the game. */
public final class MGErrors {

    private static final Logger LOG = LogUtils.getLogger();

    private MGErrors() {}

    /** Runs {@code work}; an exception it throws is recorded under {@code label} and goes no further. */
    public static void guard(String label, Runnable work) {
        try {
            work.run();
        } catch (Exception error) {
            record(label, error);
        }
    }

    /** Logs {@code error} with its label and stack trace. */
    public static void record(String label, Throwable error) {
        // The trailing Throwable fills no placeholder; SLF4J logs it as the stack trace.
        LOG.error("[MG-Abilities] {} failed", label, error);
    }
}
