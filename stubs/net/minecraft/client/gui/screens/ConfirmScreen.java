// Stand-in for the game's yes/no dialog: its two buttons call back with true or false.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message, yes, no;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yes, Component no) { super(title); this.callback = callback; this.message = message; this.yes = yes; this.no = no; }

    private int buttonY() { return f_96544_ / 6 + 96; }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        g.m_280137_(f_96547_, title.getString(), f_96543_ / 2, 70, 0xFFFFFF);
        g.m_280137_(f_96547_, message.getString(), f_96543_ / 2, 90, 0xFFFFFF);
        g.m_280137_(f_96547_, yes.getString(), f_96543_ / 2 - 80, buttonY() + 6, 0xFFFFFF);
        g.m_280137_(f_96547_, no.getString(), f_96543_ / 2 + 80, buttonY() + 6, 0xFFFFFF);
    }
    /** Yes spans x from the middle less 155 to less 5, No from plus 5 to plus 155, each 20 high. */
    @Override public boolean m_6375_(double mx, double my, int button) {
        if (button != 0 || my < buttonY() || my >= buttonY() + 20) return false;
        double dx = mx - f_96543_ / 2;
        if (dx >= -155 && dx < -5) callback.accept(true);
        else if (dx >= 5 && dx < 155) callback.accept(false);
        else return false;
        return true;
    }
}
