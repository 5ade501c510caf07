// Stand-in for Forge's raw input events, posted before any screen sees the input.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class MouseButton extends InputEvent {
        private final int button, action;
        public MouseButton(int button, int action) { this.button = button; this.action = action; }
        public int getButton() { return button; }
        /** 1 press, 0 release. */
        public int getAction() { return action; }
        public static class Pre extends MouseButton { public Pre(int b, int a) { super(b, a); } }
    }
}
