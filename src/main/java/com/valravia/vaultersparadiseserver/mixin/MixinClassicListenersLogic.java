/*
 * Runs at the tail of ClassicListenersLogic.onTeleport and sends the teleported player a title and
 * a subtitle. The title is the vault's objective text, and the subtitle names the vault's theme in
 * that theme's colour.
 */
package com.valravia.vaultersparadiseserver.mixin;

import iskallia.vault.core.data.key.NamedKey;
import iskallia.vault.core.data.key.ThemeKey;
import iskallia.vault.core.vault.Vault;
import iskallia.vault.core.vault.VaultRegistry;
import iskallia.vault.core.vault.WorldManager;
import iskallia.vault.core.vault.objective.Objectives;
import iskallia.vault.core.vault.player.ClassicListenersLogic;
import iskallia.vault.core.world.storage.VirtualWorld;

import java.util.Optional;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({ClassicListenersLogic.class})
public abstract class MixinClassicListenersLogic {
    // Bound to the target class's own getVaultObjective, so the text matches what that class
    // produces for the objective key.
    @Shadow
    public abstract String getVaultObjective(String objectiveKey);

    @Inject(
            method = {"onTeleport"},
            at = {@At("TAIL")},
            remap = false
    )
    private void modifyOnTeleport(VirtualWorld world, Vault vault, ServerPlayer player, CallbackInfo ci) {
        // The objective key stored in the vault's objectives is turned into display text by the
        // shadowed method.
        String objectiveText = this.getVaultObjective(vault.get(Vault.OBJECTIVES).get(Objectives.KEY));
        ResourceLocation theme = vault.get(Vault.WORLD).get(WorldManager.THEME);
        // The registry can return no key for the theme location, so the result is wrapped in an
        // Optional.
        Optional<ThemeKey> themeKey = Optional.ofNullable(VaultRegistry.THEME.getKey(theme));
        MutableComponent title = new TextComponent(objectiveText).m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(0xDDD01E)));
        // If the theme has no registry key, the subtitle reads "Unknown" in 0xFFFFFF; otherwise it
        // uses the key's name and color.
        MutableComponent subtitle = new TextComponent(themeKey.map(NamedKey::getName).orElse("Unknown")).m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(themeKey.map(ThemeKey::getColor).orElse(0xFFFFFF))));
        // The title and subtitle go out as two separate packets to this player only.
        player.f_8906_.m_141995_(new ClientboundSetTitleTextPacket(title));
        player.f_8906_.m_141995_(new ClientboundSetSubtitleTextPacket(subtitle));
    }
}
