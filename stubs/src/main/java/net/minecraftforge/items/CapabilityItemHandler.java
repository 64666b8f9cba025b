// Stand-in for net.minecraftforge.items.CapabilityItemHandler
package net.minecraftforge.items;

import net.minecraftforge.common.capabilities.Capability;

public class CapabilityItemHandler {
    /**
     * Typed Capability<Object> here, not Capability<IItemHandler> as in Forge.
     */
    public static final Capability<Object> ITEM_HANDLER_CAPABILITY = new Capability<>();
}
