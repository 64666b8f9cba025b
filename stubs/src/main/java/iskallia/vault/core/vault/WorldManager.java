// Stand-in for iskallia.vault.core.vault.WorldManager
package iskallia.vault.core.vault;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.data.key.FieldKey;

import net.minecraft.resources.ResourceLocation;

public class WorldManager extends DataObject {
    public static final FieldKey<ResourceLocation> THEME = new FieldKey<>();
}
