// Stand-in for iskallia.vault.init.ModGearAttributes
package iskallia.vault.init;

import iskallia.vault.gear.attribute.VaultGearAttribute;

public class ModGearAttributes {
    public static final VaultGearAttribute<String> CRAFTED_BY = new VaultGearAttribute<>("crafted_by");
}
