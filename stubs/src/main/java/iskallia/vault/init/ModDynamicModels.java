// Stand-in for iskallia.vault.init.ModDynamicModels: the model ids the mod unlocks
package iskallia.vault.init;

import net.minecraft.resources.ResourceLocation;

public class ModDynamicModels {
    public static class Model {
        private final ResourceLocation id;

        Model(String path) {
            this.id = new ResourceLocation("the_vault", path);
        }

        public ResourceLocation getId() {
            return id;
        }
    }

    public static class Armor {
        public static final Model DEVELOPER_SET = new Model("gear/armor/developer");
        public static final Model DYLANS_SUIT = new Model("gear/armor/dylans_suit");
        public static final Model HELL_COW = new Model("gear/armor/hell_cow");
        public static final Model SWEETHEART = new Model("gear/armor/sweetheart");
        public static final Model CHAMPION = new Model("gear/armor/champion");
        public static final Model CRAYON_RED = new Model("gear/armor/crayon_red");
        public static final Model CRAYON_BLUE = new Model("gear/armor/crayon_blue");
        public static final Model CRAYON_GREEN = new Model("gear/armor/crayon_green");
        public static final Model CRAYON_YELLOW = new Model("gear/armor/crayon_yellow");
        public static final Model GOBLIN = new Model("gear/armor/goblin");
        public static final Model CHEESE_WARRIOR = new Model("gear/armor/cheese_warrior");
        public static final Model SKALLIBOMBA = new Model("gear/armor/skallibomba");
    }

    public static class Axes {
        public static final Model DEVELOPER_DUCKY = new Model("gear/axe/developer_ducky");
        public static final Model DYLANS_CLEAVER = new Model("gear/axe/dylans_cleaver");
        public static final Model GODAXE = new Model("gear/axe/godaxe");
        public static final Model DWELLER_AXE = new Model("gear/axe/dweller_axe");
    }

    public static class Swords {
        public static final Model DYLANS_BLADE = new Model("gear/sword/dylans_blade");
        public static final Model GODSWORD = new Model("gear/sword/godsword");
        public static final Model DWELLER_SWORD = new Model("gear/sword/dweller_sword");
    }

    public static class Wands {
        public static final Model DEVELOPER_BACKSCRATCHER = new Model("gear/wand/developer_backscratcher");
        public static final Model DYLANS_MAGIC_STICK = new Model("gear/wand/dylans_magic_stick");
    }

    public static class Focus {
        public static final Model DYLANS_BOOK = new Model("gear/focus/dylans_book");
    }

    public static class Shields {
        public static final Model DYLANS_PROTECTOR = new Model("gear/shield/dylans_protector");
    }
}
