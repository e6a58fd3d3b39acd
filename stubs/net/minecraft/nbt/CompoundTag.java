// Stand-in for Minecraft's CompoundTag: named values; a missing or other-typed value reads as 0, false, "" or an empty list.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void put(String key, Tag value) { values.put(key, value); }

    public Tag get(String key) { return values.get(key) instanceof Tag t ? t : null; }
    public int getInt(String key) { return values.get(key) instanceof Integer v ? v : 0; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean v && v; }
    public double getDouble(String key) { return values.get(key) instanceof Double v ? v : 0; }
    public float getFloat(String key) { return values.get(key) instanceof Float v ? v : 0; }
    public String getString(String key) { return values.get(key) instanceof String v ? v : ""; }
    /**
     * elementType is ignored here; Minecraft's returns an empty list when the stored list's
     * elements are of another type.
     */
    public ListTag getList(String key, int elementType) { return values.get(key) instanceof ListTag l ? l : new ListTag(); }
}
