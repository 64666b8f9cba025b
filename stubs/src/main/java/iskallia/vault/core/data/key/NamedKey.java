// Stand-in for iskallia.vault.core.data.key.NamedKey
package iskallia.vault.core.data.key;

import net.minecraft.resources.ResourceLocation;

public class NamedKey {
    private final ResourceLocation id;
    private final String name;

    public NamedKey(ResourceLocation id, String name) {
        this.id = id;
        this.name = name;
    }

    public ResourceLocation getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
