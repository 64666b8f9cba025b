// Stand-in for iskallia.vault.core.vault.Vault
package iskallia.vault.core.vault;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.data.key.FieldKey;
import iskallia.vault.core.vault.objective.Objectives;

public class Vault extends DataObject {
    public static final FieldKey<Objectives> OBJECTIVES = new FieldKey<>();
    public static final FieldKey<WorldManager> WORLD = new FieldKey<>();
}
