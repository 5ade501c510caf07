/*
 * Client screen that shows activity-log entries from a JSON snapshot, newest first, five rows at a
 * time, filtered by a search box. Opening it sends a refresh request. Each render re-filters the
 * "log" array. For every visible row it guesses whose head to draw and which item icon to show by
 * scanning the entry text, and it colours the row's accent bar by keywords such as invite, recall
 * or removed. Closing returns to the parent screen.
 */
package com.quameren.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quameren.network.NetworkHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ActivityLogScreen extends Screen {
    /**
     * W and H size the centred panel; ROW is the step between entries, leaving a 4-pixel gap under
     * each 34-pixel row.
     */
    private static final int W = 310, H = 286, ROW = 38;
    private final Screen parent; private JsonObject data = new JsonObject(); private EditBox search; private int scroll;
    public ActivityLogScreen(Screen parent, String json) { super(Component.m_237113_("Activity Log")); this.parent = parent; updateSnapshot(json); }
    /**
     * A malformed string or a non-object root is swallowed, and the previous snapshot stays on
     * screen.
     */
    public void updateSnapshot(String json) { try { data = JsonParser.parseString(json).getAsJsonObject(); } catch (Exception ignored) {} }
    /**
     * Positions are relative to the centred panel. Any edit resets scroll to 0 so the filtered
     * list restarts at its top, and each time this runs it sends a fresh refresh request.
     */
    @Override protected void m_7856_() { int x=(f_96543_-W)/2,y=(f_96544_-H)/2; search=new EditBox(f_96547_,x+16,y+37,278,18,Component.m_237113_("Search activity")); search.m_257771_(Component.m_237113_("Search activity...")); search.m_94151_(v->scroll=0); m_142416_(search); NetworkHandler.request("refresh","","",0,false); }
    /**
     * Case-insensitive substring match on each entry's text; a blank query, or no search box yet,
     * keeps every entry. Reversing afterwards shows the last array entries first, so a log of a,
     * b, c displays c, b, a.
     */
    private List<JsonObject> logs(){List<JsonObject>out=new ArrayList<>();String q=search==null?"":search.m_94155_().trim().toLowerCase(Locale.ROOT);if(data.has("log"))for(JsonElement e:data.getAsJsonArray("log")){JsonObject o=e.getAsJsonObject();if(q.isBlank()||o.get("text").getAsString().toLowerCase(Locale.ROOT).contains(q))out.add(o);}Collections.reverse(out);return out;}
    /**
     * Scroll is clamped to 0..max, where max is the entry count minus 5; with 12 entries max is 7,
     * and row i shows entry i+scroll. A found item shifts the text 22 pixels right. The text is
     * cut to the remaining width, and the time prints as HH:mm in the default time zone, or blank
     * when missing or not positive.
     */
    @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){m_280273_(g);int x=(f_96543_-W)/2,y=(f_96544_-H)/2;panel(g,x,y,W,H);g.m_280137_(f_96547_,"Activity Log",f_96543_/2,y+14,0xFFF2F2F2);super.m_88315_(g,mx,my,pt);List<JsonObject>all=logs();int top=y+65,visible=5,max=Math.max(0,all.size()-visible);scroll=Math.max(0,Math.min(scroll,max));if(all.isEmpty())g.m_280137_(f_96547_,"No activity to display.",f_96543_/2,y+125,0xFF999999);for(int i=0;i<visible&&i+scroll<all.size();i++){JsonObject o=all.get(i+scroll);int ry=top+i*ROW;String t=o.get("text").getAsString();int accent=accent(t);row(g,x+14,ry,282,34,inside(mx,my,x+14,ry,282,34));g.m_280509_(x+14,ry,x+17,ry+34,accent);UUID id=findActor(t);head(g,id,x+22,ry+8);ItemStack item=findItem(t);int tx=x+48;if(!item.m_41619_()){g.m_280480_(item,x+48,ry+9);tx=x+70;}String line=f_96547_.m_92834_(t,x+W-28-tx-8);g.m_280056_(f_96547_,line,tx,ry+7,0xFFF0F0F0,false);long time=o.has("time")?o.get("time").getAsLong():0;String when=time<=0?"":new SimpleDateFormat("HH:mm").format(new Date(time));g.m_280056_(f_96547_,when,tx,ry+20,0xFF888888,false);}if(all.size()>visible)scrollbar(g,x+W-8,top,visible*ROW,visible,all.size(),scroll,max);button(g,x+W/2-43,y+H-25,86,18,"Done",inside(mx,my,x+W/2-43,y+H-25,86,18));}
    /**
     * Only a left click inside the Done rectangle closes the screen; every other click goes to the
     * default handling.
     */
    @Override public boolean m_6375_(double mx,double my,int b){int x=(f_96543_-W)/2,y=(f_96544_-H)/2;if(b==0&&inside(mx,my,x+W/2-43,y+H-25,86,18)){m_7379_();return true;}return super.m_6375_(mx,my,b);}
    /**
     * Each wheel event moves exactly one row whatever its size; overshooting past either end is
     * undone by the clamp on the next render.
     */
    @Override public boolean m_6050_(double mx,double my,double delta){scroll += delta < 0 ? 1 : -1;return true;}
    @Override public void m_7379_(){f_96541_.m_91152_(parent);}
    @Override public boolean m_7043_(){return false;}
    // Matches the entry text against known player names to pick whose head to draw
    private UUID findActor(String action){if(!data.has("online"))return null;for(JsonElement e:data.getAsJsonArray("online")){JsonObject o=e.getAsJsonObject();String n=o.get("name").getAsString();if(action.startsWith(n+" ")||action.contains(" "+n+" "))try{return UUID.fromString(o.get("uuid").getAsString());}catch(Exception ignored){}}if(data.has("player")&&action.startsWith(data.get("player").getAsString()+" "))try{return UUID.fromString(data.get("playerId").getAsString());}catch(Exception ignored){}return null;}
    // Uses the item whose display name is the longest one found in the text
    private ItemStack findItem(String action){String low=action.toLowerCase(Locale.ROOT);Item best=null;int len=0;for(Item i:ForgeRegistries.ITEMS.getValues()){String n=i.m_41466_().getString();if(n.length()>len&&low.contains(n.toLowerCase(Locale.ROOT))){best=i;len=n.length();}}return best==null?ItemStack.f_41583_:new ItemStack(best);}    private static int accent(String s){String l=s.toLowerCase(Locale.ROOT);if(l.contains("invite"))return 0xFF4F86B8;if(l.contains("recall")||l.contains("borrow"))return 0xFFD49A28;if(l.contains("showcase"))return 0xFF9B59FF;if(l.contains("removed")||l.contains("declined")||l.contains("left"))return 0xFFA34F4F;if(l.contains("request")||l.contains("contributed")||l.contains("joined")||l.contains("added"))return 0xFF4F9855;return 0xFF777777;}
    /**
     * Draws a framed dark square, then, when an id is known, the 8x8 skin regions at (8,8) and
     * (40,8) scaled to 16x16, the second on top of the first.
     */
    private static void head(GuiGraphics g,UUID id,int x,int y){g.m_280509_(x-1,y-1,x+19,y+19,0xFF555555);g.m_280509_(x,y,x+18,y+18,0xFF202020);if(id==null)return;ResourceLocation skin=PlayerHeadCache.skin(id);g.m_280411_(skin,x+1,y+1,16,16,8.0F,8.0F,8,8,64,64);g.m_280411_(skin,x+1,y+1,16,16,40.0F,8.0F,8,8,64,64);}
    /**
     * The thumb is max(15, h*visible/total) tall and offset (h-thumb)*scroll/max. With h 190, 12
     * entries and scroll 7, it is 79 tall at offset 111, flush with the bottom. The inside check
     * treats right and bottom edges as exclusive.
     */
    private static void panel(GuiGraphics g,int x,int y,int w,int h){g.m_280509_(x+4,y+5,x+w+4,y+h+5,0x66000000);g.m_280509_(x,y,x+w,y+h,0xF31B1B1B);g.m_280509_(x,y,x+w,y+2,0xFF555555);g.m_280509_(x,y,x+2,y+h,0xFF4B4B4B);g.m_280509_(x+w-2,y,x+w,y+h,0xFF101010);g.m_280509_(x,y+h-2,x+w,y+h,0xFF101010);}    private static void row(GuiGraphics g,int x,int y,int w,int h,boolean hover){g.m_280509_(x,y,x+w,y+h,hover?0xFF404040:0xFF303030);g.m_280509_(x,y,x+w,y+1,0xFF515151);g.m_280509_(x,y+h-1,x+w,y+h,0xFF181818);}private static void button(GuiGraphics g,int x,int y,int w,int h,String t,boolean hover){g.m_280509_(x+1,y+2,x+w+1,y+h+2,0x88000000);g.m_280509_(x,y,x+w,y+h,hover?0xFF315985:0xFF3A3A3A);g.m_280509_(x,y,x+w,y+1,hover?0xFF5D9BE0:0xFF676767);g.m_280509_(x,y+h-1,x+w,y+h,0xFF171717);g.m_280137_(Minecraft.m_91087_().f_91062_,t,x+w/2,y+5,0xFFF2F2F2);}private static void scrollbar(GuiGraphics g,int x,int y,int h,int visible,int total,int scroll,int max){g.m_280509_(x,y,x+3,y+h,0xFF252525);int thumb=Math.max(15,h*visible/total),pos=max==0?0:(h-thumb)*scroll/max;g.m_280509_(x,y+pos,x+3,y+pos+thumb,0xFF777777);}private static boolean inside(double mx,double my,int x,int y,int w,int h){return mx>=x&&mx<x+w&&my>=y&&my<y+h;}
}
