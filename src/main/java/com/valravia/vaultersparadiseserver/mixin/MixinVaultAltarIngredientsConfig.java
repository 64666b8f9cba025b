/*
 * Replaces the multiplier that the altar ingredients config reads from the crystal mode with one
 * chosen from the player's vault level. The redirect swaps out the getMultiplier call inside
 * getIngredients, and the handler receives that method's player and position arguments after the
 * instance.
 */
package com.valravia.vaultersparadiseserver.mixin;

import iskallia.vault.config.altar.VaultAltarIngredientsConfig;
import iskallia.vault.world.VaultCrystalMode;
import iskallia.vault.world.data.PlayerVaultStatsData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(VaultAltarIngredientsConfig.class)
public class MixinVaultAltarIngredientsConfig {

    @Redirect(
            method = "getIngredients",
            at = @At(value = "INVOKE", target = "Liskallia/vault/world/VaultCrystalMode;getMultiplier()F"),
            remap = false
    )
    private float redirectGetMultiplier(VaultCrystalMode instance, ServerPlayer player, BlockPos pos) {
        // The original value is fetched only for the log line and has no effect on the returned
        // multiplier.
        float originalMultiplier = instance.getMultiplier();
        int altarLevel = PlayerVaultStatsData.get(player.m_183503_()).getVaultStats(player).getVaultLevel();

        System.out.println("MixinVaultAltarIngredientsConfig_Redirector: Player " + player.m_7755_().getString() + " at level " + altarLevel + ", original multiplier: " + originalMultiplier);

        // Return modified multiplier based on level ranges
        if (altarLevel >= 75) {
            System.out.println("Level 75+ player, setting multiplier to 5.0");
            return 5.0f;
        } else if (altarLevel >= 50) {
            System.out.println("Level 50-74 player, setting multiplier to 3.0");
            return 3.0f;
        } else {
            System.out.println("Level <50 player, setting multiplier to 1.0");
            return 1.0f;
        }
    }
}
