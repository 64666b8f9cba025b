// Stand-in for net.minecraftforge.eventbus.EventBus: priorities, cancellation, static and instance subscribers, lambda listeners
package net.minecraftforge.eventbus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodNode;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> eventType, Consumer<Event> handler) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge reads the event type from the consumer itself; here it is the last lambda or
        // method reference made on the caller's line, so a consumer built on another line and
        // passed in a variable has no type and fails.
        add(new Listener(EventPriority.NORMAL, false, listenerEventType(), event -> consumer.accept((T) event)));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            method.setAccessible(true);
            // The first parameter type is taken without Forge's check that the method has exactly
            // one Event parameter.
            add(new Listener(subscribe.priority(), subscribe.receiveCanceled(), method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(statics ? null : target, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException cause ? cause : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.eventType().isInstance(event) && (!event.isCanceled() || listener.receiveCanceled())) {
                listener.handler().accept(event);
            }
        }
        return event.isCanceled();
    }

    private void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    /**
     * The parameter type of the lambda or method reference handed to addListener: read from the
     * caller's bytecode, the last lambda made on the line of the call.
     */
    private static Class<?> listenerEventType() {
        StackWalker.StackFrame caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.skip(2).findFirst()).orElseThrow();
        Class<?> callerClass = caller.getDeclaringClass();
        try (InputStream in = callerClass.getClassLoader().getResourceAsStream(callerClass.getName().replace('.', '/') + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, 0);
            MethodNode method = node.methods.stream()
                    .filter(m -> m.name.equals(caller.getMethodName()) && m.desc.equals(caller.getDescriptor()))
                    .findFirst().orElseThrow();
            Type lambdaType = null;
            int line = -1;
            for (AbstractInsnNode insn : method.instructions) {
                if (insn instanceof LineNumberNode number) {
                    line = number.line;
                } else if (insn instanceof InvokeDynamicInsnNode lambda && line == caller.getLineNumber()) {
                    lambdaType = (Type) lambda.bsmArgs[2];
                }
            }
            return Class.forName(lambdaType.getArgumentTypes()[0].getClassName(), false, callerClass.getClassLoader());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot tell the event type of a listener added by " + callerClass, e);
        }
    }
}
