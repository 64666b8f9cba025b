// Stand-in for iskallia.vault.core.data.DataObject: values kept under field keys
package iskallia.vault.core.data;

import iskallia.vault.core.data.key.FieldKey;

import java.util.HashMap;
import java.util.Map;

public class DataObject {
    private final Map<FieldKey<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(FieldKey<T> key) {
        return (T) values.get(key);
    }

    public <T> void set(FieldKey<T> key, T value) {
        values.put(key, value);
    }
}
