// Stand-in for net.minecraftforge.common.capabilities.Capability
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
