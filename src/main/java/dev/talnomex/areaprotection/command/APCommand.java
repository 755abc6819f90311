/*
 * Registers the /areaprotection command tree, its /ap redirect and the /plot tree each time the
 * command registration event fires. Every subcommand node has its own requirement predicate built
 * from the admin, owner, wand-user and plots checks. Most zone edits go through act: it resolves
 * the zone argument, checks that the sender may edit that zone, and forwards a named action with a
 * key and value to ZoneActions.handle. Selection subcommands change the player's current
 * SelectionManager selection in place and then resend it to that client. Commands that add zones
 * or reload them rebroadcast the zone list to the whole server afterwards.
 */
package dev.talnomex.areaprotection.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import dev.talnomex.areaprotection.AreaProtection;
import dev.talnomex.areaprotection.compat.Compat;
import dev.talnomex.areaprotection.item.ModItems;
import dev.talnomex.areaprotection.net.Payloads;
import dev.talnomex.areaprotection.net.ServerNet;
import dev.talnomex.areaprotection.net.ZoneActions;
import dev.talnomex.areaprotection.protect.Access;
import dev.talnomex.areaprotection.protect.ProtectionHandler;
import dev.talnomex.areaprotection.selection.SelectionManager;
import dev.talnomex.areaprotection.zone.Flag;
import dev.talnomex.areaprotection.zone.Group;
import dev.talnomex.areaprotection.zone.Presets;
import dev.talnomex.areaprotection.zone.RuleCategory;
import dev.talnomex.areaprotection.zone.RuleSet;
import dev.talnomex.areaprotection.zone.Shape;
import dev.talnomex.areaprotection.zone.Zone;
import dev.talnomex.areaprotection.zone.ZoneManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Registers the /areaprotection (alias /ap) and /plot commands.
 */
public final class APCommand {

   private APCommand() {}

   /**
    * Suggested for the expand/contract direction and quoted in resize's error. "me" is not a fixed
    * axis: resize works it out from where the player is looking.
    */
   private static final List<String> DIRECTIONS = List.of("up", "down", "north", "south", "east", "west", "me");

   /**
    * Players are judged by Access.isAdmin. Other sources, such as the console or command blocks,
    * are judged by the permission level in the config, which is read again on every check.
    */
   private static boolean admin(CommandSourceStack src) {
      if (src.getEntity() instanceof Player p) return Access.isAdmin(p);
      return Compat.hasPermission(src, AreaProtection.config().adminPermissionLevel);
   }

   /**
    * Admins always pass. A player who is not an admin passes only if Access.ownsAny says they own
    * at least one zone, and a non-player source that is not an admin never passes.
    */
   private static boolean owner(CommandSourceStack src) {
      return admin(src) || (src.getEntity() instanceof Player p && Access.ownsAny(p));
   }

   /**
    * Needs a player entity, so the console never passes this check even when it is an admin.
    */
   private static boolean wandUser(CommandSourceStack src) {
      return src.getEntity() instanceof Player p && Access.canWand(p);
   }

   /**
    * Reads the plots toggle from the config each time it is evaluated, and needs a player source.
    */
   private static boolean plots(CommandSourceStack src) {
      return AreaProtection.config().plotsEnabled && src.getEntity() instanceof Player;
   }

   /**
    * Shorthand for a literal node gated by the given requirement.
    */
   private static LiteralArgumentBuilder<CommandSourceStack> lit(String name, Predicate<CommandSourceStack> req) {
      return Commands.literal(name).requires(req);
   }

   private static <T> RequiredArgumentBuilder<CommandSourceStack, T> arg(String name, ArgumentType<T> type) {
      return Commands.argument(name, type);
   }

   /**
    * The suggestions are only a convenience and do not limit what can be typed. Admins see every
    * zone, a player sees only zones they own, and any other source sees none. The real check is in
    * zone().
    */
   private static RequiredArgumentBuilder<CommandSourceStack, String> zoneArg() {
      return arg("zone", StringArgumentType.word()).suggests((ctx, b) -> {
         List<String> names = new ArrayList<>();
         for (Zone z : AreaProtection.zones().all()) {
            if (!admin(ctx.getSource())) {
               if (!(ctx.getSource().getEntity() instanceof Player p) || !z.isOwner(p.getUUID())) continue;
            }
            names.add(z.name);
         }
         return SharedSuggestionProvider.suggest(names, b);
      });
   }

   /**
    * With flagsOnly true, only flag keys are offered, as for /ap flag. With false, the rule
    * category names are added in lowercase, as for group and message.
    */
   private static RequiredArgumentBuilder<CommandSourceStack, String> keyArg(boolean flagsOnly) {
      return arg("key", StringArgumentType.word()).suggests((ctx, b) -> {
         List<String> keys = new ArrayList<>();
         for (Flag f : Flag.values()) keys.add(f.key);
         if (!flagsOnly) for (RuleCategory c : RuleCategory.values()) keys.add(c.name().toLowerCase());
         return SharedSuggestionProvider.suggest(keys, b);
      });
   }

   /**
    * A new exception type is built for each message so the text can vary. Throwing it aborts the
    * command and reports the text to the sender.
    */
   private static CommandSyntaxException err(String msg) {
      return new SimpleCommandExceptionType(Component.literal(msg)).create();
   }

   /**
    * The false argument stops the feedback from also being broadcast to other operators.
    */
   private static void ok(CommandContext<CommandSourceStack> c, String msg) {
      c.getSource().sendSuccess(() -> Component.literal(msg).withStyle(ChatFormatting.GREEN), false);
   }

   private static void info(CommandContext<CommandSourceStack> c, String msg, ChatFormatting color) {
      c.getSource().sendSuccess(() -> Component.literal(msg).withStyle(color), false);
   }

   /** Looks a zone up by argument and confirms the sender may manage it. */
   private static Zone zone(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
      // A null result means no zone has that name. The lookup rules, such as case handling, belong
      // to the zone manager.
      Zone z = AreaProtection.zones().get(StringArgumentType.getString(c, "zone"));
      if (z == null) throw err("There is no zone with that name.");
      // The edit check applies only when the source is a player, so the console and other
      // non-player sources can manage any zone that exists.
      if (c.getSource().getEntity() instanceof Player p && !Access.canEdit(p, z)) throw err("You can't manage that zone.");
      return z;
   }

   /** Applies a zone action through ZoneActions and reports success. */
   private static int act(CommandContext<CommandSourceStack> c, String action, String key, String value) throws CommandSyntaxException {
      // Getting the player first makes non-player sources fail before the zone is even looked up.
      // ZoneActions.handle needs a ServerPlayer.
      ServerPlayer p = c.getSource().getPlayerOrException();
      Zone z = zone(c);
      // A false result from handle ends the command with result 0 and no success message here.
      if (!ZoneActions.handle(p, Payloads.ZoneAction.of(action, z.name, key, value))) return 0;
      ok(c, "Updated " + z.name + ".");
      return 1;
   }

   public static void register() {
      // The lambda runs on every dispatcher build, so both trees are registered again each time.
      CommandRegistrationCallback.EVENT.register((dispatcher, registry, env) -> {
         buildMain(dispatcher);
         buildPlot(dispatcher);
      });
   }

   private static void buildMain(CommandDispatcher<CommandSourceStack> d) {
      // A sender needs at least one role to see the root at all. Each child then applies its own,
      // usually stricter, predicate.
      LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("areaprotection")
         .requires(src -> admin(src) || owner(src) || wandUser(src));

      // selection
      root.then(lit("wand", APCommand::wandUser).executes(c -> giveWand(c)));
      root.then(lit("pos1", APCommand::admin).executes(c -> {
         ServerPlayer p = c.getSource().getPlayerOrException();
         // true marks the first corner. The corner is the block at the player's feet, the same as
         // a click with the wand there.
         SelectionManager.click(p, true, p.blockPosition());
         return 1;
      }));
      root.then(lit("pos2", APCommand::admin).executes(c -> {
         ServerPlayer p = c.getSource().getPlayerOrException();
         SelectionManager.click(p, false, p.blockPosition());
         return 1;
      }));
      root.then(lit("clear", APCommand::wandUser).executes(c -> clearSelection(c)));
      root.then(lit("shape", APCommand::admin)
         .then(Commands.literal("box").executes(c -> shape(c, Shape.BOX)))
         .then(Commands.literal("cylinder").executes(c -> shape(c, Shape.CYLINDER)))
         .then(Commands.literal("polygon").executes(c -> shape(c, Shape.POLYGON))));

      // Builds expand and contract from one template, and grow is the only difference. For
      // example, /ap contract 3 down passes grow=false, and resize turns 3 into -3.
      for (String name : new String[] { "expand", "contract" }) {
         boolean grow = name.equals("expand");
         LiteralArgumentBuilder<CommandSourceStack> node = lit(name, APCommand::admin);
         // Only expand gets the vert literal, which stretches the selection to the world's full
         // height.
         if (grow) node.then(Commands.literal("vert").executes(c -> expandVert(c)));
         // The amount is limited to 1..10000. Without a direction, "me" is used.
         node.then(arg("amount", IntegerArgumentType.integer(1, 10000))
            .executes(c -> resize(c, IntegerArgumentType.getInteger(c, "amount"), "me", grow))
            .then(arg("direction", StringArgumentType.word())
               .suggests((ctx, b) -> SharedSuggestionProvider.suggest(DIRECTIONS, b))
               .executes(c -> resize(c, IntegerArgumentType.getInteger(c, "amount"), StringArgumentType.getString(c, "direction"), grow))));
         root.then(node);
      }

      // lifecycle
      root.then(lit("create", APCommand::admin)
         .then(arg("name", StringArgumentType.word()).executes(c -> create(c, 0))
            .then(arg("priority", IntegerArgumentType.integer()).executes(c -> create(c, IntegerArgumentType.getInteger(c, "priority"))))));
      // A global zone defaults to priority -1000, where create defaults to 0.
      root.then(lit("global", APCommand::admin)
         .then(arg("name", StringArgumentType.word()).executes(c -> global(c, -1000))
            .then(arg("priority", IntegerArgumentType.integer()).executes(c -> global(c, IntegerArgumentType.getInteger(c, "priority"))))));
      // Gated by owner rather than admin. zone() still requires Access.canEdit. No success message
      // is sent; the result is 1 or 0 from handle.
      root.then(lit("delete", APCommand::owner).then(zoneArg().executes(c -> {
         ServerPlayer p = c.getSource().getPlayerOrException();
         return ZoneActions.handle(p, Payloads.ZoneAction.of("DELETE", zone(c).name, "", "")) ? 1 : 0;
      })));
      root.then(lit("redefine", APCommand::admin).then(zoneArg().executes(c -> act(c, "REDEFINE", "", ""))));
      root.then(lit("rename", APCommand::admin).then(zoneArg().then(arg("newname", StringArgumentType.word())
         .executes(c -> act(c, "RENAME", "", StringArgumentType.getString(c, "newname"))))));
      root.then(lit("priority", APCommand::admin).then(zoneArg().then(arg("value", IntegerArgumentType.integer())
         .executes(c -> act(c, "PRIORITY", "", String.valueOf(IntegerArgumentType.getInteger(c, "value")))))));
      // The source zone is suggested from all names without the ownership filter. The target still
      // goes through zone().
      root.then(lit("copy", APCommand::admin).then(zoneArg().then(arg("source", StringArgumentType.word())
         .suggests((ctx, b) -> SharedSuggestionProvider.suggest(AreaProtection.zones().names(), b))
         .executes(c -> act(c, "COPY", "", StringArgumentType.getString(c, "source"))))));
      root.then(lit("preset", APCommand::admin).then(zoneArg().then(arg("preset", StringArgumentType.word())
         .suggests((ctx, b) -> SharedSuggestionProvider.suggest(Presets.NAMES, b))
         .executes(c -> act(c, "PRESET", "", StringArgumentType.getString(c, "preset"))))));

      // rules
      root.then(lit("flag", APCommand::owner).then(zoneArg().then(keyArg(true)
         .then(arg("allowed", BoolArgumentType.bool()).executes(c -> {
            // The key argument takes any word, so it has to be checked against the flag table
            // here.
            String key = StringArgumentType.getString(c, "key");
            if (Flag.byKey(key) == null) throw err("Unknown flag.");
            return act(c, "FLAG", key, String.valueOf(BoolArgumentType.getBool(c, "allowed")));
         })))));
      root.then(lit("group", APCommand::owner).then(zoneArg().then(keyArg(false)
         .then(arg("group", StringArgumentType.word())
            .suggests((ctx, b) -> SharedSuggestionProvider.suggest(List.of("all", "members", "non_members"), b))
            .executes(c -> {
               String key = StringArgumentType.getString(c, "key");
               // The group text is turned into its enum constant name before it is sent, so the
               // action always receives the canonical spelling.
               String g = Group.parse(StringArgumentType.getString(c, "group")).name();
               // Categories are tried first. A key that matches both a category name (ignoring
               // case) and a flag key is treated as a category.
               if (RuleCategory.parse(key.toUpperCase()) != null) return act(c, "RULE_GROUP", key.toUpperCase(), g);
               if (Flag.byKey(key) != null) return act(c, "FLAG_GROUP", key, g);
               throw err("Unknown flag or category.");
            })))));
      root.then(lit("message", APCommand::owner).then(zoneArg().then(keyArg(false)
         .then(arg("text", StringArgumentType.greedyString())
            .executes(c -> act(c, "MSG", StringArgumentType.getString(c, "key"), StringArgumentType.getString(c, "text")))))));

      // inspection and movement
      root.then(lit("list", APCommand::owner).executes(c -> {
         // n counts the lines printed and becomes the command result. A non-admin with no owned
         // zones gets "No zones." and 0.
         int n = 0;
         for (Zone z : AreaProtection.zones().all()) {
            if (!admin(c.getSource())) {
               if (!(c.getSource().getEntity() instanceof Player p) || !z.isOwner(p.getUUID())) continue;
            }
            n++;
            info(c, z.name + "  " + z.shape().label + "  " + z.dimension + "  priority " + z.priority, ChatFormatting.YELLOW);
         }
         if (n == 0) info(c, "No zones.", ChatFormatting.GRAY);
         return n;
      }));
      root.then(lit("info", APCommand::owner)
         .executes(c -> {
            ServerPlayer p = c.getSource().getPlayerOrException();
            // Uses the zone chosen by ProtectionHandler.zoneAt at the player's block position in
            // their current level. null means no zone covers that spot.
            Zone z = ProtectionHandler.zoneAt(Compat.level(p), p.blockPosition());
            if (z == null) throw err("You are not inside a zone.");
            return describe(c, z);
         })
         .then(zoneArg().executes(c -> describe(c, zone(c)))));
      root.then(lit("tp", APCommand::owner).then(zoneArg().executes(c -> act(c, "TP", "", ""))));

      // who
      root.then(lit("member", APCommand::owner)
         .then(Commands.literal("add").then(zoneArg().then(playerArg().executes(c -> act(c, "MEMBER_ADD", "", StringArgumentType.getString(c, "player"))))))
         .then(Commands.literal("remove").then(zoneArg().then(arg("player", StringArgumentType.word()).executes(c -> removePerson(c, false)))))
         .then(Commands.literal("list").then(zoneArg().executes(c -> {
            // members maps UUID strings to player names (see removePerson), so only the stored
            // names are joined and printed.
            Zone z = zone(c);
            info(c, "Members of " + z.name + ": " + (z.members.isEmpty() ? "none" : String.join(", ", z.members.values())), ChatFormatting.YELLOW);
            return 1;
         }))));
      // Only admins can add or remove owners. Members are open to anyone who passes the owner
      // check.
      root.then(lit("owner", APCommand::admin)
         .then(Commands.literal("add").then(zoneArg().then(playerArg().executes(c -> act(c, "OWNER_ADD", "", StringArgumentType.getString(c, "player"))))))
         .then(Commands.literal("remove").then(zoneArg().then(arg("player", StringArgumentType.word()).executes(c -> removePerson(c, true)))))
         .then(Commands.literal("list").then(zoneArg().executes(c -> {
            Zone z = zone(c);
            info(c, "Owners of " + z.name + ": " + (z.owners.isEmpty() ? "none" : String.join(", ", z.owners.values())), ChatFormatting.YELLOW);
            return 1;
         }))));

      // menu
      root.then(lit("gui", APCommand::admin)
         .executes(c -> { ServerNet.sendZoneList(c.getSource().getPlayerOrException(), true); return 1; })
         .then(zoneArg().executes(c -> {
            // The zone list is sent before the OPEN action, with false where the bare /ap gui
            // passes true.
            ServerPlayer p = c.getSource().getPlayerOrException();
            ServerNet.sendZoneList(p, false);
            return ZoneActions.handle(p, Payloads.ZoneAction.of("OPEN", zone(c).name, "", "")) ? 1 : 0;
         })));

      // With no argument this sends true. The boolean form sets the value explicitly.
      root.then(lit("show", APCommand::owner)
         .executes(c -> { ServerNet.sendShowZones(c.getSource().getPlayerOrException(), true); return 1; })
         .then(arg("enabled", BoolArgumentType.bool()).executes(c -> {
            ServerNet.sendShowZones(c.getSource().getPlayerOrException(), BoolArgumentType.getBool(c, "enabled"));
            return 1;
         })));
      root.then(lit("bypass", APCommand::admin).executes(c -> {
         ServerPlayer p = c.getSource().getPlayerOrException();
         // Set.add returns false when the UUID is already present. That case removes it, so each
         // call toggles the state.
         boolean on = ProtectionHandler.BYPASS_ON.add(p.getUUID());
         if (!on) ProtectionHandler.BYPASS_ON.remove(p.getUUID());
         ok(c, on ? "Bypass on. You ignore zone rules." : "Bypass off. Zone rules apply to you.");
         return 1;
      }));
      root.then(lit("export", APCommand::admin)
         .then(arg("zone", StringArgumentType.word()).suggests((ctx, b) -> {
            List<String> names = new ArrayList<>(AreaProtection.zones().names());
            names.add("all");
            return SharedSuggestionProvider.suggest(names, b);
         }).executes(c -> export(c))));
      root.then(lit("import", APCommand::admin)
         .then(arg("file", StringArgumentType.word()).suggests((ctx, b) -> SharedSuggestionProvider.suggest(AreaProtection.zones().exportedFiles(), b))
            .executes(c -> importZone(c, null))
            .then(arg("name", StringArgumentType.word()).executes(c -> importZone(c, StringArgumentType.getString(c, "name"))))));
      root.then(lit("reload", APCommand::admin).executes(c -> {
         // The count in the message is taken after the reload, so it reflects the zones that were
         // read back in.
         AreaProtection.reload();
         ServerNet.broadcastZoneList(c.getSource().getServer());
         ok(c, "Reloaded " + AreaProtection.zones().all().size() + " zones.");
         return 1;
      }));

      // The /ap literal redirects to this node and has the same requirement, so every
      // /areaprotection subcommand also works under /ap.
      var node = d.register(root);
      d.register(Commands.literal("ap").requires(src -> admin(src) || owner(src) || wandUser(src)).redirect(node));
   }

   private static void buildPlot(CommandDispatcher<CommandSourceStack> d) {
      // The child nodes have no predicates of their own, so any player who passes plots() can
      // reach them. delete and member still go through zone() and its canEdit check.
      LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("plot").requires(APCommand::plots);
      root.then(Commands.literal("wand").executes(c -> giveWand(c)));
      root.then(Commands.literal("clear").executes(c -> clearSelection(c)));
      root.then(Commands.literal("claim").then(arg("name", StringArgumentType.word()).executes(c -> {
         ServerPlayer p = c.getSource().getPlayerOrException();
         // The result carries either an error message or the claimed zone. The error is checked
         // first, so zone() is only read on success.
         ZoneActions.Result r = ZoneActions.claim(p, StringArgumentType.getString(c, "name"));
         if (r.error() != null) throw err(r.error());
         ServerNet.broadcastZoneList(c.getSource().getServer());
         ok(c, "You claimed " + r.zone().name + ".");
         return 1;
      })));
      root.then(Commands.literal("list").executes(c -> {
         ServerPlayer p = c.getSource().getPlayerOrException();
         int n = 0;
         for (Zone z : AreaProtection.zones().all()) {
            // Only zones marked as plots and owned by this player are listed. n is returned as the
            // command result.
            if (z.plot && z.isOwner(p.getUUID())) {
               n++;
               info(c, z.name + "  " + z.volume() + " blocks", ChatFormatting.YELLOW);
            }
         }
         if (n == 0) info(c, "You don't own any plots.", ChatFormatting.GRAY);
         return n;
      }));
      root.then(Commands.literal("delete").then(zoneArg().executes(c ->
         ZoneActions.handle(c.getSource().getPlayerOrException(), Payloads.ZoneAction.of("DELETE", zone(c).name, "", "")) ? 1 : 0)));
      root.then(Commands.literal("member")
         .then(Commands.literal("add").then(zoneArg().then(playerArg().executes(c -> act(c, "MEMBER_ADD", "", StringArgumentType.getString(c, "player"))))))
         .then(Commands.literal("remove").then(zoneArg().then(arg("player", StringArgumentType.word()).executes(c -> removePerson(c, false))))));
      d.register(root);
   }

   /**
    * Online players are suggested, but any word is accepted. The raw name is the value for
    * MEMBER_ADD and OWNER_ADD.
    */
   private static RequiredArgumentBuilder<CommandSourceStack, String> playerArg() {
      return arg("player", StringArgumentType.word()).suggests((ctx, b) -> SharedSuggestionProvider.suggest(ctx.getSource().getOnlinePlayerNames(), b));
   }

   private static int giveWand(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
      ServerPlayer p = c.getSource().getPlayerOrException();
      ItemStack wand = new ItemStack(ModItems.AREA_WAND);
      // If the inventory has no room, the command fails and the wand is not dropped.
      if (!p.getInventory().add(wand)) throw err("Your inventory is full.");
      ok(c, "Here is your Area Wand.");
      return 1;
   }

   private static int clearSelection(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
      SelectionManager.clear(c.getSource().getPlayerOrException());
      ok(c, "Selection cleared.");
      return 1;
   }

   private static int shape(CommandContext<CommandSourceStack> c, Shape s) throws CommandSyntaxException {
      SelectionManager.setMode(c.getSource().getPlayerOrException(), s);
      // BOX falls to the default branch. Each message describes the click controls for the chosen
      // mode.
      String how = switch (s) {
         case CYLINDER -> "Left click sets the center, right click sets the edge.";
         case POLYGON -> "Right click adds a point, left click removes the last one.";
         default -> "Left click sets position 1, right click sets position 2.";
      };
      ok(c, "Selection mode: " + s.label + ". " + how);
      return 1;
   }

   private static int create(CommandContext<CommandSourceStack> c, int priority) throws CommandSyntaxException {
      ServerPlayer p = c.getSource().getPlayerOrException();
      // An error string fails the command with that text. Only on success is the zone list
      // rebroadcast.
      ZoneActions.Result r = ZoneActions.create(p, StringArgumentType.getString(c, "name"), priority);
      if (r.error() != null) throw err(r.error());
      ServerNet.broadcastZoneList(c.getSource().getServer());
      ok(c, "Created " + r.zone().name + ". Open it with /ap gui " + r.zone().name);
      return 1;
   }

   private static int global(CommandContext<CommandSourceStack> c, int priority) throws CommandSyntaxException {
      ServerPlayer p = c.getSource().getPlayerOrException();
      // Same flow as create, but the message names the dimension the global zone covers.
      ZoneActions.Result r = ZoneActions.createGlobal(p, StringArgumentType.getString(c, "name"), priority);
      if (r.error() != null) throw err(r.error());
      ServerNet.broadcastZoneList(c.getSource().getServer());
      ok(c, "Created the global zone " + r.zone().name + " for " + r.zone().dimension + ".");
      return 1;
   }

   /**
    * Owners and members are stored as UUID to name. The typed name is matched against the names
    * ignoring case, and the matching UUID is sent. For example, "alex" finds an entry stored as
    * "Alex". If two entries have the same name, the last one iterated wins.
    */
   private static int removePerson(CommandContext<CommandSourceStack> c, boolean owners) throws CommandSyntaxException {
      Zone z = zone(c);
      String name = StringArgumentType.getString(c, "player");
      Map<String, String> map = owners ? z.owners : z.members;
      String uuid = null;
      for (Map.Entry<String, String> e : map.entrySet()) {
         if (e.getValue().equalsIgnoreCase(name)) uuid = e.getKey();
      }
      if (uuid == null) throw err(name + " is not in that list.");
      return act(c, owners ? "OWNER_REMOVE" : "MEMBER_REMOVE", "", uuid);
   }

   /**
    * Prints a header, the bounds for the shape, owner and member counts, one line per rule
    * category, and flags whose value differs from their default.
    */
   private static int describe(CommandContext<CommandSourceStack> c, Zone z) {
      Shape s = z.shape();
      String where = switch (s) {
         // Covers BOX and any other shape without its own case. Java allows default to come before
         // the other cases.
         default -> z.minX + ", " + z.minY + ", " + z.minZ + " to " + z.maxX + ", " + z.maxY + ", " + z.maxZ;
         case CYLINDER -> "center " + z.cx + ", " + z.cz + " radius " + z.radius + " y " + z.minY + " to " + z.maxY;
         case POLYGON -> z.px.length + " points, y " + z.minY + " to " + z.maxY;
         case GLOBAL -> "whole dimension";
      };
      info(c, z.name + "  " + s.label + "  " + z.dimension + "  priority " + z.priority, ChatFormatting.YELLOW);
      info(c, "  " + where, ChatFormatting.GRAY);
      info(c, "  owners: " + z.owners.size() + ", members: " + z.members.size(), ChatFormatting.GRAY);
      for (RuleCategory cat : RuleCategory.values()) {
         RuleSet rs = z.rule(cat);
         info(c, "  " + cat.label + ": " + rs.mode().label + ", " + rs.entries.size() + " entries, applies to " + rs.group().label.toLowerCase(), ChatFormatting.GRAY);
      }
      StringBuilder sb = new StringBuilder();
      // Only flags that differ from allowedByDefault are listed, so a zone with all defaults
      // prints no flags line.
      for (Flag f : Flag.values()) if (z.allowed(f) != f.allowedByDefault) sb.append(f.key).append('=').append(z.allowed(f)).append(' ');
      if (sb.length() > 0) info(c, "  flags: " + sb.toString().trim(), ChatFormatting.GRAY);
      return 1;
   }

   private static int export(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
      String target = StringArgumentType.getString(c, "zone");
      int n = 0;
      // "all", in any case, writes every zone. Each file is named after its zone plus .json, so
      // exporting again overwrites it.
      if (target.equalsIgnoreCase("all")) {
         for (Zone z : AreaProtection.zones().all()) {
            ZoneManager.write(ZoneManager.exportDir().resolve(z.name + ".json"), z);
            n++;
         }
      } else {
         Zone z = AreaProtection.zones().get(target);
         if (z == null) throw err("There is no zone with that name.");
         ZoneManager.write(ZoneManager.exportDir().resolve(z.name + ".json"), z);
         n = 1;
      }
      ok(c, "Exported " + n + " zone(s) to config/areaprotection/exports.");
      return n;
   }

   private static int importZone(CommandContext<CommandSourceStack> c, String newName) throws CommandSyntaxException {
      String file = StringArgumentType.getString(c, "file");
      // The file name must match the zone-name pattern before it is joined to the export directory
      // path.
      if (!ZoneActions.NAME.matcher(file).matches()) throw err("Invalid file name.");
      Path path = ZoneManager.exportDir().resolve(file + ".json");
      if (!Files.exists(path)) throw err("There is no export called " + file + ".");
      Zone z = ZoneManager.read(path);
      if (z == null) throw err("That file could not be read.");
      // The optional new name replaces the stored one, then it is checked against the same pattern
      // and for clashes with existing zones.
      if (newName != null) z.name = newName;
      if (!ZoneActions.NAME.matcher(z.name).matches()) throw err("Invalid zone name.");
      if (AreaProtection.zones().get(z.name) != null) throw err("A zone called " + z.name + " already exists. Give a new name as the last argument.");
      // Nothing is added until the name and clash checks pass.
      AreaProtection.zones().add(z);
      ServerNet.broadcastZoneList(c.getSource().getServer());
      ok(c, "Imported " + z.name + ".");
      return 1;
   }

   private static int expandVert(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
      ServerPlayer p = c.getSource().getPlayerOrException();
      var s = SelectionManager.getHere(p);
      if (s == null || !s.complete()) throw err("Finish your selection first.");
      // Sets the band to the level's minimum and maximum Y, whatever the shape.
      setY(s, Compat.level(p).getMinY(), Compat.level(p).getMaxY());
      ServerNet.sendSelection(p);
      ok(c, "Selection now spans the full height (" + s.volume() + " blocks).");
      return 1;
   }

   /** Sets a selection to the given vertical band, whatever its shape. */
   private static void setY(SelectionManager.Selection s, int lo, int hi) {
      // A box is rebuilt from its min and max corners, so p1 always ends up as the low corner and
      // p2 as the high one. Other shapes keep their outline and change only yMin and yMax.
      if (s.mode == Shape.BOX) {
         BlockPos a = s.min(), b = s.max();
         s.p1 = new BlockPos(a.getX(), lo, a.getZ());
         s.p2 = new BlockPos(b.getX(), hi, b.getZ());
      } else {
         s.yMin = lo;
         s.yMax = hi;
      }
   }

   private static int resize(CommandContext<CommandSourceStack> c, int amount, String dir, boolean grow) throws CommandSyntaxException {
      ServerPlayer p = c.getSource().getPlayerOrException();
      var s = SelectionManager.getHere(p);
      if (s == null || !s.complete()) throw err("Finish your selection first.");

      int ax = 0, ay = 0, az = 0;
      // Turns the direction into a unit step on one axis. North is -Z and east is +X, following
      // Minecraft's axes.
      switch (dir.toLowerCase()) {
         case "up" -> ay = 1;
         case "down" -> ay = -1;
         case "north" -> az = -1;
         case "south" -> az = 1;
         case "east" -> ax = 1;
         case "west" -> ax = -1;
         case "me" -> {
            float pitch = p.getXRot();
            // Pitch is negative when looking up, so beyond 60 degrees either way means up or down.
            // Otherwise the horizontal facing is used, which always gives a nonzero X or Z step.
            if (pitch < -60) ay = 1;
            else if (pitch > 60) ay = -1;
            else {
               ax = p.getDirection().getStepX();
               az = p.getDirection().getStepZ();
            }
         }
         default -> throw err("Direction must be one of " + String.join(", ", DIRECTIONS) + ".");
      }
      // Signed change: expand pushes the chosen face outward and contract pulls it in.
      int n = grow ? amount : -amount;

      if (s.mode != Shape.BOX) {
         // For a cylinder or polygon only the vertical band can change, so any X or Z step is
         // refused.
         if (ax != 0 || az != 0) throw err("Only up and down work with this shape.");
         int lo = s.lowY(), hi = s.highY();
         // With a vertical step, ay is nonzero here. For example, a band of 60..70 contracted 3
         // down gives n=-3, so lo becomes 63.
         if (ay > 0) hi += n; else lo -= n;
         // lo equal to hi is allowed, because that is a one-block-thick selection.
         if (lo > hi) throw err("The selection can't be smaller than one block.");
         setY(s, lo, hi);
      } else {
         BlockPos a = s.min(), b = s.max();
         int minX = a.getX(), minY = a.getY(), minZ = a.getZ();
         int maxX = b.getX(), maxY = b.getY(), maxZ = b.getZ();
         // Only the face on the chosen side moves. For example, expand 5 east on a box spanning x
         // 0..9 gives a max X of 14.
         if (ax > 0) maxX += n; else if (ax < 0) minX -= n;
         if (ay > 0) maxY += n; else if (ay < 0) minY -= n;
         if (az > 0) maxZ += n; else if (az < 0) minZ -= n;
         if (minX > maxX || minY > maxY || minZ > maxZ) throw err("The selection can't be smaller than one block.");
         s.p1 = new BlockPos(minX, minY, minZ);
         s.p2 = new BlockPos(maxX, maxY, maxZ);
      }
      // The client copy of the selection is refreshed so the new outline shows up before the
      // message.
      ServerNet.sendSelection(p);
      ok(c, "Selection is now " + s.volume() + " blocks.");
      return 1;
   }
}
