/*
 * Mod entry point: when the mod is constructed it registers the falling-tree entity type on the
 * mod event bus and installs the tree-felling event handler.
 */
package com.bralalix;

import com.bralalix.entity.FallingTreeEntityType;
import com.bralalix.event.TreeFellEventHandler;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(BralaLixMod.MOD_ID)
public class BralaLixMod {
    public static final String MOD_ID = "bralalix";
    public static final Logger LOGGER = LogUtils.getLogger();

    public BralaLixMod(IEventBus modEventBus) {
        LOGGER.info("BralaLix mod loading...");
        // The entity type must be registered on the mod bus here, during construction, because the
        // deferred register only takes effect if it is attached before registries are built.
        FallingTreeEntityType.register(modEventBus);
        TreeFellEventHandler.register();
        LOGGER.info("BralaLix mod loaded!");
    }
}
