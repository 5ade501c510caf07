/*
 * Client screen that lists item requests from a server JSON snapshot and lets the player create,
 * cancel or contribute to them. The browser flag switches between two modes: the request list, and
 * an item browser that filters the whole item registry by search text. Opening the screen sends
 * "refresh", and updateSnapshot swaps in each newer snapshot. Clicks send "request_create" or
 * "request_cancel" through NetworkHandler, or open RequestContributionScreen. Both modes share one
 * scroll offset, which mode switches reset and rendering clamps. The static drawing helpers at the
 * end are package-visible so other screens can reuse them.
 */
package com.quameren.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quameren.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * W and H size the centred panel, and ROW is the row pitch: a 23px row plus a 4px gap. If the JSON
 * is malformed or is not an object, updateSnapshot keeps the previous data. Before the first good
 * snapshot, data is an empty object, so active() returns nothing.
 */
public final class ItemRequestsScreen extends Screen { private static final int W=300,H=270,ROW=27; private final Screen parent; private JsonObject data=new JsonObject(); private EditBox search,amount; private boolean browser; private int scroll; public ItemRequestsScreen(Screen parent,String json){super(Component.m_237113_("Item Requests")); this.parent=parent; updateSnapshot(json);} public void updateSnapshot(String json){ try{data=JsonParser.parseString(json).getAsJsonObject();}catch(Exception ignored){} }
/**
 * Builds the widgets before asking the server for a fresh snapshot, so the screen is usable while
 * the reply is pending.
 */
@Override protected void m_7856_(){refreshRequestWidgets(); NetworkHandler.request("refresh","","",0,false);}
/**
 * Clears every widget first so the edit boxes appear only in browser mode and are never added
 * twice. Each entry into browser mode creates new boxes, so the search text and amount reset.
 * Every search edit resets scroll to 0, so a shorter result list starts at the top. The amount
 * filter allows 0 to 4 digits, so an empty field or a value up to 9999.
 */
private void refreshRequestWidgets(){m_169413_(); int x=(f_96543_-W)/2,y=(f_96544_-H)/2; if(browser){search=new EditBox(f_96547_,x+41,y+36,176,18,Component.m_237113_("Search items")); search.m_257771_(Component.m_237113_("Search items...")); search.m_94151_(s->scroll=0); m_142416_(search); amount=new EditBox(f_96547_,x+225,y+36,50,18,Component.m_237113_("Amount")); amount.m_94153_(s->s.matches("[0-9]{0,4}")); amount.m_94144_("1"); m_142416_(amount);} }
/**
 * A blank query keeps every registry item. Otherwise an item matches if its lowercased display
 * name contains the query, or its registry id string contains it as written. The list is rebuilt
 * and sorted case-insensitively by display name on every frame and every click, so row indexes in
 * both stay in the same order.
 */
private List<Item> results(){String q=search==null?"":search.m_94155_().trim().toLowerCase(); List<Item> all=new ArrayList<>(); for(Item i:ForgeRegistries.ITEMS.getValues()) if(q.isBlank()||i.m_41466_().getString().toLowerCase().contains(q)||String.valueOf(ForgeRegistries.ITEMS.getKey(i)).contains(q)) all.add(i); all.sort(Comparator.comparing(i->i.m_41466_().getString(),String.CASE_INSENSITIVE_ORDER)); return all;}
/**
 * An entry with a "cancelled" field counts as active when that field is false. An entry without
 * one counts as active when "completed" is false.
 */
private List<JsonObject> active(){List<JsonObject>out=new ArrayList<>(); if(data.has("requests")) for(JsonElement e:data.getAsJsonArray("requests")){JsonObject o=e.getAsJsonObject(); if((!o.has("cancelled")&&!o.get("completed").getAsBoolean())||(o.has("cancelled")&&!o.get("cancelled").getAsBoolean()))out.add(o);} return out;}
/**
 * Mode content is drawn before super, so the edit boxes render on top of the panel.
 */
@Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){this.m_280273_(g); int x=(f_96543_-W)/2,y=(f_96544_-H)/2; panel(g,x,y,W,H); if(browser)renderBrowser(g,x,y,mx,my); else renderRequests(g,x,y,mx,my); super.m_88315_(g,mx,my,pt);}
/**
 * Shows 7 rows, and scroll is clamped here to 0..size-7; for example, 10 requests allow offsets 0
 * to 3. An unknown item id draws no icon and counts as 0 held. The row button reads "x" for the
 * player's own requests. Otherwise it reads "+" and is enabled only when the inventory holds at
 * least one of the item.
 */
private void renderRequests(GuiGraphics g,int x,int y,int mx,int my){g.m_280056_(f_96547_,"Item Requests",x+16,y+14,0xFFF2F2F2,false); button(g,x+W-104,y+9,88,20,"Request Items",inside(mx,my,x+W-104,y+9,88,20),true); g.m_280509_(x+12,y+37,x+W-12,y+38,0xFF3B3B3B); List<JsonObject>a=active(); int top=y+48,visible=7,max=Math.max(0,a.size()-visible); scroll=Math.max(0,Math.min(scroll,max)); if(a.isEmpty()){g.m_280137_(f_96547_,"No active requests.",x+150,y+105,0xFFB7B7B7); g.m_280137_(f_96547_,"Create one with Request Items.",x+150,y+121,0xFF777777);} for(int n=0;n<visible&&n+scroll<a.size();n++){JsonObject o=a.get(n+scroll); int yy=top+n*ROW; row(g,x+12,yy,W-24,23,inside(mx,my,x+12,yy,W-24,23)); Item item=ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(o.get("item").getAsString())); if(item!=null)g.m_280480_(new ItemStack(item),x+18,yy+3); g.m_280056_(f_96547_,o.get("requester").getAsString()+" - "+o.get("name").getAsString(),x+40,yy+3,0xFFF2F2F2,false); g.m_280056_(f_96547_,o.get("delivered").getAsInt()+" / "+o.get("requested").getAsInt(),x+40,yy+13,0xFF9A9A9A,false); boolean mine=o.get("requesterId").getAsString().equals(data.get("playerId").getAsString()); int have=item==null?0:clientCount(item); iconButton(g,x+W-35,yy+3,17,17,mine?"x":"+",mine||have>0,inside(mx,my,x+W-35,yy+3,17,17),mine?0xFF744444:0xFF365D3C);} if(a.size()>visible)scrollbar(g,x+W-8,top,visible*ROW,visible,a.size(),scroll,max); button(g,x+150-44,y+H-29,88,19,"Done",inside(mx,my,x+150-44,y+H-29,88,19),true);}
/**
 * Same clamping as the list view, but with 6 rows starting lower, at y+64, to leave room for the
 * search and amount boxes. Registry ids longer than 30 characters are cut to 30 and get "...".
 */
private void renderBrowser(GuiGraphics g,int x,int y,int mx,int my){iconButton(g,x+12,y+10,20,18,"<",true,inside(mx,my,x+12,y+10,20,18),0xFF3D3D3D); g.m_280137_(f_96547_,"Request Items",x+150,y+15,0xFF88C8F5); g.m_280056_(f_96547_,"Qty",x+228,y+25,0xFF999999,false); List<Item>a=results(); int top=y+64,visible=6,max=Math.max(0,a.size()-visible); scroll=Math.max(0,Math.min(scroll,max)); for(int n=0;n<visible&&n+scroll<a.size();n++){Item item=a.get(n+scroll); ItemStack st=new ItemStack(item); int yy=top+n*ROW; row(g,x+12,yy,W-24,23,inside(mx,my,x+12,yy,W-24,23)); g.m_280480_(st,x+18,yy+3); g.m_280614_(f_96547_,st.m_41786_(),x+40,yy+3,0xFFF2F2F2,false); String id=String.valueOf(ForgeRegistries.ITEMS.getKey(item)); if(id.length()>30)id=id.substring(0,30)+"..."; g.m_280056_(f_96547_,id,x+40,yy+13,0xFF777777,false); iconButton(g,x+W-35,yy+3,17,17,"+",true,inside(mx,my,x+W-35,yy+3,17,17),0xFF365D3C);} if(a.isEmpty())g.m_280137_(f_96547_,"No matching items.",x+150,y+126,0xFF999999); if(a.size()>visible)scrollbar(g,x+W-8,top,visible*ROW,visible,a.size(),scroll,max); button(g,x+150-44,y+H-29,88,19,"Done",inside(mx,my,x+150-44,y+H-29,88,19),true);}
/**
 * Hit areas must match the render geometry: rows start at y+64 with 6 visible in the browser, and
 * at y+48 with 7 in the list. The whole row is clickable, not just its icon button. Done is
 * checked first in both modes. Picking a browser row sends the item id and the parsed amount, then
 * returns to the list. In the list, an own row cancels. Another player's row opens the
 * contribution screen only if the player holds at least one of the item.
 */
@Override public boolean m_6375_(double mx,double my,int b){int x=(f_96543_-W)/2,y=(f_96544_-H)/2; if(b==0&&inside(mx,my,x+150-44,y+H-29,88,19)){m_7379_();return true;} if(!browser&&b==0&&inside(mx,my,x+W-104,y+9,88,20)){browser=true;scroll=0;refreshRequestWidgets();return true;} if(browser){if(b==0&&inside(mx,my,x+12,y+10,20,18)){browser=false;scroll=0;refreshRequestWidgets();return true;} List<Item>a=results(); int top=y+64; for(int n=0;n<6&&n+scroll<a.size();n++) if(inside(mx,my,x+12,top+n*ROW,W-24,23)){Item item=a.get(n+scroll); NetworkHandler.request("request_create",ForgeRegistries.ITEMS.getKey(item).toString(),"",parseAmount(),false); browser=false;scroll=0;refreshRequestWidgets();return true;}} else {List<JsonObject>a=active(); int top=y+48; for(int n=0;n<7&&n+scroll<a.size();n++) if(inside(mx,my,x+12,top+n*ROW,W-24,23)){JsonObject o=a.get(n+scroll); boolean mine=o.get("requesterId").getAsString().equals(data.get("playerId").getAsString()); if(mine)NetworkHandler.request("request_cancel",o.get("id").getAsString(),"",0,false); else { Item item=ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(o.get("item").getAsString())); int have=item==null?0:clientCount(item); if(have>0)f_96541_.m_91152_(new RequestContributionScreen(this,o.get("id").getAsString(),o.get("item").getAsString(),o.get("name").getAsString(),o.get("remaining").getAsInt(),have));} return true;}} return super.m_6375_(mx,my,b);}
/**
 * Each wheel event moves one row, whatever its size. Nothing is clamped here; the next render
 * pulls scroll back into range.
 */
@Override public boolean m_6050_(double mx,double my,double delta){scroll+=delta<0?1:-1;return true;}
/**
 * An empty or unparsable field gives 1, and "0" is raised to 1.
 */
private int parseAmount(){try{return Math.max(1,Integer.parseInt(amount.m_94155_()));}catch(Exception e){return 1;}}
/**
 * Sums stack sizes of every inventory slot holding the item. Returns 0 when no local player
 * exists.
 */
private int clientCount(Item item){int n=0; if(f_96541_.f_91074_!=null)for(int i=0;i<f_96541_.f_91074_.m_150109_().m_6643_();i++){ItemStack s=f_96541_.f_91074_.m_150109_().m_8020_(i); if(s.m_150930_(item))n+=s.m_41613_();} return n;}
/**
 * Closing goes back to the parent screen instead of leaving the GUI.
 */
@Override public void m_7379_(){f_96541_.m_91152_(parent);}
/**
 * The game keeps running while this screen is open.
 */
@Override public boolean m_7043_(){return false;}
/**
 * Left and top edges are inclusive and right and bottom are exclusive, so adjacent areas never
 * both match a point.
 */
private static boolean inside(double mx,double my,int x,int y,int w,int h){return mx>=x&&mx<x+w&&my>=y&&my<y+h;}
/**
 * Draws a shadow offset by (4,5), then the body, with lighter top and left edges and darker right
 * and bottom edges for a raised look.
 */
static void panel(GuiGraphics g,int x,int y,int w,int h){g.m_280509_(x+4,y+5,x+w+4,y+h+5,0x66000000); g.m_280509_(x,y,x+w,y+h,0xF31B1B1B); g.m_280509_(x,y,x+w,y+2,0xFF555555);g.m_280509_(x,y,x+2,y+h,0xFF4B4B4B);g.m_280509_(x+w-2,y,x+w,y+h,0xFF101010);g.m_280509_(x,y+h-2,x+w,y+h,0xFF101010);}
/**
 * Hover lightens both the fill and the top edge.
 */
static void row(GuiGraphics g,int x,int y,int w,int h,boolean hv){g.m_280509_(x,y,x+w,y+h,hv?0xFF404040:0xFF303030); g.m_280509_(x,y,x+w,y+1,hv?0xFF686868:0xFF4E4E4E); g.m_280509_(x,y,x+1,y+h,0xFF494949); g.m_280509_(x+w-1,y,x+w,y+h,0xFF1C1C1C); g.m_280509_(x,y+h-1,x+w,y+h,0xFF181818);}
/**
 * The disabled colour overrides hover. The label sits (h-8)/2 below the top, so a 20px button puts
 * it 6px down.
 */
static void button(GuiGraphics g,int x,int y,int w,int h,String s,boolean hv,boolean enabled){int c=!enabled?0xFF252525:hv?0xFF315985:0xFF3A3A3A; g.m_280509_(x+1,y+2,x+w+1,y+h+2,0x99000000); g.m_280509_(x,y,x+w,y+h,c); g.m_280509_(x,y,x+w,y+2,hv?0xFF5D9BE0:0xFF676767); g.m_280509_(x,y,x+2,y+h,hv?0xFF477CB6:0xFF555555); g.m_280509_(x+w-2,y,x+w,y+h,0xFF171717);g.m_280509_(x,y+h-2,x+w,y+h,0xFF171717); g.m_280137_(Minecraft.m_91087_().f_91062_,s,x+w/2,y+(h-8)/2,enabled?0xFFF2F2F2:0xFF666666);}
/**
 * Unlike button, enabled comes before hover in the parameters. Hover brightens the caller's base
 * colour with lighter.
 */
static void iconButton(GuiGraphics g,int x,int y,int w,int h,String s,boolean enabled,boolean hv,int base){int c=!enabled?0xFF252525:hv?lighter(base):base; g.m_280509_(x+1,y+2,x+w+1,y+h+2,0x88000000); g.m_280509_(x,y,x+w,y+h,c); g.m_280509_(x,y,x+w,y+1,hv?0xFF8A8A8A:0xFF626262); g.m_280509_(x,y,x+1,y+h,0xFF575757); g.m_280509_(x+w-1,y,x+w,y+h,0xFF171717); g.m_280509_(x,y+h-1,x+w,y+h,0xFF171717); g.m_280137_(Minecraft.m_91087_().f_91062_,s,x+w/2,y+5,enabled?0xFFFFFFFF:0xFF666666);}
/**
 * Thumb height is proportional to visible/total, with a minimum of 15, and its offset scales
 * scroll/max over the remaining track. For example, a 189px track with 7 of 14 visible gives a
 * 94px thumb; at scroll 7 of max 7 the thumb sits 95px down.
 */
static void scrollbar(GuiGraphics g,int x,int y,int h,int visible,int total,int scroll,int max){g.m_280509_(x,y,x+3,y+h,0xFF252525); int thumb=Math.max(15,h*visible/total), pos=max==0?0:(h-thumb)*scroll/max; g.m_280509_(x,y+pos,x+3,y+pos+thumb,0xFF777777);}
// Brightens each RGB channel by 24 (capped at 255) and forces full opacity.
static int lighter(int c){return 0xFF000000|Math.min(255,((c>>16)&255)+24)<<16|Math.min(255,((c>>8)&255)+24)<<8|Math.min(255,(c&255)+24);} }
