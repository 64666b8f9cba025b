/*
 * Stamps the name of the server player who picks up a the_vault:vault_crystal into that stack's
 * tag under the key "crystalowner".
 */
package com.valravia.vaultersparadiseserver.events;

import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ClassicEvents {

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        ItemStack itemStack = event.getItem().m_32055_();
        ResourceLocation itemName = itemStack.m_41720_().getRegistryName();

        // Pickups by anything other than a server player are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        if (itemName == null) {
            return;
        }

        // The tag is written on every pickup, so a crystal that changes hands carries the name of
        // the latest player to pick it up.
        if (itemName.equals(new ResourceLocation("the_vault", "vault_crystal"))) {
            CompoundTag tag = itemStack.m_41784_();
            tag.m_128359_("crystalowner", player.m_7755_().getString());
            itemStack.m_41751_(tag);
        }
    }
    private static final Path CRASH_REPORT_DIR = Paths.get("crash-reports");
}
