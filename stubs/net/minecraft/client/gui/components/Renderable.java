// Stand-in for the game's drawable widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void m_88315_(GuiGraphics g, int mx, int my, float pt);
}
