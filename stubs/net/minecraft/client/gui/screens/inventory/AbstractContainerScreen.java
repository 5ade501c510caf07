// Stand-in for the game's menu screen: a centred 176 x 166 image that shows the menu's slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Size is fixed at 176 by 166 unless getXSize/getYSize are overridden, where the game reads
 * subclass-set imageWidth/imageHeight; drawing skips background and labels.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private final T menu;
    private int leftPos, topPos;

    protected AbstractContainerScreen(T menu, Component title) { super(title); this.menu = menu; }
    @Override protected void m_7856_() { leftPos = (f_96543_ - getXSize()) / 2; topPos = (f_96544_ - getYSize()) / 2; }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        for (Slot s : menu.f_38839_) g.m_280480_(s.m_7993_(), leftPos + s.f_40220_, topPos + s.f_40221_);
        g.m_280480_(menu.m_142621_(), mx - 8, my - 8);
        super.m_88315_(g, mx, my, pt);
    }
    public T m_6262_() { return menu; }
    public int getGuiLeft() { return leftPos; }
    public int getGuiTop() { return topPos; }
    public int getXSize() { return 176; }
    public int getYSize() { return 166; }
}
