package com.example.baltag;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common initializer. The actual gameplay logic is client-side only — see
 * {@code com.example.baltag.client.BaltagClient}.
 */
public final class BaltagMod implements ModInitializer {
    /**
     * Also the logger name, so log lines from this mod can be filtered by "baltag".
     */
    public static final String MOD_ID = "baltag";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Runs on both sides; nothing else is registered here, so a dedicated server only logs
        // this line.
        LOGGER.info("Balance Tag loaded — client-side rendering only.");
    }
}
