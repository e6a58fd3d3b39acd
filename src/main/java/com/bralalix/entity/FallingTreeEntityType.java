/*
 * Registers the falling_tree entity type through a deferred register bound to the mod's namespace.
 * register must be called with the mod event bus before registries are built; FALLING_TREE only
 * resolves after that.
 */
package com.bralalix.entity;

import com.bralalix.BralaLixMod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class FallingTreeEntityType {

    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, BralaLixMod.MOD_ID);

    public static final DeferredHolder<EntityType<?>, EntityType<FallingTreeEntity>>
            FALLING_TREE = ENTITY_TYPES.register("falling_tree", () ->
            EntityType.Builder.of(FallingTreeEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(128)
                    .updateInterval(Integer.MAX_VALUE)
                    .build("falling_tree"));

    public static void register(IEventBus modBus) {
        // Attaches the deferred register to the mod bus so the entity type is actually added to
        // the registry.
        ENTITY_TYPES.register(modBus);
    }
}
