/*
 * Places an 18-pixel button on the inventory screen, lets the user drag it, and saves the setting
 * to a client properties file. A press arms the button. updateAndRelease is then polled with the
 * mouse position: a hold of 350 ms becomes a drag unless the button is locked, and the release is
 * reported as a click or a drop. A drop can snap clear of the inventory body, and it stores the
 * position as fractions of the free screen area, so it follows window resizes. Settings load
 * lazily on first use.
 */
package com.quameren.client;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.lwjgl.glfw.GLFW;

public final class DraggableQuameRenButton {
    public static final int SIZE = 18;
    private static final long HOLD_MS = 350L;
    /**
     * Resolved once, when the class is first used.
     */
    private static final Path FILE = Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve("shared-inventory-client.properties");

    private static boolean loaded;
    private static boolean locked;
    private static boolean autoAvoid = true;
    private static boolean custom;
    /**
     * Fractions from 0 to 1 of the screen size minus SIZE; they are read only while custom is
     * true.
     */
    private static double normX = 0.5, normY = 0.5;

    /**
     * Drag state is never saved. liveX and liveY hold the position during a drag, and grabX and
     * grabY hold the cursor's offset inside the button at the press.
     */
    private static boolean armed;
    private static boolean dragging;
    private static long pressStarted;
    private static double grabX, grabY;
    private static int liveX, liveY;

    private DraggableQuameRenButton() {}

    public static void load() {
        // Runs at most once per session. Any failure keeps the defaults or whatever was parsed
        // before the error, e.g. a bad x value leaves locked, autoAvoid and custom as read.
        if (loaded) return;
        loaded = true;
        Properties properties = new Properties();
        try {
            if (Files.exists(FILE)) {
                try (InputStream in = Files.newInputStream(FILE)) { properties.load(in); }
                locked = Boolean.parseBoolean(properties.getProperty("locked", "false"));
                autoAvoid = Boolean.parseBoolean(properties.getProperty("autoAvoid", "true"));
                custom = Boolean.parseBoolean(properties.getProperty("custom", "false"));
                normX = clamp(Double.parseDouble(properties.getProperty("x", "0.5")), 0.0, 1.0);
                normY = clamp(Double.parseDouble(properties.getProperty("y", "0.5")), 0.0, 1.0);
            }
        } catch (Exception ignored) {}
    }

    public static int x(InventoryScreen inventory) {
        load();
        if (dragging) return liveX;
        if (!custom) return defaultX(inventory);
        int maxX = Math.max(1, inventory.f_96543_ - SIZE);
        // On a 400-wide screen maxX is 382, so normX 0.5 rounds to 191 and is then clamped to
        // 2..380, keeping a 2-pixel margin.
        return clamp((int) Math.round(normX * maxX), 2, Math.max(2, inventory.f_96543_ - SIZE - 2));
    }

    public static int y(InventoryScreen inventory) {
        load();
        if (dragging) return liveY;
        if (!custom) return defaultY(inventory);
        int maxY = Math.max(1, inventory.f_96544_ - SIZE);
        return clamp((int) Math.round(normY * maxY), 2, Math.max(2, inventory.f_96544_ - SIZE - 2));
    }

    public static void press(InventoryScreen inventory, double mouseX, double mouseY) {
        load();
        // While locked, a press is still armed, so a quick click toggles the panel, but it never
        // turns into a drag.
        armed = true;
        dragging = false;
        pressStarted = System.currentTimeMillis();
        // Because dragging was already cleared, x and y return the resting position, not a stale
        // drag position.
        liveX = x(inventory);
        liveY = y(inventory);
        grabX = mouseX - liveX;
        grabY = mouseY - liveY;
    }

    public static boolean updateAndRelease(InventoryScreen inventory, double mouseX, double mouseY) {
        if (!armed) return false;
        // The physical left button is polled directly, so the release is noticed on the first call
        // after it happens.
        boolean mouseDown = GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        if (mouseDown) {
            // Holding long enough turns the press into a drag
            if (!dragging && !locked && System.currentTimeMillis() - pressStarted >= HOLD_MS) dragging = true;
            if (dragging) {
                liveX = clamp((int) Math.round(mouseX - grabX), 2, Math.max(2, inventory.f_96543_ - SIZE - 2));
                liveY = clamp((int) Math.round(mouseY - grabY), 2, Math.max(2, inventory.f_96544_ - SIZE - 2));
            }
            return false;
        }
        // A release before 350 ms, or any release while locked, counts as a click; a drag release
        // stores the new spot and returns false.
        boolean wasQuickClick = !dragging;
        if (dragging) finish(inventory);
        armed = false;
        dragging = false;
        return wasQuickClick;
    }

    private static void finish(InventoryScreen inventory) {
        int[] finalPos = autoAvoid ? nearestSafe(inventory, liveX, liveY) : new int[] { liveX, liveY };
        liveX = finalPos[0];
        liveY = finalPos[1];
        custom = true;
        // Inverse of x(): liveX 191 on a 400-wide screen stores 191/382, i.e. 0.5.
        normX = clamp((double) liveX / Math.max(1, inventory.f_96543_ - SIZE), 0.0, 1.0);
        normY = clamp((double) liveY / Math.max(1, inventory.f_96544_ - SIZE), 0.0, 1.0);
        save();
    }

    public static String rightClick(InventoryScreen inventory, boolean shift) {
        load();
        if (shift) {
            locked = !locked;
            save();
            return locked ? "Shared Inventory button locked" : "Shared Inventory button unlocked";
        }
        // With custom cleared, x and y fall back to the default spot; the stored fractions stay
        // but are ignored until the next drag.
        custom = false;
        armed = false;
        dragging = false;
        save();
        return "Shared Inventory button position reset";
    }

    public static boolean dragging() { return dragging; }
    public static boolean locked() { load(); return locked; }

    public static String tooltip(boolean open) {
        String base = open ? "Close Shared Inventory" : "Open Shared Inventory";
        if (locked()) return base + "\nShift + Right-click to unlock";
        return base + "\nHold and drag to move\nRight-click to reset\nShift + Right-click to lock";
    }

    private static int defaultX(InventoryScreen inventory) {
        // The default sits 4 pixels in from the inventory panel's top-right corner, clamped to the
        // screen margins.
        return clamp(inventory.getGuiLeft() + inventory.getXSize() - SIZE - 4, 2, Math.max(2, inventory.f_96543_ - SIZE - 2));
    }

    private static int defaultY(InventoryScreen inventory) {
        return clamp(inventory.getGuiTop() + 4, 2, Math.max(2, inventory.f_96544_ - SIZE - 2));
    }

    // Searches outward in square rings for the closest spot that does not cover the inventory
    private static int[] nearestSafe(InventoryScreen inventory, int startX, int startY) {
        // Rings grow in 4-pixel steps up to 160, testing points on each edge. The smallest squared
        // offset (taken before clamping) wins, and the search stops at the first ring with any
        // safe point. If nothing is safe, the default spot is used.
        if (safe(inventory, startX, startY)) return new int[] { startX, startY };
        int bestX = defaultX(inventory), bestY = defaultY(inventory);
        int bestDistance = Integer.MAX_VALUE;

        for (int radius = 4; radius <= 160; radius += 4) {
            for (int dx = -radius; dx <= radius; dx += 4) {
                for (int dy : new int[] { -radius, radius }) {
                    int x = clamp(startX + dx, 2, Math.max(2, inventory.f_96543_ - SIZE - 2));
                    int y = clamp(startY + dy, 2, Math.max(2, inventory.f_96544_ - SIZE - 2));
                    int distance = dx * dx + dy * dy;
                    if (safe(inventory, x, y) && distance < bestDistance) {
                        bestDistance = distance;
                        bestX = x;
                        bestY = y;
                    }
                }
            }
            for (int dy = -radius; dy <= radius; dy += 4) {
                for (int dx : new int[] { -radius, radius }) {
                    int x = clamp(startX + dx, 2, Math.max(2, inventory.f_96543_ - SIZE - 2));
                    int y = clamp(startY + dy, 2, Math.max(2, inventory.f_96544_ - SIZE - 2));
                    int distance = dx * dx + dy * dy;
                    if (safe(inventory, x, y) && distance < bestDistance) {
                        bestDistance = distance;
                        bestX = x;
                        bestY = y;
                    }
                }
            }
            if (bestDistance != Integer.MAX_VALUE) break;
        }
        return new int[] { bestX, bestY };
    }

    private static boolean safe(InventoryScreen inventory, int x, int y) {
        // Rejects spots inside the 2-pixel screen margin and any overlap with the panel below its
        // top 22 pixels, so the button may cover that top strip.
        if (x < 2 || y < 2 || x + SIZE > inventory.f_96543_ - 2 || y + SIZE > inventory.f_96544_ - 2) return false;
        int left = inventory.getGuiLeft(), top = inventory.getGuiTop();
        boolean overInventoryBody = intersects(x, y, SIZE, SIZE, left, top + 22, inventory.getXSize(), Math.max(0, inventory.getYSize() - 22));
        return !overInventoryBody;
    }

    private static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // The comparisons are strict, so rectangles that only share an edge do not count as
        // overlapping.
        return ax < bx + bw && ax + aw > bx && ay < by + bh && ay + ah > by;
    }

    private static void save() {
        try {
            // Writes all five settings on every save. Errors are ignored, so a failed write only
            // loses persistence, not the in-memory state.
            Files.createDirectories(FILE.getParent());
            Properties properties = new Properties();
            properties.setProperty("locked", Boolean.toString(locked));
            properties.setProperty("autoAvoid", Boolean.toString(autoAvoid));
            properties.setProperty("custom", Boolean.toString(custom));
            properties.setProperty("x", Double.toString(normX));
            properties.setProperty("y", Double.toString(normY));
            try (OutputStream out = Files.newOutputStream(FILE)) {
                properties.store(out, "Shared Inventory client UI settings");
            }
        } catch (Exception ignored) {}
    }

    private static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }
    private static double clamp(double value, double min, double max) { return Math.max(min, Math.min(max, value)); }
}
