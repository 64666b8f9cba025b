// Stand-in for iskallia.vault.config.altar.VaultAltarIngredientsConfig: the altar's ingredients times the crystal mode's multiplier
package iskallia.vault.config.altar;

import iskallia.vault.world.VaultCrystalMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class VaultAltarIngredientsConfig {
    private final Map<String, Integer> ingredients = new LinkedHashMap<>();
    private final VaultCrystalMode crystalMode = VaultCrystalMode.NORMAL;

    public VaultAltarIngredientsConfig() {
        ingredients.put("minecraft:diamond", 4);
        ingredients.put("the_vault:vault_bronze", 16);
    }

    public List<ItemStack> getIngredients(ServerPlayer player, BlockPos pos) {
        List<ItemStack> required = new ArrayList<>();
        for (Map.Entry<String, Integer> ingredient : ingredients.entrySet()) {
            int amount = Math.round(ingredient.getValue() * crystalMode.getMultiplier());
            required.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(ingredient.getKey())), amount));
        }
        return required;
    }
}
