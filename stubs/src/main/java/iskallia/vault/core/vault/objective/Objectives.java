// Stand-in for iskallia.vault.core.vault.objective.Objectives
package iskallia.vault.core.vault.objective;

import iskallia.vault.core.data.DataObject;
import iskallia.vault.core.data.key.FieldKey;

public class Objectives extends DataObject {
    public static final FieldKey<String> KEY = new FieldKey<>();
}
