/*
 * Strips one recipe entry, plus two keys derived from it, out of the recipe map before the recipe
 * manager processes that map. The handler is injected at the head of RecipeManager.apply, so
 * anything removed here is never parsed or registered during that load.
 */
package com.valravia.vaultersparadiseserver.mixin;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RecipeManager.class)
public class MixinRecipeManager {

    /**
     * Key of the entry dropped on every recipe load; removing a key that is absent leaves the map
     * unchanged.
     */
    private static final ResourceLocation RECIPE_TO_REMOVE = new ResourceLocation("the_vault", "crystal_seal_ordinator_build");

    @Inject(method = "apply(Ljava/util/Map;Lnet/minecraft/server/packs/resources/ResourceManager;Lnet/minecraft/util/profiling/ProfilerFiller;)V", at = @At("HEAD"))
    private void removeRecipe(Map<ResourceLocation, JsonElement> recipeMap, ResourceManager resourceManager, ProfilerFiller profiler, CallbackInfo ci) {
        // Remove the recipe
        recipeMap.remove(RECIPE_TO_REMOVE);
        System.out.println("Removed " + RECIPE_TO_REMOVE);

        // Also remove the "recipes/" and "advancements/" prefixed variants
        recipeMap.remove(new ResourceLocation(RECIPE_TO_REMOVE.m_135827_(), "recipes/" + RECIPE_TO_REMOVE.m_135815_()));
        recipeMap.remove(new ResourceLocation(RECIPE_TO_REMOVE.m_135827_(), "advancements/" + RECIPE_TO_REMOVE.m_135815_()));
    }
}
