// Stand-in for net.minecraft.world.entity.player.Player
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    /**
     * Holds just the 36 inventory slots; Minecraft's menu also has crafting, armour and off-hand
     * slots.
     */
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(0, inventory);
    public AbstractContainerMenu f_36096_ = inventoryMenu;

    public Player(Level level, GameProfile profile) {
        super(level, profile.getId(), profile.getName());
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.m_36056_();
    }
}
