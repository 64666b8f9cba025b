// Stand-in for iskallia.vault.init.ModItems
package iskallia.vault.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class ModItems {
    public static final Item SWORD = item("sword");
    public static final Item AXE = item("axe");
    public static final Item WAND = item("wand");
    public static final Item FOCUS = item("focus");
    public static final Item SHIELD = item("shield");

    private static Item item(String path) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("the_vault", path));
    }
}
