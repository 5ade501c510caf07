// Stand-in for the game's font: every character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
    public int m_92895_(String s) { return s.length() * 6; }
    /** The longest prefix that fits within w pixels. */
    public String m_92834_(String s, int w) { return s.substring(0, Math.max(0, Math.min(s.length(), w / 6))); }
}
