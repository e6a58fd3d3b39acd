// Stand-in for NeoForge's DeferredHolder: the value of a DeferredRegister entry, bound on RegisterEvent.
package net.neoforged.neoforge.registries;

public class DeferredHolder<R, T extends R> {
    private T value;

    @SuppressWarnings("unchecked")
    void bind(R value) { this.value = (T) value; }

    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry requested before RegisterEvent");
        return value;
    }
}
