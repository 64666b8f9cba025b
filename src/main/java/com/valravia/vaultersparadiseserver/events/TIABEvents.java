/*
 * Stops the item whose registry string is tiab:time_in_a_bottle from being used on certain blocks.
 * When the player passes the m_6144_() check and holds it in the event's hand, and the target
 * block's registry name contains any listed fragment, the click is canceled and a red refusal is
 * sent. HIGHEST priority puts the cancel in place before lower-priority handlers see the event.
 */
package com.valravia.vaultersparadiseserver.events;

import com.valravia.vaultersparadiseserver.util.ItemUtil;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class TIABEvents {
    /**
     * Matched as substrings of the full registry name, so a fragment catches any name containing
     * it, whether in the namespace or the path.
     */
    private static final List<String> bannedRegistryBlocks = List.of("modularrouters", "ispawner", "lightsman");

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ServerPlayer player = (ServerPlayer) event.getPlayer();

        if (player == null) {
            return;
        }

        if (player.m_6144_()) {
            // The stack comes from the hand named by the event, so an off-hand item is checked on
            // the off-hand event.
            ItemStack stack = player.m_21120_(event.getHand());

            if (!"tiab:time_in_a_bottle".equals(ItemUtil.getRegistryString(stack))) {
                return;
            }

            String blockRegistryName = event.getWorld().m_8055_(event.getPos()).m_60734_().getRegistryName().toString();

            if (bannedRegistryBlocks.stream().anyMatch(blockRegistryName::contains)) {
                event.setCanceled(true);
                // Sent as GAME_INFO, which the client shows above the hotbar instead of in chat.
                Component refusalMessage = Component.m_130674_("You cannot use it on this block").m_6881_().m_130940_(ChatFormatting.RED);
                player.m_9146_(refusalMessage, ChatType.GAME_INFO, player.m_142081_());
            }
        }
    }
}
