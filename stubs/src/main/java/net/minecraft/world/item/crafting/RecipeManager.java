// Stand-in for net.minecraft.world.item.crafting.RecipeManager
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

public class RecipeManager {
    private final Map<String, JsonElement> recipes = new TreeMap<>();

    /**
     * Replaces the loaded recipes with those of the data packs.
     */
    public void m_5787_(Map<ResourceLocation, JsonElement> recipeMap, ResourceManager resourceManager, ProfilerFiller profiler) {
        recipes.clear();
        // Keeps each recipe's raw JSON by id text, sorted; Minecraft parses them into recipes.
        recipeMap.forEach((id, recipe) -> recipes.put(id.toString(), recipe));
    }

    public Set<String> getRecipeIds() {
        return recipes.keySet();
    }
}
