// Stand-in for iskallia.vault.gear.attribute.VaultGearAttribute
package iskallia.vault.gear.attribute;

public class VaultGearAttribute<T> {
    private final String name;

    public VaultGearAttribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
