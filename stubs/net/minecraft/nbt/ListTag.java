// Stand-in for Minecraft's ListTag: a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    public int size() { return tags.size(); }
    public boolean add(Tag tag) { return tags.add(tag); }
    /**
     * An out-of-range index throws here; Minecraft's returns an empty compound.
     */
    public CompoundTag getCompound(int i) { return tags.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String getString(int i) { return tags.get(i) instanceof StringTag s ? s.value() : ""; }
}
