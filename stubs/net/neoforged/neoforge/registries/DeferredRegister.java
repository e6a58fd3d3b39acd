// Stand-in for NeoForge's DeferredRegister: creates its entries and puts them in their registry on RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>();
        entries.add(() -> holder.bind(registry.register(new ResourceLocation(namespace, name), supplier.get())));
        return holder;
    }

    public void register(IEventBus modBus) {
        // Every entry runs on each RegisterEvent, whereas NeoForge's DeferredRegister only acts on
        // the event for its own registry.
        modBus.addListener(RegisterEvent.class, event -> entries.forEach(Runnable::run));
    }
}
