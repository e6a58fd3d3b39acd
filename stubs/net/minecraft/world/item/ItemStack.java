// Stand-in for Minecraft's ItemStack: an item id with a count, a damage and a max damage (0: not damageable).
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

public class ItemStack {
    private final String item;
    private int count;
    private int damage;
    private final int maxDamage;

    public ItemStack(String item, int count, int maxDamage) {
        this.item = item;
        this.count = count;
        this.maxDamage = maxDamage;
    }

    public boolean isEmpty() { return count <= 0; }
    public boolean isDamageableItem() { return maxDamage > 0; }

    /**
     * Even an undamageable stack (max 0) empties here; Minecraft leaves it unchanged.
     */
    public void hurtAndBreak(int amount, Player player, EquipmentSlot slot) {
        damage += amount;
        if (damage >= maxDamage) count = 0;
    }

    public String getItem() { return item; }
    public int getCount() { return count; }
    public int getDamageValue() { return damage; }
}
