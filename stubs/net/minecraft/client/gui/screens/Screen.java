// Stand-in for the game's screen (see README): its size, widgets and children, and their input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public abstract class Screen {
    /** Whether a shift key is held. */
    public static boolean shiftDown;
    public Minecraft f_96541_;
    public int f_96543_, f_96544_;
    public Font f_96547_;
    protected final Component title;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) { this.title = title; }

    /** Sets the fields, drops the old widgets and runs m_7856_. */
    public void init(Minecraft mc, int width, int height) { f_96541_ = mc; f_96547_ = mc.f_91062_; f_96543_ = width; f_96544_ = height; m_169413_(); m_7856_(); }
    protected void m_7856_() {}
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) { for (Renderable r : renderables) r.m_88315_(g, mx, my, pt); }
    /** Passes the click to the children; the one that takes it gets the focus. */
    public boolean m_6375_(double mx, double my, int button) {
        if (focused != null) focused.setFocused(false);
        focused = children.stream().filter(c -> c.m_6375_(mx, my, button)).findFirst().orElse(null);
        if (focused != null) focused.setFocused(true);
        return focused != null;
    }
    public boolean m_6050_(double mx, double my, double delta) { return false; }
    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }
    public void m_7379_() { f_96541_.m_91152_(null); }
    public boolean m_7043_() { return true; }
    public void m_280273_(GuiGraphics g) {}
    public <T extends GuiEventListener & Renderable> T m_142416_(T widget) { renderables.add(widget); children.add(widget); return widget; }
    public void addWidget(GuiEventListener l) { children.add(l); }
    public void m_169413_() { renderables.clear(); children.clear(); focused = null; }
    public Minecraft getMinecraft() { return f_96541_; }
    public static boolean m_96638_() { return shiftDown; }
    /** An item's tooltip: its name, then its tag when it has one. */
    public static List<Component> m_280152_(Minecraft mc, ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
        if (stack.m_41782_()) lines.add(Component.m_237113_(stack.m_41783_().toString()));
        return lines;
    }
}
