// Stand-in for Forge's in-game overlay event, posted each frame.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    private final Window window;
    private final GuiGraphics graphics;

    public RenderGuiOverlayEvent(Window window, GuiGraphics graphics) { this.window = window; this.graphics = graphics; }
    public Window getWindow() { return window; }
    public GuiGraphics getGuiGraphics() { return graphics; }

    /**
     * There is no overlay here; Forge's event names the overlay just drawn, once for each.
     */
    public static class Post extends RenderGuiOverlayEvent { public Post(Window w, GuiGraphics g) { super(w, g); } }
}
