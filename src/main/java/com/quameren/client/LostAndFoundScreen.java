/*
 * Client screen showing the player's lost-and-found entries from a server JSON snapshot as a paged
 * 9-by-4 grid of item slots. Clicking a filled slot sends a "claim" request carrying that entry's
 * "index" field. The grid stays unchanged until the server sends a new snapshot through
 * updateSnapshot. Rendering and click handling each recompute slot positions from the same
 * constants, and render clamps the page whenever the list shrinks. Each entry's stack is rebuilt
 * from an SNBT string in its "nbt" field.
 */
package com.quameren.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quameren.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class LostAndFoundScreen extends Screen {
    /**
     * Each page holds COLS*ROWS = 36 entries. SLOT is the 20px pitch for 18px slots, leaving a 2px
     * gap.
     */
    private static final int COLS=9, ROWS=4, SLOT=20, W=206, H=154; private final Screen parent; private JsonObject data=new JsonObject(); private int page;
    public LostAndFoundScreen(Screen parent,String json){super(Component.m_237113_("Lost & Found")); this.parent=parent; updateSnapshot(json);}
    /**
     * Malformed JSON leaves the previous snapshot in place.
     */
    public void updateSnapshot(String json){try{data=JsonParser.parseString(json).getAsJsonObject();}catch(Exception ignored){}}
    /**
     * Asks the server for a fresh snapshot whenever the screen opens.
     */
    @Override protected void m_7856_(){NetworkHandler.request("refresh","","",0,false);}
    /**
     * A missing "lost" array reads as empty, which gives one page and the empty message.
     */
    private JsonArray lost(){return data.has("lost")?data.getAsJsonArray("lost"):new JsonArray();}
    /**
     * Page count is a ceiling division with a minimum of 1, e.g. 37 entries give 2 pages. Done is
     * drawn only when there is a single page; otherwise the page arrows take its place. A page
     * emptied by a claim falls back to the last page.
     */
    @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){this.m_280273_(g);int x=(f_96543_-W)/2,y=(f_96544_-H)/2;panel(g,x,y,W,H);g.m_280137_(f_96547_,"Lost & Found",f_96543_/2,y+12,0xFFF2F2F2);g.m_280137_(f_96547_,"Click an item to return it to your inventory",f_96543_/2,y+26,0xFF8E8E8E);JsonArray a=lost();page=Math.min(page,Math.max(0,(a.size()-1)/(COLS*ROWS)));int start=page*COLS*ROWS;for(int i=0;i<COLS*ROWS;i++){int sx=x+13+(i%COLS)*SLOT,sy=y+42+(i/COLS)*SLOT;slot(g,sx,sy,inside(mx,my,sx,sy,18,18));int idx=start+i;if(idx<a.size()){JsonObject o=a.get(idx).getAsJsonObject();ItemStack st=stack(o);g.m_280480_(st,sx+1,sy+1);g.m_280370_(f_96547_,st,sx+1,sy+1);if(inside(mx,my,sx,sy,18,18)){List<Component>tip=new ArrayList<>(m_280152_(f_96541_,st));tip.add(Component.m_237113_("Click to claim"));g.m_280677_(f_96547_,tip,Optional.empty(),mx,my);}}}if(a.isEmpty())g.m_280137_(f_96547_,"Lost & Found is empty.",f_96543_/2,y+79,0xFF999999);int pages=Math.max(1,(a.size()+COLS*ROWS-1)/(COLS*ROWS));if(pages>1){button(g,x+13,y+H-25,24,17,"<",inside(mx,my,x+13,y+H-25,24,17));button(g,x+W-37,y+H-25,24,17,">",inside(mx,my,x+W-37,y+H-25,24,17));g.m_280137_(f_96547_,(page+1)+" / "+pages,f_96543_/2,y+H-20,0xFFAAAAAA);}else button(g,x+W/2-38,y+H-25,76,17,"Done",inside(mx,my,x+W/2-38,y+H-25,76,17));super.m_88315_(g,mx,my,pt);}
    /**
     * Slot index is page*36 plus the slot position; for example, the first slot on page 1 is entry
     * 36. The request carries the entry's own "index" value, not its array position. The page
     * arrows respond only when there is more than one page, and Next stops at pages-1. With a
     * single page, the same area's Done button closes the screen instead.
     */
    @Override public boolean m_6375_(double mx,double my,int b){int x=(f_96543_-W)/2,y=(f_96544_-H)/2;JsonArray a=lost();int start=page*COLS*ROWS;if(b==0)for(int i=0;i<COLS*ROWS;i++){int sx=x+13+(i%COLS)*SLOT,sy=y+42+(i/COLS)*SLOT,idx=start+i;if(idx<a.size()&&inside(mx,my,sx,sy,18,18)){NetworkHandler.request("claim","","",a.get(idx).getAsJsonObject().get("index").getAsInt(),false);return true;}}int pages=Math.max(1,(a.size()+COLS*ROWS-1)/(COLS*ROWS));if(pages>1){if(b==0&&inside(mx,my,x+13,y+H-25,24,17)){page=Math.max(0,page-1);return true;}if(b==0&&inside(mx,my,x+W-37,y+H-25,24,17)){page=Math.min(pages-1,page+1);return true;}}else if(b==0&&inside(mx,my,x+W/2-38,y+H-25,76,17)){m_7379_();return true;}return super.m_6375_(mx,my,b);}
    /**
     * stack() parses the SNBT into a tag and builds a stack from it; any exception gives the empty
     * stack, which draws nothing. The local drawing helpers mirror those in ItemRequestsScreen,
     * with narrower edges. Closing returns to the parent screen and does not pause the game.
     */
    private static ItemStack stack(JsonObject o){try{return ItemStack.m_41712_(TagParser.m_129359_(o.get("nbt").getAsString()));}catch(Exception e){return ItemStack.f_41583_;}}private static void panel(GuiGraphics g,int x,int y,int w,int h){g.m_280509_(x+4,y+5,x+w+4,y+h+5,0x66000000);g.m_280509_(x,y,x+w,y+h,0xF31B1B1B);g.m_280509_(x,y,x+w,y+2,0xFF555555);g.m_280509_(x,y,x+2,y+h,0xFF4B4B4B);g.m_280509_(x+w-2,y,x+w,y+h,0xFF101010);g.m_280509_(x,y+h-2,x+w,y+h,0xFF101010);}private static void slot(GuiGraphics g,int x,int y,boolean h){g.m_280509_(x,y,x+18,y+18,h?0xFF4A4A4A:0xFF282828);g.m_280509_(x,y,x+18,y+1,0xFF111111);g.m_280509_(x,y,x+1,y+18,0xFF111111);g.m_280509_(x+17,y,x+18,y+18,0xFF626262);g.m_280509_(x,y+17,x+18,y+18,0xFF626262);}private static void button(GuiGraphics g,int x,int y,int w,int h,String t,boolean hv){g.m_280509_(x+1,y+2,x+w+1,y+h+2,0x88000000);g.m_280509_(x,y,x+w,y+h,hv?0xFF315985:0xFF3A3A3A);g.m_280509_(x,y,x+w,y+1,hv?0xFF5D9BE0:0xFF676767);g.m_280509_(x,y+h-1,x+w,y+h,0xFF171717);g.m_280137_(Minecraft.m_91087_().f_91062_,t,x+w/2,y+5,0xFFF2F2F2);}private static boolean inside(double mx,double my,int x,int y,int w,int h){return mx>=x&&mx<x+w&&my>=y&&my<y+h;} public void m_7379_(){f_96541_.m_91152_(parent);} public boolean m_7043_(){return false;} }
