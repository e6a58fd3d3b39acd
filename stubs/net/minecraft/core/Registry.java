// Stand-in for Minecraft's Registry: values kept under their ResourceLocation.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    public <V extends T> V register(ResourceLocation key, V value) {
        // A repeated key overwrites here; Minecraft's registry throws.
        values.put(key, value);
        return value;
    }

    public Optional<T> getOptional(ResourceLocation key) { return Optional.ofNullable(values.get(key)); }

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> e : values.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }
}
