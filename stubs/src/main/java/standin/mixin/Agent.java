// The stand-in server's platform agent for the Mixin library: a dedicated server, whose phases the console moves on
package standin.mixin;

import java.util.Collection;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.util.Constants;
import org.spongepowered.asm.util.IConsumer;

public class Agent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    static IConsumer<MixinEnvironment.Phase> phaseConsumer;

    @Override
    public void init() {
    }

    @Override
    public String getSideName() {
        return Constants.SIDE_SERVER;
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return null;
    }

    @Override
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        Agent.phaseConsumer = phaseConsumer;
    }

    @Override
    public void unwire() {
    }
}
