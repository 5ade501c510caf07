// Stand-in for Forge's screen events.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) { this.screen = screen; }
    public Screen getScreen() { return screen; }

    public static class Init extends ScreenEvent {
        public Init(Screen s) { super(s); }
        public static class Post extends Init {
            public Post(Screen s) { super(s); }
            /** A child that receives the screen's input. */
            public void addListener(GuiEventListener l) { getScreen().addWidget(l); }
        }
    }
    public static class Render extends ScreenEvent {
        private final GuiGraphics graphics;
        private final int mouseX, mouseY;
        public Render(Screen s, GuiGraphics g, int mx, int my) { super(s); graphics = g; mouseX = mx; mouseY = my; }
        public GuiGraphics getGuiGraphics() { return graphics; }
        public int getMouseX() { return mouseX; }
        public int getMouseY() { return mouseY; }
        public static class Post extends Render { public Post(Screen s, GuiGraphics g, int mx, int my) { super(s, g, mx, my); } }
    }
    public static class MouseButtonPressed extends ScreenEvent {
        private final double mouseX, mouseY;
        private final int button;
        public MouseButtonPressed(Screen s, double mx, double my, int button) { super(s); mouseX = mx; mouseY = my; this.button = button; }
        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
        public int getButton() { return button; }
        public static class Pre extends MouseButtonPressed { public Pre(Screen s, double mx, double my, int b) { super(s, mx, my, b); } }
    }
    /**
     * setCanceled succeeds on this event here, while Forge throws, since it is not cancellable
     * there.
     */
    public static class Closing extends ScreenEvent { public Closing(Screen s) { super(s); } }
}
