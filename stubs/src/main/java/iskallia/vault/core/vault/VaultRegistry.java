// Stand-in for iskallia.vault.core.vault.VaultRegistry: the vault themes the stand-in knows
package iskallia.vault.core.vault;

import iskallia.vault.core.data.key.NamedKey;
import iskallia.vault.core.data.key.ThemeKey;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class VaultRegistry {
    public static final KeyRegistry<ThemeKey> THEME = new KeyRegistry<ThemeKey>()
            .add(new ThemeKey(new ResourceLocation("the_vault", "classic"), "Classic", 0xC9A66B))
            .add(new ThemeKey(new ResourceLocation("the_vault", "frozen"), "Frozen", 0x8FD3FE))
            .add(new ThemeKey(new ResourceLocation("the_vault", "infernal"), "Infernal", 0xD9480F));

    public static class KeyRegistry<K extends NamedKey> {
        private final Map<ResourceLocation, K> keys = new HashMap<>();

        public KeyRegistry<K> add(K key) {
            keys.put(key.getId(), key);
            return this;
        }

        public K getKey(ResourceLocation id) {
            return keys.get(id);
        }
    }
}
