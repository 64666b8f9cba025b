// Stand-in for iskallia.vault.VaultMod
package iskallia.vault;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VaultMod {
    public static final Logger LOGGER = LogManager.getLogger("the_vault");
}
