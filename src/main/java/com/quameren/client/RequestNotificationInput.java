package com.quameren.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "shared_inventory",
   value = {Dist.CLIENT}
)
public final class RequestNotificationInput {
   // Action 1 is a GLFW press, so a click is handled once and not again on release. Cancelling
   // keeps a Give click from reaching the game.
   @SubscribeEvent
   public static void mouse(InputEvent.MouseButton.Pre e) {
      if (e.getAction() == 1 && QuameRenNotifications.click(Minecraft.m_91087_().f_91067_.m_91589_(), Minecraft.m_91087_().f_91067_.m_91594_(), e.getButton())) {
         e.setCanceled(true);
      }

   }

   // Open screens get their own mouse event, so toast clicks must also be caught here before the
   // screen sees them.
   @SubscribeEvent
   public static void screenMouse(ScreenEvent.MouseButtonPressed.Pre e) {
      Minecraft mc = Minecraft.m_91087_();
      // Screen events report scaled coordinates; convert back to raw window pixels
      double rawX = e.getMouseX() * (double)mc.m_91268_().m_85443_() / (double)mc.m_91268_().m_85445_();
      double rawY = e.getMouseY() * (double)mc.m_91268_().m_85444_() / (double)mc.m_91268_().m_85446_();
      if (QuameRenNotifications.click(rawX, rawY, e.getButton())) {
         e.setCanceled(true);
      }

   }
}
