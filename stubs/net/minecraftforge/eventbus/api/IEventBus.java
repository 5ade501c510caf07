// Stand-in for Forge's event bus: registers the @SubscribeEvent methods of an object, or the static ones of a class.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class IEventBus {
    private record Listener(Object owner, Method method) {}
    private final List<Listener> listeners = new ArrayList<>();

    public void register(Object target) {
        boolean type = target instanceof Class;
        if (listeners.stream().anyMatch(l -> l.owner == target)) return;
        for (Method m : (type ? (Class<?>) target : target.getClass()).getMethods())
            if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == type && m.getParameterCount() == 1) listeners.add(new Listener(target, m));
    }
    public void unregister(Object target) { listeners.removeIf(l -> l.owner == target); }

    /** Hands the event to each listener whose parameter type it fits, until one cancels it; true when cancelled. */
    public boolean post(Event e) {
        for (Listener l : List.copyOf(listeners)) {
            if (e.isCanceled()) break;
            if (!l.method.getParameterTypes()[0].isInstance(e)) continue;
            try { l.method.invoke(l.owner instanceof Class ? null : l.owner, e); }
            catch (InvocationTargetException x) { throw x.getCause() instanceof RuntimeException r ? r : new RuntimeException(x.getCause()); }
            catch (IllegalAccessException x) { throw new IllegalStateException(x); }
        }
        return e.isCanceled();
    }
}
