// Stand-in for the game client (see README): its window, mouse, screen and local player, with the
// integrated server it plays on. No window is opened: clicks and frames are driven by the host.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final MouseHandler f_91067_ = new MouseHandler();
    public final File f_91069_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public MinecraftServer server;
    private final Window window = new Window(1920, 1080, 3);
    private ClientPacketListener connection;

    public Minecraft(File gameDirectory) { f_91069_ = gameDirectory; instance = this; }
    public static Minecraft m_91087_() { return instance; }
    public Window m_91268_() { return window; }
    public ClientPacketListener m_91403_() { return connection; }

    /** Joins the integrated server as the given player, as opening a single-player world does. */
    public ServerPlayer joinWorld(MinecraftServer s, String name) { server = s; connection = new ClientPacketListener(s); return s.login(name, p -> f_91074_ = new LocalPlayer(p)); }

    public void m_91152_(Screen s) {
        if (f_91080_ != null) MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(f_91080_));
        f_91080_ = s;
        if (s == null) return;
        s.init(this, window.m_85445_(), window.m_85446_());
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(s));
    }

    /** A button press at GUI position x, y: Forge's input event, then the screen's, then the screen. */
    public void click(double x, double y, int button) {
        moveMouse(x, y);
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, 1)) || f_91080_ == null) return;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(f_91080_, x, y, button))) f_91080_.m_6375_(x, y, button);
    }
    public void moveMouse(double x, double y) { f_91067_.setPos(x * window.m_85443_() / window.m_85445_(), y * window.m_85444_() / window.m_85446_()); }

    /** One frame with the mouse at GUI position mx, my: the screen, then the in-game overlay. */
    public GuiGraphics renderFrame(int mx, int my) {
        moveMouse(mx, my);
        GuiGraphics g = new GuiGraphics();
        if (f_91080_ != null) { f_91080_.m_88315_(g, mx, my, 0); MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(f_91080_, g, mx, my)); }
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g));
        return g;
    }
}
