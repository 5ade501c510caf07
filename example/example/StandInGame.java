// The stand-in game that starts the mod (see README): an integrated stand-in server and a client
// whose local player is named by the first argument. It loads the mod as Forge does, then takes one
// command a line from standard input and prints what comes back; "stop" or the end of input saves
// the world and exits.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.quameren.network.ActionC2S;
import com.quameren.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The constructor's order matters: the mod must be on the event bus before the local player's
 * login event is posted by joinWorld.
 */
public final class StandInGame {
    public final MinecraftServer server;
    public final Minecraft client;
    private final List<Object> loaded = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        // The world is kept under run/world; the local player is named "Dev" when no argument is
        // given.
        StandInGame game = new StandInGame(Path.of("run"), args.length > 0 ? args[0] : "Dev");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Each line is trimmed before the check, so " stop " also ends the loop; a blank line
        // reaches exec as "" and does nothing.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) game.exec(line.trim());
        // Reached both on "stop" and at the end of input, so the world is saved either way.
        game.stop();
    }

    /** Starts the server on gameDir/world and a client with that game directory, loads the mod and logs the local player in. */
    public StandInGame(Path gameDir, String name) throws Exception {
        server = new MinecraftServer(gameDir.resolve("world"));
        client = new Minecraft(gameDir.toFile());
        // Loaded before joining so that subscribers see the local player's login event.
        loadMods();
        client.joinWorld(server, name);
    }

    /** Finds the mod's classes beside its mods.toml: the @Mod class is constructed, and every subscriber class is registered, as on a client. */
    private void loadMods() throws Exception {
        URL toml = StandInGame.class.getClassLoader().getResource("META-INF/mods.toml");
        // mods.toml sits at root/META-INF/mods.toml, so two parents up is the root of the class
        // folders.
        Path root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                // For example, root/com/quameren/network/NetworkHandler.class becomes
                // com.quameren.network.NetworkHandler.
                String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
                // Loaded without initializing, so static initializers run only once a class is
                // constructed or registered.
                Class<?> c = Class.forName(name, false, StandInGame.class.getClassLoader());
                // The @Mod class needs a public no-argument constructor; without one the exception
                // stops the whole startup.
                if (c.isAnnotationPresent(Mod.class)) loaded.add(c.getConstructor().newInstance());
                // The class itself is registered, so its static handlers are the ones the bus
                // calls.
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) { MinecraftForge.EVENT_BUS.register(c); loaded.add(c); }
            }
        }
    }

    /** Saves the world, the mod's saved data included, and unloads the mod. */
    public void stop() {
        server.saveAll();
        loaded.forEach(MinecraftForge.EVENT_BUS::unregister);
    }

    /**
     * Failing commands do not end the run: a missing word, a bad number or an unknown player
     * throws a RuntimeException, which is printed as "Error: ..." before the next line is read.
     */
    public void exec(String line) {
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "" -> {}
                // Logs in with no client attached and prints the id under which logout keeps the
                // player's data.
                case "join" -> System.out.println(w[1] + " joined: " + server.login(w[1], p -> {}).m_20148_());
                case "quit" -> { server.logout(player(w[1])); System.out.println(w[1] + " left"); }
                case "give" -> give(player(w[1]), w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
                case "inv" -> { ServerPlayer p = player(w[1]); for (int i = 0; i < 36; i++) if (!p.m_150109_().m_8020_(i).m_41619_()) System.out.println("slot " + i + ": " + describe(p.m_150109_().m_8020_(i))); }
                // Sends the action as if that player's client had sent it: "as Carol respond ID x
                // 0 true" gives action respond, arguments ID and x, number 0 and true; missing
                // words become "", 0 and false.
                case "as" -> NetworkHandler.CH.deliver(new ActionC2S(w[2], arg(w, 3), arg(w, 4), w.length > 5 ? Integer.parseInt(w[5]) : 0, w.length > 6 && Boolean.parseBoolean(w[6])), player(w[1]));
                case "tick" -> { for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tickServer(); }
                case "chest" -> server.m_129783_().setBlockEntity(pos(w, 1), new ChestBlockEntity());
                case "open" -> System.out.println(player(w[1]).useBlock(pos(w, 2)) ? "opened" : "nothing to open");
                // Swaps the two stacks directly through the menu's slots, so none of the menu's
                // click handling runs.
                case "move" -> { List<Slot> s = player(w[1]).f_36096_.f_38839_; Slot from = s.get(Integer.parseInt(w[2])), to = s.get(Integer.parseInt(w[3])); ItemStack a = from.m_7993_(); from.m_5852_(to.m_7993_()); to.m_5852_(a); }
                // Puts the whole slot's stack on the cursor and empties the slot; closing the menu
                // returns it to the inventory.
                case "carry" -> { ServerPlayer p = player(w[1]); Slot s = p.f_36096_.f_38839_.get(Integer.parseInt(w[2])); p.f_36096_.m_142503_(s.m_7993_()); s.m_5852_(ItemStack.f_41583_); }
                case "close" -> player(w[1]).closeContainer();
                case "toss" -> player(w[1]).drop(Integer.parseInt(w[2]));
                case "inventory" -> client.m_91152_(new InventoryScreen(client.f_91074_));
                case "click" -> client.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
                // Any word but "on" releases shift.
                case "shift" -> Screen.shiftDown = w[1].equals("on");
                // Sends every character after the first space, spaces included, to the screen:
                // "type a b" sends a, space and b.
                case "type" -> { if (client.f_91080_ != null) for (char c : line.substring(line.indexOf(' ') + 1).toCharArray()) client.f_91080_.charTyped(c); }
                case "scroll" -> { if (client.f_91080_ != null) client.f_91080_.m_6050_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3])); }
                case "esc" -> { if (client.f_91080_ != null) client.f_91080_.m_7379_(); }
                case "draw" -> {
                    System.out.println("screen " + (client.f_91080_ == null ? "none" : client.f_91080_.getClass().getSimpleName()));
                    // The mouse position is used only when both numbers are given; "draw 10"
                    // renders at 0,0.
                    client.renderFrame(w.length > 2 ? Integer.parseInt(w[1]) : 0, w.length > 2 ? Integer.parseInt(w[2]) : 0).drawn.forEach(System.out::println);
                }
                default -> System.out.println("Unknown command: " + w[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
        }
    }

    private ServerPlayer player(String name) {
        // Matches the profile name exactly and takes the first match; an absent player throws,
        // which exec prints.
        return server.m_6846_().m_11314_().stream().filter(p -> p.m_36316_().getName().equals(name)).findFirst().orElseThrow(() -> new IllegalArgumentException("No player " + name));
    }
    private static String arg(String[] w, int i) { return w.length > i ? w[i] : ""; }
    private static BlockPos pos(String[] w, int i) { return new BlockPos(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2])); }
    /**
     * Uses the same form as the item lines of a drawn frame, so inv output and draw output compare
     * directly.
     */
    private static String describe(ItemStack s) { return s.m_41720_() + " x" + s.m_41613_() + (s.m_41782_() ? " " + s.m_41783_() : ""); }

    /** As /give does: what does not fit is dropped at the player's feet. */
    private static void give(ServerPlayer p, String id, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(id));
        if (item == null) { System.out.println("Unknown item " + id); return; }
        ItemStack s = new ItemStack(item, count);
        // Adding shrinks s by what fits, so whatever is left in s is what the drop below puts in
        // the world.
        p.m_150109_().m_36054_(s);
        if (!s.m_41619_()) p.m_9236_().addFreshEntity(new ItemEntity(p.m_9236_(), p.x, p.y, p.z, s));
        // Prints the requested count, including any items that were dropped.
        System.out.println("Gave " + count + " [" + item.m_41466_().getString() + "] to " + p.m_36316_().getName());
    }
}
