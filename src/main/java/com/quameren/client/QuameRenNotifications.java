/*
 * Shows one queued notice at a time as a toast at the top of the screen, and lets the player act
 * on item-request notices. The push and pushRequest methods add to QUEUE. The render method moves
 * the head of the queue into current, then animates it over TOTAL ms: it slides in with an
 * overshoot ease, holds, then slides out. It draws a panel, a player head, an optional item icon,
 * two text lines, an optional Give button and a shrinking countdown bar. The click method
 * hit-tests that Give button at its resting position: a left click sends request_give, and a right
 * click opens RequestContributionScreen.
 */
package com.quameren.client;

import com.quameren.QuameRenMod;
import com.quameren.network.NetworkHandler;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(
   modid = QuameRenMod.MOD_ID,
   value = {Dist.CLIENT}
)
public final class QuameRenNotifications {
   // The phases add up: 360 + 3280 + 360 = 4000.
   private static final long ENTER = 360L;
   private static final long HOLD = 3280L;
   private static final long EXIT = 360L;
   private static final long TOTAL = 4000L;
   // Shared between the push methods and render; current holds the notice on screen and is null
   // when nothing is shown.
   private static final Queue<Notice> QUEUE = new ConcurrentLinkedQueue<>();
   private static Notice current;

   public static void push(String title, String message, String uuid, int color) {
      // An empty requestId and itemId mark a plain notice: no item icon, no Give button and
      // narrower text indent.
      QUEUE.add(new Notice(title, message, uuid, color, System.currentTimeMillis(), "", "", 0));
   }

   public static void pushRequest(String requestId, String uuid, String requester, String itemId, String itemName, int remaining) {
      // Keeps requestId, itemId and remaining so a click can answer the request later.
      QUEUE.add(new Notice("Item Request", requester + " requested " + itemName + " x" + remaining, uuid, 0x4F86B8, System.currentTimeMillis(), requestId, itemId, remaining));
   }

   @SubscribeEvent
   public static void render(RenderGuiOverlayEvent.Post event) {
      Minecraft mc = Minecraft.m_91087_();
      // Nothing is drawn or dequeued unless f_91074_ is set and f_92062_ is false, so notices wait
      // in the queue meanwhile.
      if (mc.f_91074_ != null && !mc.f_91066_.f_92062_) {
         long now = System.currentTimeMillis();
         if (current == null) {
            // A notice taken here starts at now, so one that waited in the queue still plays in
            // full.
            current = QUEUE.poll();
            if (current != null) {
               current = current.startingAt(now);
            }
         }

         if (current == null) {
            return;
         }

         long age = now - current.start;
         // An expired notice is replaced by the next queued one, restarted at now. If the queue is
         // empty, current becomes null and drawing stops.
         if (age >= TOTAL) {
            current = QUEUE.poll();
            if (current == null) {
               return;
            }

            current = current.startingAt(now);
            age = 0L;
         }

         double progress;
         if (age < ENTER) {
            // easeOutBack maps 0 to 0 and 1 to 1 but overshoots in between. At t=0.8 it gives
            // about 1.015, so the panel dips a pixel below targetY before settling.
            progress = easeOutBack((double)age / ENTER);
         } else if (age < ENTER + HOLD) {
            progress = 1.0D;
         } else {
            progress = 1.0D - easeInCubic((double)(age - ENTER - HOLD) / EXIT);
         }

         // The panel is 192 wide unless the value read from the window, less 16, is smaller. With
         // 427 that gives w=192 and x=117.
         int w = Math.min(192, event.getWindow().m_85445_() - 16);
         int h = 32;
         int targetY = 6;
         int hiddenY = -h - 5;
         int x = (event.getWindow().m_85445_() - w) / 2;
         // Interpolates from hiddenY -37, fully above the top edge, to 6. At progress 0.5, y =
         // round(-37 + 43*0.5) = -16.
         int y = (int)Math.round(hiddenY + (targetY - hiddenY) * progress);
         GuiGraphics g = event.getGuiGraphics();
         // Clamped so the overshoot above 1 never pushes alpha past 255. During entry and exit,
         // fading follows the same curve as the slide.
         int alpha = (int)(255.0D * Math.max(0.0D, Math.min(1.0D, progress)));
         // Below about 1.2% progress the notice would be invisible, so drawing is skipped.
         if (alpha <= 2) {
            return;
         }

         int bg = alpha << 24 | 0x171717;
         int edge = alpha << 24 | current.color & 0xFFFFFF;
         int soft = Math.min(alpha, 180) << 24 | 0x313131;
         // Offset by 3 and 4 with alpha capped at 120, drawn first so the panel covers all of it
         // except the offset strip.
         g.m_280509_(x + 3, y + 4, x + w + 3, y + h + 4, Math.min(alpha, 120) << 24);
         g.m_280509_(x, y, x + w, y + h, bg);
         g.m_280509_(x, y, x + w, y + 2, edge);
         g.m_280509_(x, y + h - 1, x + w, y + h, soft);
         g.m_280509_(x, y, x + 1, y + h, soft);
         g.m_280509_(x + w - 1, y, x + w, y + h, soft);
         drawHead(g, current.uuid, x + 5, y + 7, 18);
         if (!current.itemId.isEmpty()) {
            try {
               // A malformed id throws in the parse and is swallowed, leaving no icon.
               Item requested = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(current.itemId));
               if (requested != null) {
                  g.m_280480_(new ItemStack(requested), x + 27, y + 8);
               }
            } catch (Exception e) {
            }
         }

         // Text moves 16 pixels right when an item icon occupies x+27.
         int tx = current.itemId.isEmpty() ? x + 31 : x + 47;
         String title = trim(mc, current.title, 23);
         String message = trim(mc, current.message, 27);
         g.m_280056_(mc.f_91062_, title, tx, y + 5, 0xFFFFFF | alpha << 24, false);
         g.m_280056_(mc.f_91062_, message, tx, y + 17, 0xC6C6C6 | alpha << 24, false);
         if (!current.requestId.isEmpty()) {
            // The button is drawn green only while the inventory holds the item; click applies the
            // same hasItem check, so the grey button does nothing.
            boolean has = hasItem(current.itemId);
            int bx = x + w - 37;
            int by = y + 8;
            g.m_280509_(bx, by, bx + 30, by + 16, has ? 0xFF3E6D46 : 0xFF292929);
            g.m_280137_(mc.f_91062_, "Give", bx + 15, by + 3, has ? 0xFFFFFFFF : 0xFF666666);
         }

         // Shrinks over the whole 4000 ms, not just the hold. At age 2000 with w=192, line =
         // 190*0.5 = 95.
         int line = (int)((w - 2) * (1.0D - Math.min(1.0D, (double)age / TOTAL)));
         g.m_280509_(x + 1, y + h - 3, x + 1 + line, y + h - 1, edge);
      }
   }

   // Draws two 8x8 regions of a 64x64 skin, at (8,8) and then (40,8), scaled to size. The player's
   // skin is used when the connection lists that UUID, otherwise the default skin for it. An
   // unparseable UUID draws nothing.
   private static void drawHead(GuiGraphics g, String idText, int x, int y, int size) {
      try {
         UUID id = UUID.fromString(idText);
         ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
         PlayerInfo info = connection == null ? null : connection.m_104949_(id);
         ResourceLocation skin = info == null ? DefaultPlayerSkin.m_118627_(id) : info.m_105337_();
         g.m_280411_(skin, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
         g.m_280411_(skin, x, y, size, size, 40.0F, 8.0F, 8, 8, 64, 64);
      } catch (Exception e) {
      }

   }

   // Returns true only when the press landed on the Give button of a request notice whose item is
   // held. Callers use that result to cancel the event.
   public static boolean click(double rawX, double rawY, int button) {
      if (current != null && !current.requestId.isEmpty() && hasItem(current.itemId)) {
         Minecraft mc = Minecraft.m_91087_();
         // Converts raw pointer coordinates into the scaled space render lays out in, using the
         // ratio of the two window sizes read here.
         double mx = rawX * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
         double my = rawY * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();
         int w = Math.min(192, mc.m_91268_().m_85445_() - 16);
         int x = (mc.m_91268_().m_85445_() - w) / 2;
         // The hit box uses the resting y of 6, so a click during the slide-in or slide-out
         // matches the final position rather than the drawn one.
         int y = 6;
         if (mx >= x + w - 37 && mx < x + w - 7 && my >= y + 8 && my < y + 24) {
            if (button == 0) {
               NetworkHandler.request("request_give", current.requestId, "", 0, false);
               // Clearing current dismisses the notice at once; render then takes the next queued
               // one.
               current = null;
            } else if (button == 1) {
               Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(current.itemId));
               int have = 0;
               if (item != null && mc.f_91074_ != null) {
                  // Sums stack counts over every inventory slot whose item matches, so the dialog
                  // can cap the amount at what is held.
                  for(int i = 0; i < mc.f_91074_.m_150109_().m_6643_(); ++i) {
                     if (mc.f_91074_.m_150109_().m_8020_(i).m_150930_(item)) {
                        have += mc.f_91074_.m_150109_().m_8020_(i).m_41613_();
                     }
                  }
               }

               // Falls back to the raw id as the name when the registry has no such item.
               mc.m_91152_(new RequestContributionScreen(mc.f_91080_, current.requestId, current.itemId, item == null ? current.itemId : new ItemStack(item).m_41786_().getString(), current.remaining, have));
               current = null;
            }

            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   // False for an unknown or unparseable id or when there is no player; otherwise true on the
   // first matching slot.
   private static boolean hasItem(String id) {
      try {
         Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(id));
         if (item != null && Minecraft.m_91087_().f_91074_ != null) {
            for(int i = 0; i < Minecraft.m_91087_().f_91074_.m_150109_().m_6643_(); ++i) {
               if (Minecraft.m_91087_().f_91074_.m_150109_().m_8020_(i).m_150930_(item)) {
                  return true;
               }
            }

            return false;
         } else {
            return false;
         }
      } catch (Exception e) {
         return false;
      }
   }

   private static String trim(Minecraft mc, String text, int max) {
      if (text == null) {
         return "";
      } else {
         // The budget is max*6 pixels: 23 gives 138 for the title. Longer text is cut to 8 pixels
         // less, 130, to leave room for the appended "...".
         return mc.f_91062_.m_92895_(text) <= max * 6 ? text : mc.f_91062_.m_92834_(text, max * 6 - 8) + "...";
      }
   }

   private static double easeOutBack(double t) {
      // With c1=0.72 and c3=1.72, t=0 yields 1-1.72+0.72=0 and t=1 yields exactly 1.
      double c1 = 0.72D;
      double c3 = c1 + 1.0D;
      return 1.0D + c3 * Math.pow(t - 1.0D, 3.0D) + c1 * Math.pow(t - 1.0D, 2.0D);
   }

   private static double easeInCubic(double t) {
      return t * t * t;
   }

   private record Notice(String title, String message, String uuid, int color, long start, String requestId, String itemId, int remaining) {
      // Copy with a new display start time, so a queued notice animates from the beginning
      Notice startingAt(long time) {
         return new Notice(this.title, this.message, this.uuid, this.color, time, this.requestId, this.itemId, this.remaining);
      }
   }
}
