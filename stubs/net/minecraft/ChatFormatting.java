// Stand-in for Minecraft's chat colours.
package net.minecraft;

public enum ChatFormatting { RED }
