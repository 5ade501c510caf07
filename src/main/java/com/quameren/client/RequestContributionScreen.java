/*
 * Lets the player choose how many of a requested item to give. m_7856_ builds a digits-only amount
 * field prefilled with a clamped default. The render method draws the item, counts and two
 * buttons, and m_6375_ routes clicks on them. Give sends request_give with the amount clamped to
 * both the remaining need and the held count. Both Give and Cancel end in m_7379_, which returns
 * to the parent screen.
 */
package com.quameren.client;

import com.quameren.network.NetworkHandler;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class RequestContributionScreen extends Screen {
   private static final int W = 254;
   private static final int H = 132;
   private final Screen parent;
   private final String requestId;
   private final String itemId;
   private final String itemName;
   /**
    * The count the request still needs, as passed in by the caller.
    */
   private final int remaining;
   /**
    * The held count summed by the caller; zero disables Give.
    */
   private final int available;
   private EditBox amount;

   public RequestContributionScreen(Screen parent, String requestId, String itemId, String itemName, int remaining, int available) {
      super(Component.m_237113_("Contribute Items"));
      this.parent = parent;
      this.requestId = requestId;
      this.itemId = itemId;
      this.itemName = itemName;
      this.remaining = remaining;
      this.available = available;
   }

   protected void m_7856_() {
      int x = (this.f_96543_ - W) / 2;
      int y = (this.f_96544_ - H) / 2;
      this.amount = new EditBox(this.f_96547_, x + 83, y + 58, 72, 18, Component.m_237113_("Amount"));
      this.amount.m_94153_((v) -> {
         // Up to four digits and an empty field are allowed, so the text is all digits or empty.
         return v.matches("[0-9]{0,4}");
      });
      // For remaining 10 and available 3 the default is 3. For available 0 it is still 1, though
      // Give is then disabled.
      this.amount.m_94144_(String.valueOf(Math.max(1, Math.min(this.remaining, this.available))));
      this.m_142416_(this.amount);
   }

   private void give() {
      int n;
      try {
         // An empty field fails to parse and falls back to 1.
         n = Integer.parseInt(this.amount.m_94155_());
      } catch (Exception e) {
         n = 1;
      }

      // Typing 9999 with remaining 64 and available 20 sends 20. The result is never below 1.
      n = Math.max(1, Math.min(n, Math.min(this.remaining, this.available)));
      NetworkHandler.request("request_give", this.requestId, "", n, false);
      this.m_7379_();
   }

   public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
      this.m_280273_(g);
      int x = (this.f_96543_ - W) / 2;
      int y = (this.f_96544_ - H) / 2;
      ItemRequestsScreen.panel(g, x, y, W, H);
      g.m_280137_(this.f_96547_, "Contribute Items", this.f_96543_ / 2, y + 13, 0xFFF2F2F2);
      Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(this.itemId));
      if (item != null) {
         g.m_280480_(new ItemStack(item), x + 18, y + 35);
      }

      g.m_280056_(this.f_96547_, this.itemName, x + 42, y + 36, 0xFFF2F2F2, false);
      g.m_280056_(this.f_96547_, "You have: " + this.available + "   Remaining: " + this.remaining, x + 42, y + 48, 0xFF999999, false);
      g.m_280056_(this.f_96547_, "Amount", x + 20, y + 64, 0xFFCCCCCC, false);
      // The last argument marks Give enabled only while available > 0, matching the check in
      // m_6375_.
      ItemRequestsScreen.button(g, x + 25, y + 93, 94, 20, "Give", inside(mx, my, x + 25, y + 93, 94, 20), this.available > 0);
      ItemRequestsScreen.button(g, x + 135, y + 93, 94, 20, "Cancel", inside(mx, my, x + 135, y + 93, 94, 20), true);
      super.m_88315_(g, mx, my, pt);
   }

   public boolean m_6375_(double mx, double my, int button) {
      int x = (this.f_96543_ - W) / 2;
      int y = (this.f_96544_ - H) / 2;
      // The coordinates match the button rectangles drawn in the render method; a change to one
      // must be copied to the other.
      if (button == 0 && inside(mx, my, x + 25, y + 93, 94, 20) && this.available > 0) {
         this.give();
         return true;
      } else if (button == 0 && inside(mx, my, x + 135, y + 93, 94, 20)) {
         this.m_7379_();
         return true;
      } else {
         return super.m_6375_(mx, my, button);
      }
   }

   public void m_7379_() {
      // Give, Cancel and m_7379_ calls all return here to the parent screen that was passed in,
      // instead of closing it.
      this.f_96541_.m_91152_(this.parent);
   }

   public boolean m_7043_() {
      return false;
   }

   /**
    * Half-open bounds: the right and bottom edges are outside the button.
    */
   private static boolean inside(double mx, double my, int x, int y, int w, int h) {
      return mx >= x && mx < x + w && my >= y && my < y + h;
   }
}
