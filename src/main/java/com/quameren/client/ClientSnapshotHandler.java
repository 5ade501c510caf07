/*
 * Keeps the latest JSON snapshot string and passes each new one to whichever of four screens is
 * open. When none of them is open, it goes to the overlay. Other code can read the stored string
 * back or resolve a UUID to a display name from it.
 */
package com.quameren.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class ClientSnapshotHandler {
    private static String latest = "{}";
    public static void accept(String json) {
        latest = json; Minecraft client = Minecraft.m_91087_();
        // Only the current screen is updated; while one of these screens is open the overlay does
        // not get the snapshot, though latest still records it.
        if (client.f_91080_ instanceof InvitePlayersScreen popup) popup.updateSnapshot(json);
        else if (client.f_91080_ instanceof ItemRequestsScreen requests) requests.updateSnapshot(json);
        else if (client.f_91080_ instanceof ActivityLogScreen activity) activity.updateSnapshot(json);
        else if (client.f_91080_ instanceof LostAndFoundScreen lost) lost.updateSnapshot(json);
        else QuameRenOverlay.onSnapshot(json);
    }
    public static String latest(){return latest;}
    /**
     * Reparses the stored string on every call and checks the online list first, then the player
     * and playerId pair. A missing field, a parse error or no match falls back to the first eight
     * characters of the UUID string.
     */
    public static String ownerName(UUID id){try{JsonObject root=JsonParser.parseString(latest).getAsJsonObject();if(root.has("online"))for(JsonElement e:root.getAsJsonArray("online")){JsonObject entry=e.getAsJsonObject();if(entry.has("uuid")&&entry.get("uuid").getAsString().equals(id.toString()))return entry.get("name").getAsString();}if(root.has("playerId")&&root.get("playerId").getAsString().equals(id.toString()))return root.get("player").getAsString();}catch(Exception ignored){}return id.toString().substring(0,8);}
}
