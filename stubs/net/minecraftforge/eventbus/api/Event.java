// Stand-in for Forge's event base class (see README), cancellable by any listener.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean c) { canceled = c; }
}
