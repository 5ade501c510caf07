// Stand-in for the game's GUI renderer (see README): it records the text, items and tooltips it is
// asked to draw, so a frame can be read back; fills and blits draw nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Drawn(String kind, int x, int y, String text) {
        @Override public String toString() { return kind + " " + x + "," + y + " " + text; }
    }
    public final List<Drawn> drawn = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {}
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) {}
    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) {}
    public int m_280056_(Font f, String s, int x, int y, int color, boolean shadow) { drawn.add(new Drawn("text", x, y, s)); return x + f.m_92895_(s); }
    public int m_280614_(Font f, Component c, int x, int y, int color, boolean shadow) { return m_280056_(f, c.getString(), x, y, color, shadow); }
    public void m_280137_(Font f, String s, int x, int y, int color) { m_280056_(f, s, x - f.m_92895_(s) / 2, y, color, true); }
    public void m_280480_(ItemStack s, int x, int y) { if (!s.m_41619_()) drawn.add(new Drawn("item", x, y, s.m_41720_() + " x" + s.m_41613_() + (s.m_41782_() ? " " + s.m_41783_() : ""))); }
    /** The count is part of what m_280480_ records. */
    public void m_280370_(Font f, ItemStack s, int x, int y) {}
    public void m_280557_(Font f, Component c, int x, int y) { drawn.add(new Drawn("tooltip", x, y, c.getString())); }
    public void m_280677_(Font f, List<Component> lines, Optional<?> image, int x, int y) { drawn.add(new Drawn("tooltip", x, y, String.join(" | ", lines.stream().map(Component::getString).toList()))); }
}
