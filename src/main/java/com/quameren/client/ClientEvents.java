/*
 * Forwards Forge client screen events to QuameRenOverlay, for the player inventory screen only.
 * After the screen initialises it adds a 176x18 search field and binds it with the screen. After
 * each render it draws the overlay and the tracked player items. A mouse press the overlay handles
 * is cancelled, and closing the screen notifies the overlay.
 */
package com.quameren.client;

import com.quameren.QuameRenMod;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = QuameRenMod.MOD_ID, value = Dist.CLIENT)
public final class ClientEvents {
    @SubscribeEvent public static void init(ScreenEvent.Init.Post event) {
    if (event.getScreen() instanceof InventoryScreen screen) {
        EditBox field = new EditBox(screen.getMinecraft().f_91062_, 0, 0, 176, 18, Component.m_237113_("Search Shared Inventory"));
        field.m_257771_(Component.m_237113_("Search items..."));
        field.m_94194_(false);
        // Adding the field as a listener lets the screen deliver input to it, and bind receives
        // that same instance.
        event.addListener(field);
        QuameRenOverlay.bind(screen, field);
    }
}
    @SubscribeEvent public static void render(ScreenEvent.Render.Post event) { if (event.getScreen() instanceof InventoryScreen s) { QuameRenOverlay.render(s, event.getGuiGraphics(), event.getMouseX(), event.getMouseY()); QuameRenOverlay.renderTrackedPlayerItems(s, event.getGuiGraphics(), event.getMouseX(), event.getMouseY()); } }
    /**
     * This is the Pre phase, so cancelling when click returns true keeps the press from reaching
     * the inventory's own handling.
     */
    @SubscribeEvent public static void click(ScreenEvent.MouseButtonPressed.Pre event) { if (event.getScreen() instanceof InventoryScreen s && QuameRenOverlay.click(s, event.getMouseX(), event.getMouseY(), event.getButton())) event.setCanceled(true); }
    @SubscribeEvent public static void close(ScreenEvent.Closing event) {if(event.getScreen() instanceof InventoryScreen s) QuameRenOverlay.close(s); }
}
