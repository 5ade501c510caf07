package com.quameren.client;

import com.quameren.QuameRenMod;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(
   modid = QuameRenMod.MOD_ID,
   value = {Dist.CLIENT}
)
public final class RequestNotificationInput {
   // Only a press is handled, so a click is handled once and not again on release. Cancelling
   // keeps a Give click from reaching the game.
   @SubscribeEvent
   public static void mouse(InputEvent.MouseButton.Pre e) {
      if (e.getAction() == GLFW.GLFW_PRESS && QuameRenNotifications.click(Minecraft.m_91087_().f_91067_.m_91589_(), Minecraft.m_91087_().f_91067_.m_91594_(), e.getButton())) {
         e.setCanceled(true);
      }

   }

   // Open screens get their own mouse event, so toast clicks must also be caught here before the
   // screen sees them.
   @SubscribeEvent
   public static void screenMouse(ScreenEvent.MouseButtonPressed.Pre e) {
      Minecraft mc = Minecraft.m_91087_();
      // Screen events report scaled coordinates; convert back to raw window pixels
      double rawX = e.getMouseX() * mc.m_91268_().m_85443_() / mc.m_91268_().m_85445_();
      double rawY = e.getMouseY() * mc.m_91268_().m_85444_() / mc.m_91268_().m_85446_();
      if (QuameRenNotifications.click(rawX, rawY, e.getButton())) {
         e.setCanceled(true);
      }

   }
}
