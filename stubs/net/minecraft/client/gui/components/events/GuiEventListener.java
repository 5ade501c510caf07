// Stand-in for the game's input listener: a screen's child that can take clicks and typing.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double mx, double my, int button) { return false; }
    default boolean m_5953_(double mx, double my) { return false; }
    default boolean charTyped(char c) { return false; }
    default void setFocused(boolean focused) {}
}
