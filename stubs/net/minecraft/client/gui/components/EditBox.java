// Stand-in for the game's text field: a filtered value, a hint, and typing while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class EditBox implements GuiEventListener, Renderable {
    private final Font font;
    private int x, y;
    private final int width, height;
    public boolean f_93624_ = true;
    private boolean focused;
    private String value = "";
    private Component hint;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int w, int h, Component message) { this.font = font; this.x = x; this.y = y; width = w; height = h; }

    public String m_94155_() { return value; }
    /** A value the filter refuses is ignored; an accepted one is passed to the responder. */
    public void m_94144_(String v) { if (!filter.test(v)) return; value = v; if (responder != null) responder.accept(v); }
    public void m_94153_(Predicate<String> f) { filter = f; }
    public void m_94151_(Consumer<String> r) { responder = r; }
    public void m_257771_(Component h) { hint = h; }
    public void m_94194_(boolean v) { f_93624_ = v; }
    public void m_252865_(int x) { this.x = x; }
    public void m_253211_(int y) { this.y = y; }
    @Override public boolean m_5953_(double mx, double my) { return f_93624_ && mx >= x && mx < x + width && my >= y && my < y + height; }
    @Override public boolean m_6375_(double mx, double my, int button) { return m_5953_(mx, my); }
    /**
     * Typing always appends, with no cap; the game's field inserts at its cursor and caps the text
     * at 32 characters by default.
     */
    @Override public boolean charTyped(char c) { if (!focused || !f_93624_) return false; m_94144_(value + c); return true; }
    @Override public void setFocused(boolean f) { focused = f; }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        if (!f_93624_) return;
        String shown = value.isEmpty() && !focused && hint != null ? hint.getString() : value;
        // Only the text is recorded; the game's field also draws its border.
        if (!shown.isEmpty()) g.m_280056_(font, shown, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
