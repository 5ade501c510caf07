// Stand-in for the game window (see README): its raw size and GUI scale; no real window is opened.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width, height, scale;

    public Window(int width, int height, int scale) { this.width = width; this.height = height; this.scale = scale; }
    /** The GLFW handle; no window is made, so GLFW reports every button released. */
    public long m_85439_() { return 1L; }
    public int m_85443_() { return width; }
    public int m_85444_() { return height; }
    public int m_85445_() { return (int) Math.ceil(width / (double) scale); }
    public int m_85446_() { return (int) Math.ceil(height / (double) scale); }
}
