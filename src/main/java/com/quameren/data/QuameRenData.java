/*
 * Holds the world-saved state for shared item groups: group records, which group each player is
 * in, pending invites, known player names and each player's Lost & Found stacks, and pushes a JSON
 * snapshot to online players after most changes. Deposits become ManagedItem records; a Recallable
 * item taken by someone other than its owner is handed out as a copy whose tag carries ITEM_ID and
 * ITEM_OWNER, and later scans of inventories, open menus, dropped entities and the last clicked
 * container update where that copy was last seen. Recall removes every reachable tagged copy,
 * gives the owner that many through safeDeliver and moves what does not fit into globalLost; when
 * nothing is reachable it sets pendingRecall so scanRecallables, scanOpenedContainer or
 * processPendingRecall retry later. Most mutating methods call m_77762_ and then sync or
 * syncGroup, so the saved tag and players' screens follow the new state.
 */
package com.quameren.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quameren.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

public class QuameRenData extends SavedData {
    /**
     * Tag keys written into a lent Recallable copy by tagRecall: ITEM_ID holds the record's id,
     * which hasId matches, and ITEM_OWNER the lender, which deposit reads when the copy comes
     * back. safeDeliver and the return path in deposit call stripRecall to remove both, so those
     * stacks stop being tracked.
     */
    public static final String ITEM_ID = "QuameRenRecallId";
    public static final String ITEM_OWNER = "QuameRenOwner";

    private final MinecraftServer server;
    /**
     * Group records keyed by group id, kept in insertion order so scans, snapshots and saves walk
     * them in creation or load order. group() resolves a player through playerGroup into this map,
     * so create, respond and leaveInternal update both maps together; a player whose group id is
     * absent here reads as not grouped.
     */
    public final Map<UUID, SharedGroup> groups = new LinkedHashMap<>();
    public final Map<UUID, UUID> playerGroup = new HashMap<>();
    /**
     * Invitee to the ids of groups that invited them. The LinkedHashSet lets one player hold
     * invites from several groups and makes a repeated invite from the same group a no-op, which
     * invite reports as already pending.
     */
    public final Map<UUID, Set<UUID>> invites = new HashMap<>();
    /**
     * Player id to last seen name, filled by rememberPlayer and insertion ordered for the
     * snapshot's player list. invite accepts an offline target only if it is listed here, and
     * name() falls back to it when the player is offline.
     */
    public final Map<UUID, String> knownPlayers = new LinkedHashMap<>();
    /**
     * Per-player stacks that could not be placed in an inventory. claimLost addresses entries by
     * their list index, the same index the snapshot sends to the client.
     */
    public final Map<UUID, List<ItemStack>> globalLost = new HashMap<>();
    /**
     * Last container position and dimension id each player clicked, written by
     * rememberContainerClick and read by scanOpenedContainer. m_7176_ does not write these two
     * maps, so they start empty after every load.
     */
    private final Map<UUID, BlockPos> lastContainerPos = new HashMap<>();
    private final Map<UUID, String> lastContainerDimension = new HashMap<>();

    private QuameRenData(MinecraftServer s) { server = s; }
    private QuameRenData(MinecraftServer s, CompoundTag t) { server = s; load(t); }

    /**
     * Fetches the instance stored under "shared_inventory_data", building it through load from the
     * saved tag or as an empty instance when there is none; the server reference is kept for
     * player lookups.
     */
    public static QuameRenData get(MinecraftServer s) {
        return s.m_129783_().m_8895_().m_164861_(t -> new QuameRenData(s, t), () -> new QuameRenData(s), "shared_inventory_data");
    }

    /**
     * Stores the player's current name and calls m_77762_ only when the name is new or has
     * changed, so a rejoin under the same name does not call it.
     */
    public void rememberPlayer(ServerPlayer player) {
        String previous = knownPlayers.put(player.m_20148_(), player.m_36316_().getName());
        if (previous == null || !previous.equals(player.m_36316_().getName())) m_77762_();
    }

    /**
     * Null both when the player has no group entry and when the stored group id is no longer a key
     * in groups.
     */
    public SharedGroup group(UUID player) { UUID id = playerGroup.get(player); return id == null ? null : groups.get(id); }
    /**
     * Resolves a display name in order: the online player's profile, a non-blank name from
     * knownPlayers, a lookup through m_129927_, and lastly the first eight characters of the UUID
     * string, e.g. "123e4567" for 123e4567-e89b-12d3-a456-426614174000.
     */
    public String name(UUID u) {
        ServerPlayer p = server.m_6846_().m_11259_(u);
        if (p != null) return p.m_36316_().getName();
        String known = knownPlayers.get(u);
        if (known != null && !known.isBlank()) return known;
        return server.m_129927_().m_11002_(u).map(x -> x.getName()).orElse(u.toString().substring(0,8));
    }

    /**
     * Returns the existing group unchanged if the owner is already in one, so callers can use it
     * as get-or-create; a new group has the owner as its first member and is registered in both
     * groups and playerGroup.
     */
    public SharedGroup create(UUID owner) {
        if (group(owner) != null) return group(owner);
        SharedGroup g = new SharedGroup(); g.owner = owner; g.members.add(owner); groups.put(g.id, g); playerGroup.put(owner, g.id);
        g.addLog(name(owner) + " created the Shared Inventory."); m_77762_(); return g;
    }

    /**
     * Guards run in order: self-invite, target already grouped, then an offline target not in
     * knownPlayers; each messages the sender only if online and stops before anything changes.
     * Only after they pass does a sender without a group get one through create, so a rejected
     * invite does not create a group.
     */
    public void invite(UUID from, UUID to) {
        ServerPlayer sender = server.m_6846_().m_11259_(from);
        ServerPlayer target = server.m_6846_().m_11259_(to);
        if (from.equals(to)) { if (sender != null) sender.m_5661_(Component.m_237113_("You cannot invite yourself."), false); return; }
        if (group(to) != null) { if (sender != null) sender.m_5661_(Component.m_237113_(name(to) + " is already in a Shared Inventory."), false); return; }
        if (target == null && !knownPlayers.containsKey(to)) { if (sender != null) sender.m_5661_(Component.m_237113_("That player is not registered in this world yet."), false); return; }
        SharedGroup g = group(from); if (g == null) g = create(from);
        // add returns false when this group already invited the player; that case logs and
        // notifies nothing but still reaches m_77762_ and the sender's sync below.
        boolean added = invites.computeIfAbsent(to, k -> new LinkedHashSet<>()).add(g.id);
        if (added) {
            g.addLog(name(from) + " invited " + name(to) + (target == null ? " while offline." : "."));
            if (sender != null) {
                sender.m_5661_(Component.m_237113_("Invitation sent to " + name(to) + (target == null ? " (offline)." : ".")), false);
                NetworkHandler.notify(sender, "Invitation sent", name(to) + (target == null ? " is offline" : " received your invitation"), to, 0x4F86B8);
            }
            // An online invitee is synced at once so the invitation appears in their snapshot's
            // invites list; an offline one sees it from the saved invites map when a snapshot is
            // next built for them.
            if (target != null) {
                target.m_5661_(Component.m_237113_(name(from) + " invited you to a Shared Inventory. Open Inventory > SI > Social."), false);
                NetworkHandler.notify(target, "Shared Inventory invitation", name(from) + " invited you", from, 0x5D91C3);
                sync(target);
            }
        } else if (sender != null) sender.m_5661_(Component.m_237113_("An invitation is already pending for " + name(to) + "."), false);
        m_77762_();
        if (sender != null) sync(sender);
    }

    /**
     * The invite must still be in the player's set or nothing happens. Accepting while already
     * grouped returns before the removal at the end, so that invite stays open for after leaving;
     * if the group no longer exists, accepting joins nothing but the invite is still cleared.
     */
    public void respond(UUID player, UUID gid, boolean accept) {
        ServerPlayer p = server.m_6846_().m_11259_(player);
        // The default set is only read here, not stored, so a player with no invites gets the
        // no-longer-available message.
        Set<UUID> set = invites.getOrDefault(player, new LinkedHashSet<>());
        if (!set.contains(gid)) { if (p != null) p.m_5661_(Component.m_237113_("This invitation is no longer available."), false); return; }
        SharedGroup g = groups.get(gid);
        if (accept) {
            if (group(player) != null) { if (p != null) p.m_5661_(Component.m_237113_("Leave your current Shared Inventory before accepting another invitation."), false); return; }
            if (g != null) {
                g.members.add(player); playerGroup.put(player, gid); g.addLog(name(player) + " accepted the invitation.");
                if (p != null) {
                    p.m_5661_(Component.m_237113_("You joined " + name(g.owner) + "'s Shared Inventory."), false);
                    NetworkHandler.notify(p, "Joined Shared Inventory", "You joined " + name(g.owner), g.owner, 0x4F9855);
                }
                // The loop sees the new member too, which the equals check skips so they get only
                // their own Joined notice above.
                for (UUID member : g.members) {
                    ServerPlayer online = server.m_6846_().m_11259_(member);
                    if (online != null && !member.equals(player)) NetworkHandler.notify(online, "Member joined", name(player) + " joined the group", player, 0x4F9855);
                }
                syncGroup(g);
            }
        } else if (g != null) {
            g.addLog(name(player) + " declined the invitation.");
            if (p != null) {
                NetworkHandler.notify(p, "Invitation declined", "You declined the invitation", g.owner, 0x9A5656);
            }
            ServerPlayer ownerPlayer = server.m_6846_().m_11259_(g.owner);
            if (ownerPlayer != null) {
                NetworkHandler.notify(ownerPlayer, "Invitation declined", name(player) + " declined your invitation", player, 0x9A5656);
            }
        }
        // Both accept and decline end here, removing only this group's invite; invites from other
        // groups stay in the set.
        invites.computeIfAbsent(player, k -> new LinkedHashSet<>()).remove(gid); m_77762_(); if (p != null) sync(p);
    }

    /**
     * Records which block a player clicked, with its dimension id, for scanOpenedContainer to read
     * once the container's menu is open; the click has to be recorded first or the scan uses an
     * older position or none.
     */
    public void rememberContainerClick(ServerPlayer player, BlockPos pos) {
        lastContainerPos.put(player.m_20148_(), pos.m_7949_());
        lastContainerDimension.put(player.m_20148_(), player.m_9236_().m_46472_().m_135782_().toString());
    }

    /**
     * Walks every slot listed in f_36096_ and refreshes the record of each tracked stack found. A
     * slot backed by the player's own inventory marks PLAYER_INVENTORY, any other CLOSED_CONTAINER
     * with the remembered coordinates; with no remembered click the coordinates keep their old
     * values and the dimension falls back to the player's current one. A record waiting on
     * pendingRecall is recalled on the spot, since its copy has just been seen.
     */
    public void scanOpenedContainer(ServerPlayer player) {
        BlockPos pos = lastContainerPos.get(player.m_20148_());
        String dim = lastContainerDimension.getOrDefault(player.m_20148_(), player.m_9236_().m_46472_().m_135782_().toString());
        for (Slot slot : player.f_36096_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128403_(ITEM_ID)) continue;
            UUID id = stack.m_41783_().m_128342_(ITEM_ID); SharedGroup g = findItemGroup(id); if (g == null) continue;
            ManagedItem m = g.items.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null); if (m == null) continue;
            m.locationType = slot.f_40218_ == player.m_150109_() ? "PLAYER_INVENTORY" : "CLOSED_CONTAINER";
            m.locationDimension = dim; if (pos != null) { m.locationX = pos.m_123341_(); m.locationY = pos.m_123342_(); m.locationZ = pos.m_123343_(); }
            m.locationSlot = slot.m_150661_(); m.lastSeenTime = System.currentTimeMillis(); m.lastKnownCount = stack.m_41613_(); m_77762_();
            // recall can remove the record from g.items while this loop goes on; later slots with
            // the same id then find no group and are skipped.
            if (m.pendingRecall) recall(m.owner, m.id);
        }
    }

    /**
     * Updates a tracked record when its copy is dropped as an entity: location becomes
     * DROPPED_ENTITY at the entity's block position in the player's dimension, with slot -1 and
     * the dropped count. Untagged stacks or ids with no record return without change.
     */
    public void recordDropped(ServerPlayer player, ItemEntity entity) {
        ItemStack stack = entity.m_32055_(); if (!stack.m_41782_() || !stack.m_41783_().m_128403_(ITEM_ID)) return;
        SharedGroup g = findItemGroup(stack.m_41783_().m_128342_(ITEM_ID)); if (g == null) return;
        ManagedItem m = g.items.stream().filter(x -> x.id.equals(stack.m_41783_().m_128342_(ITEM_ID))).findFirst().orElse(null); if (m == null) return;
        m.locationType = "DROPPED_ENTITY"; m.locationDimension = player.m_9236_().m_46472_().m_135782_().toString(); m.locationX = entity.m_20183_().m_123341_(); m.locationY = entity.m_20183_().m_123342_(); m.locationZ = entity.m_20183_().m_123343_(); m.locationSlot = -1; m.lastSeenTime = System.currentTimeMillis(); m.lastKnownCount = stack.m_41613_(); m_77762_(); syncGroup(g);
    }

    /**
     * Empties the tracked stacks out of the block last recorded for this item, returning how many
     * came out. It returns 0 at the first missing step: no dimension string, no level with that
     * id, the position failing m_46805_, no block entity there, or no item handler capability.
     * Each slot whose stack carries the id is extracted for real (simulate false) and the
     * extracted counts are summed, e.g. slots holding 10 and 20 give 30, or less if the handler
     * releases less.
     */
    private int removeFromRememberedContainer(ManagedItem m) {
        if (m.locationDimension == null || m.locationDimension.isBlank()) return 0;
        ServerLevel level = null;
        for (ServerLevel candidate : server.m_129785_()) {
            if (candidate.m_46472_().m_135782_().toString().equals(m.locationDimension)) { level = candidate; break; }
        }
        if (level == null) return 0;
        BlockPos pos = new BlockPos(m.locationX, m.locationY, m.locationZ);
        if (!level.m_46805_(pos)) return 0;
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return 0;
        IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        if (handler == null) return 0;
        int total = 0;
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (hasId(stack, m.id)) {
                ItemStack extracted = handler.extractItem(i, stack.m_41613_(), false);
                total += extracted.m_41613_();
            }
        }
        return total;
    }

    /**
     * Linear search over every group's items, returning the group of the first record with this
     * id, or null; recall, deposit and the scans use it so an item is found even when the caller
     * is not in its group.
     */
    private SharedGroup findItemGroup(UUID itemId) {
        for (SharedGroup g : groups.values()) {
            for (ManagedItem m : g.items) if (m.id.equals(itemId)) return g;
        }
        return null;
    }

    /**
     * Strips the recall tags from the m_41777_ result of source and offers it to the owner's
     * inventory. Whatever is left in remaining, or all of it when the owner is offline, goes into
     * globalLost, e.g. 64 arriving with room for 40 stores 24; the Lost & Found message reaches
     * only an online owner.
     */
    private void safeDeliver(UUID owner, ItemStack source, String reason) {
        if (source == null || source.m_41619_()) return;
        ItemStack remaining = source.m_41777_();
        stripRecall(remaining);
        ServerPlayer p = server.m_6846_().m_11259_(owner);
        if (p != null) p.m_150109_().m_36054_(remaining);
        if (!remaining.m_41619_()) {
            globalLost.computeIfAbsent(owner, k -> new ArrayList<>()).add(remaining.m_41777_());
            if (p != null) p.m_5661_(Component.m_237113_(remaining.m_41786_().getString() + " was moved to Lost & Found: " + reason), false);
        }
        m_77762_();
    }

    /**
     * Runs through a copy of g.items because matches are removed during the loop. Showcase records
     * and unlent Recallable records go straight back to the leaving owner; a lent Recallable goes
     * through recall, which may only queue it. Records in any other mode stay in the group.
     */
    private void returnOwnedItems(UUID player, SharedGroup g) {
        for (ManagedItem m : new ArrayList<>(g.items)) {
            if (!m.owner.equals(player)) continue;
            if (m.mode == ShareMode.SHOWCASE) {
                safeDeliver(player, m.stack, "leaving Shared Inventory");
                g.items.remove(m);
            } else if (m.mode == ShareMode.RECALLABLE) {
                if (m.holder == null) {
                    safeDeliver(player, m.stack, "leaving Shared Inventory");
                    g.items.remove(m);
                } else {
                    recall(player, m.id);
                }
            }
        }
    }

    /**
     * Only the owner may remove, and not themselves; the target must be a member. leaveInternal
     * runs first, so the target's items are settled and the target is already out of g.members
     * when member notices go out; the actor is skipped there because they got their own notice.
     */
    public void kick(UUID actor, UUID target) {
        SharedGroup g = group(actor);
        ServerPlayer a = server.m_6846_().m_11259_(actor);
        if (g == null || !g.owner.equals(actor)) { if (a != null) a.m_5661_(Component.m_237113_("Only the group owner can remove members."), false); return; }
        if (actor.equals(target) || g.owner.equals(target)) { if (a != null) a.m_5661_(Component.m_237113_("The owner cannot be removed."), false); return; }
        if (!g.members.contains(target)) { if (a != null) a.m_5661_(Component.m_237113_("That player is not in your Shared Inventory."), false); return; }
        leaveInternal(target, g, "removed by " + name(actor));
        g.addLog(name(actor) + " removed " + name(target) + " from the Shared Inventory.");
        if (a != null) {
            a.m_5661_(Component.m_237113_(name(target) + " was removed from the Shared Inventory."), false);
            NetworkHandler.notify(a, "Member removed", name(target) + " was removed", target, 0xA34F4F);
        }
        ServerPlayer kicked = server.m_6846_().m_11259_(target);
        if (kicked != null) NetworkHandler.notify(kicked, "Removed from Shared Inventory", name(actor) + " removed you from the group", actor, 0xA34F4F);
        for (UUID member : g.members) {
            ServerPlayer online = server.m_6846_().m_11259_(member);
            if (online != null && !member.equals(actor)) NetworkHandler.notify(online, "Member removed", name(target) + " left the group", target, 0xA34F4F);
        }
        syncGroup(g);
    }

    /**
     * Settles a departing member in a fixed order: their open requests are cancelled, their own
     * items are returned or recalled, Recallable items they borrowed are recalled to the lenders,
     * and only then is membership removed from both g.members and playerGroup. The departing
     * player is synced so their screen drops the group view.
     */
    private void leaveInternal(UUID player, SharedGroup g, String reason) {
        for (ItemRequest r : g.requests) if (r.requester.equals(player) && !r.completed) r.cancelled = true;
        returnOwnedItems(player, g);
        for (ManagedItem m : new ArrayList<>(g.items)) if (player.equals(m.holder) && m.mode == ShareMode.RECALLABLE) recall(m.owner, m.id);
        g.members.remove(player); playerGroup.remove(player); g.addLog(name(player) + " left the group (" + reason + ").");
        ServerPlayer p = server.m_6846_().m_11259_(player); if (p != null) sync(p); m_77762_();
    }

    /**
     * An owner leaving a group with other members hands ownership to the first other member that
     * g.members yields, before leaveInternal runs. Notices go only to those still in g.members,
     * and a group with no members left is removed from groups.
     */
    public void leave(UUID player) {
        SharedGroup g = group(player); if (g == null) return;
        boolean owner = g.owner.equals(player);
        if (owner && g.members.size() > 1) {
            UUID next = g.members.stream().filter(u -> !u.equals(player)).findFirst().orElse(null);
            if (next != null) { g.owner = next; g.addLog(name(player) + " transferred ownership to " + name(next) + " before leaving."); }
        }
        leaveInternal(player, g, "left voluntarily");
        ServerPlayer leaver = server.m_6846_().m_11259_(player);
        if (leaver != null) NetworkHandler.notify(leaver, "Left Shared Inventory", "Your protected items were returned or secured", player, 0xA06A45);
        for (UUID member : g.members) {
            ServerPlayer online = server.m_6846_().m_11259_(member);
            if (online != null) NetworkHandler.notify(online, "Member left", name(player) + " left the group", player, 0xA06A45);
        }
        if (g.members.isEmpty()) groups.remove(g.id);
        m_77762_();
    }

    /**
     * A stack carrying both ITEM_ID and ITEM_OWNER is treated as a lent copy coming back rather
     * than a new deposit; one with only ITEM_ID falls through to the plain deposit path.
     */
    public void deposit(ServerPlayer p, int invSlot, ShareMode requestedMode) {
        ItemStack source = p.m_150109_().m_8020_(invSlot);
        if (source.m_41619_()) return;

        if (source.m_41782_() && source.m_41783_().m_128403_(ITEM_ID) && source.m_41783_().m_128403_(ITEM_OWNER)) {
            UUID recallId = source.m_41783_().m_128342_(ITEM_ID);
            UUID originalOwner = source.m_41783_().m_128342_(ITEM_OWNER);
            SharedGroup recordGroup = findItemGroup(recallId);
            ManagedItem record = recordGroup == null ? null : recordGroup.items.stream()
                    .filter(m -> m.id.equals(recallId) && m.mode == ShareMode.RECALLABLE)
                    .findFirst().orElse(null);

            // With a Recallable record still present, the copy becomes that record's stack again,
            // untagged and unlent, and no new record is made.
            if (record != null) {
                ItemStack returned = source.m_41777_();
                int returnedCount = returned.m_41613_();
                stripRecall(returned);
                p.m_150109_().m_6836_(invSlot, ItemStack.f_41583_);

                // A part handed back after an earlier one joins what the record already holds.
                if (record.holder == null) returned.m_41764_(returnedCount + record.stack.m_41613_());
                record.stack = returned;
                record.owner = originalOwner;
                record.holder = null;
                record.pendingRecall = false;
                record.consumed = false;
                // Count comes from what has been handed back, e.g. 64 lent and 40 returned leaves
                // the record at 40.
                record.lastKnownCount = returned.m_41613_();
                record.locationType = "SHARED_INVENTORY";
                record.locationDimension = "";
                record.locationSlot = -1;
                record.lastSeenTime = System.currentTimeMillis();
                recordGroup.addLog(name(p.m_20148_()) + " returned " + returned.m_41786_().getString() + " x" + returnedCount + " to Shared Inventory for " + name(originalOwner) + ".");
                m_77762_();
                syncGroup(recordGroup);
                return;
            }

            // With no matching record the copy goes, untagged, to the owner named in its tag
            // through safeDeliver instead of entering a group.
            ItemStack orphan = source.m_41777_();
            stripRecall(orphan);
            p.m_150109_().m_6836_(invSlot, ItemStack.f_41583_);
            safeDeliver(originalOwner, orphan, "tracked Recallable item record was repaired");
            p.m_5661_(Component.m_237113_("Tracked Recallable item was secured for " + name(originalOwner) + "."), false);
            m_77762_();
            return;
        }

        // Plain deposit: creates the player's group if needed. The 54 limit counts records, lent
        // ones included, and is checked before the slot is cleared, so a full group leaves the
        // stack where it was.
        SharedGroup g = group(p.m_20148_()); if (g == null) g = create(p.m_20148_());
        if (g.items.size() >= 54) { p.m_5661_(Component.m_237113_("Shared Inventory is full."), false); return; }
        ItemStack stack = source.m_41777_(); p.m_150109_().m_6836_(invSlot, ItemStack.f_41583_);
        ManagedItem m = new ManagedItem();
        m.owner = p.m_20148_();
        m.stack = stack;
        m.mode = requestedMode;
        // originalCount is what recall measures the recovered amount against when it logs how much
        // was consumed.
        m.originalCount = stack.m_41613_();
        m.lastKnownCount = stack.m_41613_();
        m.locationType = "SHARED_INVENTORY";
        m.lastSeenTime = System.currentTimeMillis();
        g.items.add(m);
        g.addLog(name(p.m_20148_()) + " added " + stack.m_41786_().getString() + " x" + stack.m_41613_() + " as " + requestedMode.name() + ".");
        m_77762_();
        syncGroup(g);
    }

    /**
     * Lent or consumed records cannot be taken, and only the owner may take a Showcase record. An
     * owner taking their own Recallable gets it untagged and the record ends; anyone else gets a
     * tagged copy while the record stays as the template with holder set; records in other modes
     * are removed once taken.
     */
    public void take(ServerPlayer p, UUID itemId) {
        SharedGroup g = group(p.m_20148_()); if (g == null) return;
        ManagedItem m = g.items.stream().filter(x -> x.id.equals(itemId)).findFirst().orElse(null);
        if (m == null || m.holder != null || m.consumed) return;
        if (m.mode == ShareMode.SHOWCASE && !m.owner.equals(p.m_20148_())) { p.m_5661_(Component.m_237113_("Only the owner can remove this Showcase item."), false); return; }

        ItemStack moving = m.stack.m_41777_();
        if (m.mode == ShareMode.RECALLABLE && m.owner.equals(p.m_20148_())) {
            stripRecall(moving);
            if (!p.m_150109_().m_36054_(moving)) { p.m_5661_(Component.m_237113_("Your inventory is full."), false); return; }
            // What did not fit goes to Lost & Found.
            deliver(p.m_20148_(), moving);
            g.items.remove(m);
            g.addLog(name(p.m_20148_()) + " withdrew owned Recallable " + m.stack.m_41786_().getString() + " x" + m.stack.m_41613_() + ".");
            m_77762_(); syncGroup(g); return;
        }
        if (m.mode == ShareMode.RECALLABLE) tagRecall(moving, m);
        if (!p.m_150109_().m_36054_(moving)) { p.m_5661_(Component.m_237113_("Your inventory is full."), false); return; }
        // What did not fit goes back to a Recallable's owner, or else to the taker's Lost & Found.
        deliver(m.mode == ShareMode.RECALLABLE ? m.owner : p.m_20148_(), moving);
        if (m.mode == ShareMode.RECALLABLE) {
            m.holder = p.m_20148_();
            // The lent count excludes what did not fit and went back to the owner, e.g. a 64 stack
            // with room for 54 records 54 lent.
            m.lastKnownCount = m.stack.m_41613_() - moving.m_41613_();
            m.locationType = "PLAYER_INVENTORY";
            m.locationDimension = p.m_9236_().m_46472_().m_135782_().toString();
            m.locationSlot = -1;
            m.lastSeenTime = System.currentTimeMillis();
            g.addLog(name(p.m_20148_()) + " borrowed " + m.stack.m_41786_().getString() + " x" + m.lastKnownCount + " from " + name(m.owner) + ".");
        } else {
            g.items.remove(m);
            g.addLog(name(p.m_20148_()) + " took " + m.stack.m_41786_().getString() + " x" + m.stack.m_41613_() + ".");
        }
        m_77762_(); syncGroup(g);
    }

    private void replaceMatchingInventoryCopy(ServerPlayer p, ItemStack template, UUID id) {
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (ItemStack.m_150942_(s, template) && !s.m_41784_().m_128403_(ITEM_ID)) { tagRecall(s, id, p.m_20148_()); return; }
        }
    }

    /**
     * Writes the record id and owner under ITEM_ID and ITEM_OWNER; hasId and deposit read these
     * back.
     */
    private static void tagRecall(ItemStack s, ManagedItem m) { tagRecall(s, m.id, m.owner); }
    private static void tagRecall(ItemStack s, UUID id, UUID owner) { s.m_41784_().m_128362_(ITEM_ID, id); s.m_41784_().m_128362_(ITEM_OWNER, owner); }

    /**
     * Only the record's owner can recall, and only Recallable records. An unlent record is
     * delivered whole and removed; a lent one has every reachable tagged copy removed through
     * collectTracked, and the owner gets a stack of the record's item with the recovered count.
     */
    public void recall(UUID owner, UUID itemId) {
        SharedGroup g = findItemGroup(itemId); if (g == null) return;
        ManagedItem m = g.items.stream().filter(x -> x.id.equals(itemId) && x.owner.equals(owner) && x.mode == ShareMode.RECALLABLE).findFirst().orElse(null); if (m == null) return;

        if (m.holder == null) {
            safeDeliver(owner, m.stack, "recall");
            g.items.remove(m); m_77762_(); syncGroup(g); return;
        }

        int found = collectTracked(g, m);
        if (found <= 0) {
            // Nothing reachable right now; keep ownership and retry once the item shows up again
            m.pendingRecall = true;
            // A CLOSED_CONTAINER location is kept so the record still points at the container that
            // scanOpenedContainer can revisit; any other location becomes PENDING_RECALL.
            m.locationType = m.locationType.equals("CLOSED_CONTAINER") ? "CLOSED_CONTAINER" : "PENDING_RECALL";
            ServerPlayer op = server.m_6846_().m_11259_(owner);
            if (op != null) op.m_5661_(Component.m_237113_("Recall queued. Ownership is preserved until the item becomes accessible."), false);
            m_77762_(); syncGroup(g); return;
        }

        ItemStack back = m.stack.m_41777_();
        back.m_41764_(found);
        safeDeliver(owner, back, "recall");
        g.items.remove(m);
        // Consumed count is originalCount minus recovered, floored at 0: 64 lent with 50 recovered
        // logs 14 consumed, while 70 recovered against 64 logs the full stack.
        int used = Math.max(0, m.originalCount - found);
        g.addLog(used == 0 ? "The full " + back.m_41786_().getString() + " stack was recalled." : used + " item(s) were consumed; " + found + " item(s) were recovered.");
        m_77762_(); syncGroup(g);
    }

    /**
     * Removes copies from online players and dropped entities first, then from the remembered
     * container, and adds both counts.
     */
    private int collectTracked(SharedGroup g, ManagedItem m) {
        int total = removeTrackedEverywhereSafe(g, m);
        total += removeFromRememberedContainer(m);
        return total;
    }

    /**
     * For each lent Recallable record, counts tagged copies in every online player's inventory,
     * carried cursor stack and open-menu slots, and in every dropped entity. Menu slots backed by
     * the player's own inventory are skipped so those stacks are not counted twice. When several
     * places match, the last one visited sets the location, and holder follows inventory or cursor
     * sightings only.
     */
    public void scanRecallables() {
        List<UUID[]> pending = new ArrayList<>();
        for (SharedGroup g : groups.values()) {
            for (ManagedItem m : new ArrayList<>(g.items)) {
                if (m.mode != ShareMode.RECALLABLE || m.holder == null) continue;
                int total = 0; String seenType = null;
                for (ServerPlayer player : server.m_6846_().m_11314_()) {
                    for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                        ItemStack st = player.m_150109_().m_8020_(i);
                        if (hasId(st, m.id)) { total += st.m_41613_(); seenType = "PLAYER_INVENTORY"; m.holder = player.m_20148_(); m.locationSlot = i; m.locationDimension = player.m_9236_().m_46472_().m_135782_().toString(); }
                    }
                    ItemStack carried = player.f_36096_.m_142621_();
                    if (hasId(carried, m.id)) { total += carried.m_41613_(); seenType = "PLAYER_CURSOR"; m.holder = player.m_20148_(); m.locationSlot = -1; m.locationDimension = player.m_9236_().m_46472_().m_135782_().toString(); }
                    for (Slot slot : player.f_36096_.f_38839_) {
                        ItemStack st = slot.m_7993_();
                        if (hasId(st, m.id) && slot.f_40218_ != player.m_150109_()) { total += st.m_41613_(); seenType = "OPEN_CONTAINER"; m.locationSlot = slot.m_150661_(); }
                    }
                }
                for (ItemEntity entity : droppedWithId(m.id)) {
                    total += entity.m_32055_().m_41613_(); seenType = "DROPPED_ENTITY"; m.locationDimension = entity.m_9236_().m_46472_().m_135782_().toString(); m.locationX = entity.m_20183_().m_123341_(); m.locationY = entity.m_20183_().m_123342_(); m.locationZ = entity.m_20183_().m_123343_(); m.locationSlot = -1;
                }
                // A sighting refreshes count and location and clears consumed; pending recalls are
                // collected and run after both loops, so recall's removals from g.items stay out
                // of the scan. With nothing found, the count is left as it was and the location
                // becomes UNKNOWN_BUT_OWNED unless it was CLOSED_CONTAINER.
                if (total > 0) { m.lastKnownCount = total; m.locationType = seenType; m.lastSeenTime = System.currentTimeMillis(); m.consumed = false; m_77762_(); if (m.pendingRecall) pending.add(new UUID[]{m.owner, m.id}); }
                else if (!m.locationType.equals("CLOSED_CONTAINER")) { m.locationType = "UNKNOWN_BUT_OWNED"; m_77762_(); }
            }
        }
        for (UUID[] pair : pending) recall(pair[0], pair[1]);
    }

    /**
     * Retries pending recalls for every record where the given player is either the holder or the
     * owner, across all groups; the copied item lists let recall remove records during the loop.
     */
    public void processPendingRecall(UUID player) {
        for (SharedGroup g : groups.values()) {
            for (ManagedItem m : new ArrayList<>(g.items)) if (m.pendingRecall && (player.equals(m.holder) || player.equals(m.owner))) recall(m.owner, m.id);
        }
    }

    private void recallAllOwned(UUID p, SharedGroup g) {
        for (ManagedItem m : new ArrayList<>(g.items)) if (m.owner.equals(p) && m.mode == ShareMode.RECALLABLE) recall(p, m.id);
    }

    private void returnBorrowed(UUID p, SharedGroup g) {
        for (ManagedItem m : new ArrayList<>(g.items)) if (p.equals(m.holder) && m.mode == ShareMode.RECALLABLE) recall(m.owner, m.id);
    }

    /**
     * Same as safeDeliver with a fixed Lost & Found reason; take uses it for what its inventory
     * add left over.
     */
    private void deliver(UUID owner, ItemStack s) {
        safeDeliver(owner, s, "inventory was full or owner was offline");
    }

    /**
     * Limits are checked before the item id is parsed: 5 active requests per requester and 30 per
     * group, where active means neither completed nor cancelled. The amount is clamped to 1..9999,
     * so 0 becomes 1 and 20000 becomes 9999, and the notice goes to online members other than the
     * requester.
     */
    public void createRequest(ServerPlayer requester, String itemId, int amount) {
        SharedGroup g = group(requester.m_20148_()); if (g == null) { requester.m_5661_(Component.m_237113_("Join or create a Shared Inventory first."), false); return; }
        long mine = g.requests.stream().filter(r -> r.requester.equals(requester.m_20148_()) && !r.completed && !r.cancelled).count();
        long active = g.requests.stream().filter(r -> !r.completed && !r.cancelled).count();
        if (mine >= 5) {
            requester.m_5661_(Component.m_237113_("You already have 5 active requests."), false); return;
        }
        if (active >= 30) {
            requester.m_5661_(Component.m_237113_("This group already has 30 active requests."), false); return;
        }
        ResourceLocation id = ResourceLocation.parse(itemId); Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) { requester.m_5661_(Component.m_237113_("Unknown item."), false); return; }
        ItemRequest r = new ItemRequest(); r.requester = requester.m_20148_(); r.item = id; r.requested = Math.max(1, Math.min(9999, amount)); g.requests.add(r);
        String itemName = new ItemStack(item).m_41786_().getString(); g.addLog(name(r.requester) + " requested " + itemName + " x" + r.requested + ".");
        for (UUID u : g.members) { ServerPlayer member = server.m_6846_().m_11259_(u); if (member != null && !u.equals(r.requester)) NetworkHandler.requestNotice(member, r, name(r.requester), itemName); }
        m_77762_(); syncGroup(g);
    }

    /**
     * Only the requester or the group owner may cancel an active request; others return without a
     * message. Cancelled requests stay in g.requests but are left out of the snapshot and of the
     * active-request limits.
     */
    public void cancelRequest(ServerPlayer actor, UUID requestId) {
        SharedGroup g = group(actor.m_20148_()); if (g == null) return;
        ItemRequest r = g.requests.stream().filter(x -> x.id.equals(requestId)).findFirst().orElse(null); if (r == null || r.completed || r.cancelled) return;
        if (!r.requester.equals(actor.m_20148_()) && !g.owner.equals(actor.m_20148_())) return;
        r.cancelled = true; g.addLog(name(actor.m_20148_()) + " cancelled the request for " + r.item + " with " + r.remaining() + " remaining."); m_77762_(); syncGroup(g);
    }

    /**
     * Counts by item across every inventory slot, leaving out lent Recallable copies.
     */
    public int countItem(ServerPlayer p, Item item) { int n = 0; for (int i=0;i<p.m_150109_().m_6643_();i++) { ItemStack s=p.m_150109_().m_8020_(i); if (s.m_150930_(item) && !(s.m_41782_() && s.m_41783_().m_128403_(ITEM_ID))) n += s.m_41613_(); } return n; }

    /**
     * The amount given is the smallest of what the giver holds by countItem, what the request
     * still needs, and preferredAmount, where 0 or below means no limit: holding 30 against 50
     * remaining gives 30 with preferredAmount 0 and 10 with preferredAmount 10.
     */
    public void giveRequest(ServerPlayer giver, UUID requestId, int preferredAmount) {
        SharedGroup g = group(giver.m_20148_()); if (g == null) return;
        ItemRequest r = g.requests.stream().filter(x -> x.id.equals(requestId)).findFirst().orElse(null); if (r == null || r.completed || r.cancelled) { giver.m_5661_(Component.m_237113_("This request is no longer active."), false); return; }
        Item item = ForgeRegistries.ITEMS.getValue(r.item); if (item == null) return;
        int available = countItem(giver, item);
        int limit = preferredAmount <= 0 ? Integer.MAX_VALUE : preferredAmount;
        int give = Math.min(Math.min(available, r.remaining()), limit);
        if (give <= 0) { giver.m_5661_(Component.m_237113_("You do not have this item."), false); return; }

        int left = give;
        int removed = 0;
        // Shrinks matching stacks slot by slot in inventory order until left reaches 0; it skips
        // the same stacks countItem skips, so removed comes to give.
        for (int i=0;i<giver.m_150109_().m_6643_() && left>0;i++) {
            ItemStack stack = giver.m_150109_().m_8020_(i);
            // Lent Recallable copies are not the giver's to give.
            if (!stack.m_150930_(item) || (stack.m_41782_() && stack.m_41783_().m_128403_(ITEM_ID))) continue;
            int take = Math.min(left, stack.m_41613_());
            stack.m_41774_(take);
            left -= take;
            removed += take;
        }
        if (removed <= 0) return;

        // The receiver gets a new stack of the item with the removed count, carrying no tag data
        // from the giver's stacks; whatever their inventory add leaves, or all of it when they are
        // offline, is stored in globalLost.
        ServerPlayer receiver = server.m_6846_().m_11259_(r.requester);
        ItemStack remainder = new ItemStack(item, removed);
        if (receiver != null) receiver.m_150109_().m_36054_(remainder);
        if (!remainder.m_41619_()) globalLost.computeIfAbsent(r.requester, k -> new ArrayList<>()).add(remainder.m_41777_());

        r.delivered += removed;
        // delivered is capped at requested, and reaching it marks the request completed.
        if (r.delivered >= r.requested) { r.delivered = r.requested; r.completed = true; }
        String itemName = new ItemStack(item).m_41786_().getString();
        g.addLog(name(giver.m_20148_()) + " contributed " + itemName + " x" + removed + " to " + name(r.requester) + "'s request.");
        NetworkHandler.notify(giver, "Items delivered", "You gave " + itemName + " x" + removed, r.requester, 0x4F9855);
        if (receiver != null) NetworkHandler.notify(receiver, r.completed ? "Request completed" : "Request contribution", name(giver.m_20148_()) + " gave " + itemName + " x" + removed, giver.m_20148_(), 0x4F9855);
        m_77762_(); syncGroup(g);
    }

    /**
     * index is the one sent in the snapshot's lost list. A partial fit keeps the rest at the same
     * index, a full fit removes the entry and shifts later ones down, and an emptied list removes
     * the player's key; sync(p) resends the indexes afterwards.
     */
    public void claimLost(ServerPlayer p, int index) {
        List<ItemStack> list = globalLost.getOrDefault(p.m_20148_(), new ArrayList<>());
        if (index < 0 || index >= list.size()) return;
        ItemStack remaining = list.get(index).m_41777_();
        p.m_150109_().m_36054_(remaining);
        if (remaining.m_41619_()) list.remove(index); else list.set(index, remaining);
        if (list.isEmpty()) globalLost.remove(p.m_20148_());
        m_77762_();
        sync(p);
    }

    /**
     * Collects live item entities carrying the id from every level, searching a box from
     * -30,000,000 to 30,000,000 horizontally and -2048 to 2048 vertically.
     */
    private List<ItemEntity> droppedWithId(UUID id) { List<ItemEntity> found = new ArrayList<>(); for (ServerLevel level : server.m_129785_()) { for (ItemEntity entity : level.m_6443_(ItemEntity.class, new AABB(-30_000_000, -2048, -30_000_000, 30_000_000, 2048, 30_000_000), e -> e.m_6084_() && hasId(e.m_32055_(), id))) found.add(entity); } return found; }

    private int countTrackedEverywhere(SharedGroup g, ManagedItem m, boolean remove) {
        int total = 0;
        UUID holder = null;
        for (UUID member : g.members) {
            ServerPlayer player = server.m_6846_().m_11259_(member); if (player == null) continue;
            for (int slot=0; slot<player.m_150109_().m_6643_(); slot++) {
                ItemStack stack = player.m_150109_().m_8020_(slot);
                if (!hasId(stack, m.id)) continue;
                total += stack.m_41613_();
                holder = member;
                if (remove) player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            }
        }
        for (ItemEntity entity : droppedWithId(m.id)) {
            total += entity.m_32055_().m_41613_();
            if (remove) entity.m_146870_();
        }
        if (holder != null) m.holder = holder;
        return total;
    }

    private static void addUniqueTracked(Set<ItemStack> seen, List<ItemStack> found, ItemStack stack, UUID id) {
        if (stack == null || stack.m_41619_() || seen.contains(stack) || !hasId(stack, id)) return;
        seen.add(stack);
        found.add(stack);
    }

    private List<ItemStack> trackedStacksEverywhere(SharedGroup g, ManagedItem m) {
        Set<ItemStack> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        List<ItemStack> found = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                addUniqueTracked(seen, found, player.m_150109_().m_8020_(slot), m.id);
            }
            addUniqueTracked(seen, found, player.f_36096_.m_142621_(), m.id);
            for (Slot slot : player.f_36096_.f_38839_) {
                addUniqueTracked(seen, found, slot.m_7993_(), m.id);
            }
        }
        for (ItemEntity entity : droppedWithId(m.id)) {
            addUniqueTracked(seen, found, entity.m_32055_(), m.id);
        }
        return found;
    }

    private int countTrackedEverywhereSafe(SharedGroup g, ManagedItem m) {
        int total = 0;
        for (ItemStack stack : trackedStacksEverywhere(g, m)) total += stack.m_41613_();
        return total;
    }

    /**
     * Empties every tracked stack of this record from each online player's inventory slots,
     * carried cursor stack and open-menu slots, then from dropped entities, returning the total
     * removed.
     */
    private int removeTrackedEverywhereSafe(SharedGroup g, ManagedItem m) {
        int total = 0;
        // Identity set so a stack visible through both the inventory and the open menu is only counted once
        Set<ItemStack> removed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (hasId(stack, m.id) && removed.add(stack)) {
                    total += stack.m_41613_();
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                }
            }

            ItemStack carried = player.f_36096_.m_142621_();
            if (hasId(carried, m.id) && removed.add(carried)) {
                total += carried.m_41613_();
                player.f_36096_.m_142503_(ItemStack.f_41583_);
            }

            for (Slot slot : player.f_36096_.f_38839_) {
                ItemStack stack = slot.m_7993_();
                if (hasId(stack, m.id) && removed.add(stack)) {
                    total += stack.m_41613_();
                    slot.m_5852_(ItemStack.f_41583_);
                }
            }
            player.f_36096_.m_38946_();
        }
        for (ItemEntity entity : droppedWithId(m.id)) {
            ItemStack stack = entity.m_32055_();
            if (removed.add(stack)) {
                total += stack.m_41613_();
                entity.m_146870_();
            }
        }
        return total;
    }

    /**
     * True only for a non-empty stack with a tag holding ITEM_ID equal to id; untagged or empty
     * stacks match nothing.
     */
    private static boolean hasId(ItemStack s, UUID id) { return !s.m_41619_() && s.m_41782_() && s.m_41783_().m_128403_(ITEM_ID) && s.m_41783_().m_128342_(ITEM_ID).equals(id); }
    /**
     * Removes only the two recall keys, keeping any other tag data; untagged stacks are left
     * alone.
     */
    private static void stripRecall(ItemStack s) { if (s.m_41782_()) { s.m_41783_().m_128473_(ITEM_ID); s.m_41783_().m_128473_(ITEM_OWNER); } }

    public void sync(ServerPlayer p) { NetworkHandler.sendSnapshot(p, snapshot(p)); }
    /**
     * Sends to online members only.
     */
    public void syncGroup(SharedGroup g) { for (UUID u : g.members) { ServerPlayer p = server.m_6846_().m_11259_(u); if (p != null) sync(p); } }

    /**
     * Builds the JSON one player's screen reads. The player list shows knownPlayers first in their
     * stored order, then online players not already listed, skipping the viewer in both;
     * invitePending refers to invites from the viewer's own group. Without a group the JSON ends
     * after invites and lost, with no members, items, requests or log.
     */
    public String snapshot(ServerPlayer p) {
        JsonObject root = new JsonObject(); SharedGroup g = group(p.m_20148_());
        root.addProperty("player", p.m_36316_().getName());
        root.addProperty("playerId", p.m_20148_().toString());
        root.addProperty("inGroup", g != null);
        root.addProperty("viewerOwner", g != null && g.owner.equals(p.m_20148_()));

        JsonArray online = new JsonArray();
        Set<UUID> listed = new LinkedHashSet<>();
        for (Map.Entry<UUID, String> entry : knownPlayers.entrySet()) {
            UUID id = entry.getKey();
            if (id.equals(p.m_20148_())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uuid", id.toString());
            o.addProperty("name", entry.getValue());
            o.addProperty("online", server.m_6846_().m_11259_(id) != null);
            SharedGroup pg = group(id);
            o.addProperty("inGroup", pg != null);
            o.addProperty("sameGroup", g != null && pg == g);
            o.addProperty("groupOwner", pg != null && pg.owner.equals(id));
            o.addProperty("invitePending", g != null && invites.getOrDefault(id, Set.of()).contains(g.id));
            online.add(o);
            listed.add(id);
        }
        for (ServerPlayer x : server.m_6846_().m_11314_()) {
            if (x.m_20148_().equals(p.m_20148_()) || listed.contains(x.m_20148_())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("uuid", x.m_20148_().toString());
            o.addProperty("name", x.m_36316_().getName());
            o.addProperty("online", true);
            SharedGroup pg = group(x.m_20148_());
            o.addProperty("inGroup", pg != null);
            o.addProperty("sameGroup", g != null && pg == g);
            o.addProperty("groupOwner", pg != null && pg.owner.equals(x.m_20148_()));
            o.addProperty("invitePending", g != null && invites.getOrDefault(x.m_20148_(), Set.of()).contains(g.id));
            online.add(o);
        }
        root.add("online", online);

        JsonArray iv = new JsonArray();
        for (UUID gid : invites.getOrDefault(p.m_20148_(), Set.of())) {
            SharedGroup x = groups.get(gid); if (x == null) continue;
            JsonObject o = new JsonObject(); o.addProperty("group", gid.toString()); o.addProperty("owner", name(x.owner)); o.addProperty("ownerId", x.owner.toString()); iv.add(o);
        }
        root.add("invites", iv);

        JsonArray lost = new JsonArray();
        List<ItemStack> ls = globalLost.getOrDefault(p.m_20148_(), List.of());
        for (int i=0;i<ls.size();i++) { JsonObject o = new JsonObject(); o.addProperty("index", i); o.addProperty("name", ls.get(i).m_41786_().getString()); o.addProperty("count", ls.get(i).m_41613_()); o.addProperty("nbt", ls.get(i).m_41739_(new CompoundTag()).toString()); lost.add(o); }
        root.add("lost", lost);

        if (g == null) return root.toString();

        root.addProperty("groupId", g.id.toString());
        root.addProperty("owner", g.owner.toString());

        JsonArray mem = new JsonArray();
        for (UUID u : g.members) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", u.toString());
            o.addProperty("name", name(u));
            o.addProperty("online", server.m_6846_().m_11259_(u) != null);
            mem.add(o);
        }
        root.add("members", mem);

        JsonArray items = new JsonArray();
        for (ManagedItem m : g.items) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id.toString());
            o.addProperty("owner", name(m.owner));
            o.addProperty("ownerId", m.owner.toString());
            o.addProperty("holder", m.holder == null ? "" : name(m.holder));
            o.addProperty("mode", m.mode.name());
            // A lent record reports lastKnownCount from the latest sighting; an unlent one the
            // count of its stored stack.
            o.addProperty("count", m.holder == null ? m.stack.m_41613_() : m.lastKnownCount);
            o.addProperty("location", m.locationType);
            o.addProperty("pendingRecall", m.pendingRecall);
            o.addProperty("name", m.stack.m_41786_().getString());
            o.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(m.stack.m_41720_())));
            o.addProperty("nbt", m.stack.m_41739_(new CompoundTag()).toString());
            items.add(o);
        }
        root.add("items", items);

        JsonArray rq = new JsonArray();
        for (ItemRequest r : g.requests) {
            // Cancelled requests are left out, completed ones stay with completed true.
            if (r.cancelled) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id.toString());
            o.addProperty("requesterId", r.requester.toString());
            o.addProperty("requester", name(r.requester));
            o.addProperty("item", r.item.toString());
            Item ri = ForgeRegistries.ITEMS.getValue(r.item);
            o.addProperty("name", ri == null ? r.item.toString() : new ItemStack(ri).m_41786_().getString());
            o.addProperty("requested", r.requested);
            o.addProperty("delivered", r.delivered);
            o.addProperty("remaining", r.remaining());
            o.addProperty("completed", r.completed);
            rq.add(o);
        }
        root.add("requests", rq);

        JsonArray lg = new JsonArray();
        for (ActivityEntry e : g.log) {
            JsonObject o = new JsonObject();
            o.addProperty("time", e.time());
            o.addProperty("text", e.text());
            lg.add(o);
        }
        root.add("log", lg);
        return root.toString();
    }

    /**
     * Saves each map as a list of small compounds; invites are flattened to one compound per
     * player and group pair, which load regroups into sets.
     */
    @Override public CompoundTag m_7176_(CompoundTag t) {
        ListTag gs = new ListTag(); for (SharedGroup g : groups.values()) gs.add(g.save()); t.m_128365_("groups", gs);
        ListTag pg = new ListTag(); for (var e : playerGroup.entrySet()) { CompoundTag x = new CompoundTag(); x.m_128362_("p", e.getKey()); x.m_128362_("g", e.getValue()); pg.add(x); } t.m_128365_("playerGroups", pg);
        ListTag iv = new ListTag(); for (var e : invites.entrySet()) for (UUID g : e.getValue()) { CompoundTag x = new CompoundTag(); x.m_128362_("p", e.getKey()); x.m_128362_("g", g); iv.add(x); } t.m_128365_("invites", iv);
        ListTag kp = new ListTag(); for (var e : knownPlayers.entrySet()) { CompoundTag x = new CompoundTag(); x.m_128362_("u", e.getKey()); x.m_128359_("n", e.getValue()); kp.add(x); } t.m_128365_("knownPlayers", kp);
        ListTag gl = new ListTag(); for (var e : globalLost.entrySet()) { CompoundTag x = new CompoundTag(); x.m_128362_("owner", e.getKey()); ListTag stacks = new ListTag(); for (ItemStack stack : e.getValue()) stacks.add(stack.m_41739_(new CompoundTag())); x.m_128365_("stacks", stacks); gl.add(x); } t.m_128365_("globalLost", gl);
        return t;
    }

    /**
     * Reads the lists written by m_7176_, groups first; playerGroup entries are not checked
     * against groups, so one pointing at an absent group makes group() return null.
     */
    private void load(CompoundTag t) {
        for (Tag z : t.m_128437_("groups", 10)) { SharedGroup g = SharedGroup.load((CompoundTag) z); groups.put(g.id, g); }
        for (Tag z : t.m_128437_("playerGroups", 10)) { CompoundTag x = (CompoundTag)z; playerGroup.put(x.m_128342_("p"), x.m_128342_("g")); }
        for (Tag z : t.m_128437_("invites", 10)) { CompoundTag x = (CompoundTag)z; invites.computeIfAbsent(x.m_128342_("p"), k -> new LinkedHashSet<>()).add(x.m_128342_("g")); }
        for (Tag z : t.m_128437_("knownPlayers", 10)) { CompoundTag x = (CompoundTag)z; knownPlayers.put(x.m_128342_("u"), x.m_128461_("n")); }
        for (Tag z : t.m_128437_("globalLost", 10)) { CompoundTag x = (CompoundTag)z; List<ItemStack> stacks = new ArrayList<>(); for (Tag q : x.m_128437_("stacks", 10)) stacks.add(ItemStack.m_41712_((CompoundTag)q)); globalLost.put(x.m_128342_("owner"), stacks); }
    }
}
