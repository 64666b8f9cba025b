// Stand-in for iskallia.vault.core.data.key.FieldKey
package iskallia.vault.core.data.key;

public class FieldKey<T> {
}
