/*
 * Enforces zone flags and rule sets on the server by hooking Fabric block-break, block-use,
 * item-use, entity attack/use and damage events, plus a pass over online players at the end of
 * each server tick. Each hook finds the zone at the relevant position with zoneAt. It then asks
 * flagBlocks (for on/off flags) or denies (for rule categories matched against block, item or
 * entity registry ids and tags) whether the acting player is restricted, and reports a refusal
 * through say. LAST_ZONE and SAFE hold per-player movement state that tick writes and disconnect
 * clears. BYPASS_ON is a public set that this class only reads, in affects. Nothing here runs
 * until register is called.
 */
package dev.talnomex.areaprotection.protect;

import dev.talnomex.areaprotection.AreaProtection;
import dev.talnomex.areaprotection.compat.Compat;
import dev.talnomex.areaprotection.config.APConfig;
import dev.talnomex.areaprotection.zone.Flag;
import dev.talnomex.areaprotection.zone.Group;
import dev.talnomex.areaprotection.zone.RuleCategory;
import dev.talnomex.areaprotection.zone.RuleMode;
import dev.talnomex.areaprotection.zone.RuleSet;
import dev.talnomex.areaprotection.zone.Zone;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCauldronBlock;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.CartographyTableBlock;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DragonEggBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.LoomBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.SmithingTableBlock;
import net.minecraft.world.level.block.StonecutterBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProtectionHandler {
    private ProtectionHandler() {
    }

    /** Players with bypass toggled on; only honoured for admins. */
    public static final Set<UUID> BYPASS_ON =
        ConcurrentHashMap.newKeySet();

    /** Spawn reasons counted as automatic spawns. */
    private static final Set<String> AUTOMATIC = Set.of(
        "NATURAL", "CHUNK_GENERATION", "SPAWNER", "TRIAL_SPAWNER",
        "PATROL", "REINFORCEMENT", "JOCKEY");

    /**
     * A position tagged with its dimension id, so a saved spot is only used for pushback while the
     * player is still in that dimension.
     */
    private record Spot(String dim, Vec3 pos) {
    }

    /** Last zone each player was seen in (key = zone name, "" for the wild). */
    private static final Map<UUID, String> LAST_ZONE =
        new ConcurrentHashMap<>();
    /** Last accepted position of each player, to push back to when a move is denied. */
    private static final Map<UUID, Spot> SAFE =
        new ConcurrentHashMap<>();

    /**
     * Exact string match against AUTOMATIC, so only these upper-case names count; any other name,
     * including a lower-case spelling, returns false.
     */
    public static boolean isAutomaticSpawn(String reasonName) {
        return AUTOMATIC.contains(reasonName);
    }

    public static boolean isAdmin(Player player) {
        return Access.isAdmin(player);
    }

    /**
     * Queries the zone manager with the dimension's identifier string and the block coordinates;
     * every caller treats a null result as the wild, with no restrictions.
     */
    public static Zone zoneAt(Level world, BlockPos pos) {
        return AreaProtection.zones().top(world.dimension().identifier().toString(),
            pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Whether a zone's flag or rule restriction applies to the player under the
     * given group. Admins in bypass mode are exempt; fake players are exempt when
     * configured and never count as members.
     */
    public static boolean affects(Player player, Zone zone, Group group) {
        APConfig cfg = AreaProtection.config();
        // A fake player with fakePlayersBypass off skips the bypass-set test entirely and falls
        // through to the group test.
        if (player instanceof FakePlayer) {
            if (cfg.fakePlayersBypass) {
                return false;
            }
        } else if (BYPASS_ON.contains(player.getUUID()) && Access.isAdmin(player)) {
            return false;
        }
        // Fake players are always non-members, so a NON_MEMBERS restriction catches them and a
        // MEMBERS one never does.
        boolean inside = !(player instanceof FakePlayer) && zone.isMember(player.getUUID());
        return switch (group) {
            case ALL -> true;
            case MEMBERS -> inside;
            case NON_MEMBERS -> !inside;
        };
    }

    /** Whether a flag denies the player here. */
    public static boolean flagBlocks(Player player, Zone zone, Flag flag) {
        // Both parts must hold: the flag is off in the zone and the player falls in the flag's
        // group. For example, a flag that is off for MEMBERS still leaves non-members free.
        return !zone.allowed(flag) && affects(player, zone, zone.group(flag));
    }

    /** Whether a particular action in the zone is denied, honouring the rule group. */
    private static boolean denies(Player player, Zone zone, RuleCategory category,
                                  Predicate<RuleSet> passes) {
        RuleSet rule = zone.rule(category);
        // The && short-circuits, so the predicate, which walks registry ids and tags, runs only
        // for players the rule's group affects.
        return affects(player, zone, rule.group()) && !passes.test(rule);
    }

    private static void say(Player player, String msg) {
        // A null or empty message produces no overlay, so an empty configured or zone message
        // makes the denial silent.
        if (msg != null && !msg.isEmpty()) {
            Compat.overlay(player, Component.literal(msg).withStyle(ChatFormatting.RED));
        }
    }

    /** The rule's message, or the config default, unless the zone overrides it. */
    private static String ruleMessage(Zone zone, RuleCategory category) {
        APConfig cfg = AreaProtection.config();
        // Each category falls back to its own config text. zone.message is keyed by the enum name,
        // so a BREAK override is looked up under "BREAK".
        String fallback = switch (category) {
            case BREAK -> cfg.msgBreakDenied;
            case PLACE -> cfg.msgPlaceDenied;
            case INTERACT -> cfg.msgInteractDenied;
            case ITEMS -> cfg.msgItemDenied;
            case ENTITIES -> cfg.msgEntityDenied;
        };
        return zone.message(category.name(), fallback);
    }

    // ---- point checks ----

    /** Player-side gate for a position; optionally notify. Returns allowance. */
    public static boolean playerAllowed(Player player, Level world, BlockPos pos, Flag flag, boolean notify) {
        // With no zone at pos the action is allowed. Otherwise the flag's built-in deny text is
        // the default passed to zone.message under the flag key.
        Zone zone = zoneAt(world, pos);
        if (zone != null && flagBlocks(player, zone, flag)) {
            if (notify) {
                say(player, zone.message(flag.key, flag.denyMessage));
            }
            return false;
        }
        return true;
    }

    /** Environment-side gate (no player); silent. */
    public static boolean envAllowed(Level world, BlockPos pos, Flag flag) {
        Zone zone = zoneAt(world, pos);
        // Unlike playerAllowed there is no group, bypass or fake-player test: a flag that is off
        // applies to everything in the zone.
        return zone == null || zone.allowed(flag);
    }

    public static boolean spawnAllowed(Level world, BlockPos pos, MobCategory group) {
        // Only MONSTER maps to HOSTILE_SPAWN; every other category, such as CREATURE or
        // WATER_CREATURE, is checked against PASSIVE_SPAWN.
        return envAllowed(world, pos, group == MobCategory.MONSTER ? Flag.HOSTILE_SPAWN : Flag.PASSIVE_SPAWN);
    }

    // ---- registry matching ----

    private static boolean allowsBlock(RuleSet rule, BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // The rule gets the block's registry id and a tag tester, so it can match either exact ids
        // or block tags; each tag id is wrapped as a block TagKey and tested on the state.
        return rule.allows(id, tag -> state.is(TagKey.create(Registries.BLOCK, tag)));
    }

    private static boolean allowsItem(RuleSet rule, ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return rule.allows(id, tag -> stack.is(TagKey.create(Registries.ITEM, tag)));
    }

    private static boolean allowsEntity(RuleSet rule, Entity entity) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        // Entity tags are tested on the entity type's registry holder, whereas blocks and items
        // test the state or stack directly.
        return rule.allows(id, tag -> BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(entity.getType())
            .is(TagKey.create(Registries.ENTITY_TYPE, tag)));
    }

    /** Whether right-clicking the block does something beyond placing against it. */
    private static boolean hasUseAction(BlockState state) {
        Block block = state.getBlock();
        // Uses instanceof, so subclasses of the listed blocks count too, and any EntityBlock, that
        // is, any block with a block entity, is treated as usable.
        return block instanceof EntityBlock || block instanceof DoorBlock
            || block instanceof TrapDoorBlock || block instanceof FenceGateBlock
            || block instanceof ButtonBlock || block instanceof LeverBlock
            || block instanceof DiodeBlock || block instanceof BedBlock
            || block instanceof AnvilBlock || block instanceof CraftingTableBlock
            || block instanceof NoteBlock || block instanceof CakeBlock
            || block instanceof CandleCakeBlock || block instanceof CandleBlock
            || block instanceof AbstractCauldronBlock || block instanceof ComposterBlock
            || block instanceof FlowerPotBlock || block instanceof DragonEggBlock
            || block instanceof GrindstoneBlock || block instanceof StonecutterBlock
            || block instanceof LoomBlock || block instanceof CartographyTableBlock
            || block instanceof SmithingTableBlock || block instanceof SweetBerryBushBlock
            || block instanceof RespawnAnchorBlock || block instanceof BellBlock
            // Modded blocks are treated as usable.
            || !block.getClass().getName().startsWith("net.minecraft.");
    }

    // ---- registration ----

    public static void register() {
        // Returning false cancels the break.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Client-side calls are let through; the decision is made only on the logical server,
            // and the same pattern recurs in the hooks below.
            if (world.isClientSide()) {
                return true;
            }
            Zone zone = zoneAt(world, pos);
            // The BREAK rule's predicate passes when the broken block's id or one of its tags is
            // allowed.
            if (zone != null && denies(player, zone, RuleCategory.BREAK, rule -> allowsBlock(rule, state))) {
                say(player, ruleMessage(zone, RuleCategory.BREAK));
                return false;
            }
            return true;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (world.isClientSide()) {
                return InteractionResult.PASS;
            }
            InteractionResult result = useBlock(player, world, hand, hit);
            // Only FAIL triggers the resync; PASS lets vanilla handling and later listeners
            // continue.
            if (result == InteractionResult.FAIL && player instanceof ServerPlayer sp) {
                // Resync so the client drops optimistic changes.
                sp.containerMenu.sendAllDataToRemote();
            }
            return result;
        });

        Compat.onUseItem((player, world, stack) -> {
            // The hook returns useItem's verdict, true meaning allowed, and on a denial also
            // resyncs the server player's open container.
            boolean ok = useItem(player, world, stack);
            if (!ok && player instanceof ServerPlayer sp) {
                sp.containerMenu.sendAllDataToRemote();
            }
            return ok;
        });

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Attacks that are not allowed return FAIL, which cancels them; allowed ones return
            // PASS so other listeners still run.
            return world.isClientSide() || entityAllowed(player, entity, true)
                ? InteractionResult.PASS : InteractionResult.FAIL;
        });
        // Interactions use the same checks with attack false, so PVP never applies here, but
        // VEHICLES and the ENTITIES rule do.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
            world.isClientSide() || entityAllowed(player, entity, false)
                ? InteractionResult.PASS : InteractionResult.FAIL);

        // Player attacks go through the entity checks; mob attacks on players
        // through the MOB_DAMAGE flag.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (entity.level().isClientSide()) {
                return true;
            }
            // getEntity is the responsible entity rather than the direct one, so a player's arrow
            // or other projectile is judged as that player's attack.
            Entity attacker = source.getEntity();
            if (attacker instanceof Player attackerPlayer) {
                return entityAllowed(attackerPlayer, entity, true);
            }
            if (entity instanceof Player victim && attacker instanceof Mob) {
                // Mob damage is judged by the zone at the victim's block, with the victim as the
                // player whose group is tested. For example, with MOB_DAMAGE off for MEMBERS, a
                // member takes no mob damage but a visitor does.
                Zone zone = zoneAt(victim.level(), victim.blockPosition());
                return zone == null || !flagBlocks(victim, zone, Flag.MOB_DAMAGE);
            }
            // Any other damage, such as a fall or a mob hitting a mob, is never blocked here.
            return true;
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // The server tick count is passed along so tick can run the hunger top-up only
                // every tenth tick.
                tick(player, server.getTickCount());
            }
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // Dropping both entries means a rejoining player starts as if in the wild with no
            // saved spot, so their first tick cannot push them back.
            LAST_ZONE.remove(handler.player.getUUID());
            SAFE.remove(handler.player.getUUID());
        });
    }

    /**
     * Runs up to three checks in order. First, using the clicked block, against the INTERACT and
     * ITEMS rules of that block's zone. Second, for block items, placing at the placement
     * position, against the PLACE rule of that zone. Third, for other held items, the ITEMS rule
     * of the zone in front of the clicked face. The first denial messages the player and returns
     * FAIL; otherwise the result is PASS.
     */
    private static InteractionResult useBlock(Player player, Level world, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = world.getBlockState(pos);
        ItemStack stack = player.getItemInHand(hand);

        Zone clicked = zoneAt(world, pos);
        if (clicked != null) {
            // Sneaking places against the block rather than using it;
            // the interact rule is about usage.
            boolean sneakPlacing = player.isSecondaryUseActive();
            // The INTERACT rule passes if the block is allowed, or, in any mode other than
            // BLACKLIST, if the block has no use action. So plain stone can be clicked to place
            // against it without being listed, while a chest must be listed.
            if (!sneakPlacing && denies(player, clicked, RuleCategory.INTERACT,
                    rule -> allowsBlock(rule, state)
                        || (rule.mode() != RuleMode.BLACKLIST && !hasUseAction(state)))) {
                say(player, ruleMessage(clicked, RuleCategory.INTERACT));
                return InteractionResult.FAIL;
            }
            // The held item matters here too, even on a block anyone may use.
            if (!stack.isEmpty() && denies(player, clicked, RuleCategory.ITEMS,
                    rule -> allowsItem(rule, stack))) {
                say(player, ruleMessage(clicked, RuleCategory.ITEMS));
                return InteractionResult.FAIL;
            }
        }

        if (stack.getItem() instanceof BlockItem blockItem) {
            // BlockPlaceContext resolves where the block would land: the neighbour on the clicked
            // face, or the clicked block itself when it is replaceable, such as tall grass. That
            // position's zone may differ from the clicked one.
            BlockPos placeAt = new BlockPlaceContext(player, hand, stack, hit).getClickedPos();
            Zone target = zoneAt(world, placeAt);
            // Ids and tags are tested against the block's default state, not the state it would
            // actually be placed in.
            BlockState placed = blockItem.getBlock().defaultBlockState();
            if (target != null && denies(player, target, RuleCategory.PLACE, rule -> allowsBlock(rule, placed))) {
                say(player, ruleMessage(target, RuleCategory.PLACE));
                return InteractionResult.FAIL;
            }
            // Returning here means a block item never reaches the neighbour ITEMS check below.
            return InteractionResult.PASS;
        }

        if (!stack.isEmpty()) {
            // Non-block items are also judged by the zone in front of the clicked face, so using
            // an item on a block just outside a zone still answers to the zone it reaches into.
            // next != clicked compares references and skips the zone already checked above.
            BlockPos side = pos.relative(hit.getDirection());
            Zone next = zoneAt(world, side);
            if (next != null && next != clicked && denies(player, next, RuleCategory.ITEMS, rule -> allowsItem(rule, stack))) {
                say(player, ruleMessage(next, RuleCategory.ITEMS));
                return InteractionResult.FAIL;
            }
        }
        return InteractionResult.PASS;
    }

    /**
     * Checks the ITEMS rule at the player's block and at the block in front of the aimed-at face.
     * It then checks the ENDER_PEARL and CHORUS_FRUIT flags at the player's block only. It returns
     * false at the first denial.
     */
    private static boolean useItem(Player player, Level world, ItemStack stack) {
        // Filter the item at the player's feet and in front of the block face
        // they're aiming at.
        BlockPos here = player.blockPosition();
        BlockPos aimed = null;
        // Ray trace of up to 5 blocks from the eyes with fluids included, so aiming at water gives
        // the water block as the hit.
        HitResult hr = player.pick(5.0, 0.0F, true);
        if (hr instanceof BlockHitResult bhr && hr.getType() == HitResult.Type.BLOCK) {
            aimed = bhr.getBlockPos().relative(bhr.getDirection());
        }
        for (BlockPos spot : new BlockPos[] {here, aimed}) {
            if (spot == null) {
                // When nothing solid is aimed at, aimed stays null and only the player's own block
                // is checked.
                continue;
            }
            Zone zone = zoneAt(world, spot);
            if (zone != null && denies(player, zone, RuleCategory.ITEMS, rule -> allowsItem(rule, stack))) {
                say(player, ruleMessage(zone, RuleCategory.ITEMS));
                return false;
            }
        }
        // single-item flags
        if (stack.is(Items.ENDER_PEARL) && !playerAllowed(player, world, here, Flag.ENDER_PEARL, true)) {
            return false;
        }
        if (stack.is(Items.CHORUS_FRUIT) && !playerAllowed(player, world, here, Flag.CHORUS_FRUIT, true)) {
            return false;
        }
        return true;
    }

    private static boolean entityAllowed(Player player, Entity target, boolean attack) {
        // Judged by the zone at the target's block, not the player's, so hitting a mob inside a
        // zone from outside it still follows that zone.
        Zone zone = zoneAt(target.level(), target.blockPosition());
        if (zone == null) {
            return true;
        }
        // Players as targets skip the VEHICLES flag and the ENTITIES rule; only PVP applies, and
        // only to attacks.
        if (target instanceof Player) {
            if (attack && flagBlocks(player, zone, Flag.PVP)) {
                say(player, zone.message(Flag.PVP.key, Flag.PVP.denyMessage));
                return false;
            }
            return true;
        }
        // Boats and minecarts fall under the vehicles flag.
        if (target instanceof VehicleEntity
                && flagBlocks(player, zone, Flag.VEHICLES)) {
            say(player, zone.message(Flag.VEHICLES.key, Flag.VEHICLES.denyMessage));
            return false;
        }
        // Vehicles that pass the VEHICLES flag still go through the ENTITIES rule, matched by
        // entity type id or tag.
        if (denies(player, zone, RuleCategory.ENTITIES, rule -> allowsEntity(rule, target))) {
            say(player, ruleMessage(zone, RuleCategory.ENTITIES));
            return false;
        }
        return true;
    }

    /** Enter/leave messages, safe-position pushback, elytra and hunger. */
    private static void tick(ServerPlayer player, int tick) {
        UUID id = player.getUUID();
        String dim = player.level().dimension().identifier().toString();
        Zone now = zoneAt(player.level(), player.blockPosition());
        String nowName = now == null ? "" : now.name;
        // A change is detected by zone name, with "" meaning no zone. For example, walking from a
        // zone named "spawn" into the wild compares "" with "spawn".
        String before = LAST_ZONE.getOrDefault(id, "");
        if (!nowName.equals(before)) {
            // The old zone is looked up again by name; if nothing is found under that name,
            // leaving is not blocked.
            Zone old = before.isEmpty() ? null : AreaProtection.zones().get(before);
            Spot safe = SAFE.get(id);
            boolean cantLeave = old != null && flagBlocks(player, old, Flag.EXIT);
            boolean cantEnter = now != null && flagBlocks(player, now, Flag.ENTRY);
            // Pushback needs a saved spot in the same dimension. Otherwise the move is accepted,
            // for example when a dimension change lands the player straight inside a zone with
            // ENTRY blocked.
            if (safe != null && safe.dim().equals(dim) && (cantLeave || cantEnter)) {
                Vec3 v = safe.pos();
                player.connection.teleport(v.x, v.y, v.z,
                    player.getYRot(), player.getXRot());
                // When both the old zone's EXIT and the new zone's ENTRY block, the EXIT message
                // is the one shown.
                Flag f = cantLeave ? Flag.EXIT : Flag.ENTRY;
                say(player, (cantLeave ? old : now).message(f.key, f.denyMessage));
                // Returning skips the LAST_ZONE and SAFE updates, so the next tick again compares
                // against the old zone and the same saved spot.
                return;
            }
            LAST_ZONE.put(id, nowName);
            // At most one overlay per change: the entered zone's message wins over the left
            // zone's, and the left zone's shows only when there is no entered-zone message.
            if (AreaProtection.config().enterLeaveMessages) {
                if (now != null && !now.enterMessage.isEmpty()) {
                    Compat.overlay(player, Component.literal(now.enterMessage).withStyle(ChatFormatting.YELLOW));
                } else if (old != null && !old.leaveMessage.isEmpty()) {
                    Compat.overlay(player, Component.literal(old.leaveMessage).withStyle(ChatFormatting.YELLOW));
                }
            }
        }
        // Reached only when the current position is accepted.
        SAFE.put(id, new Spot(dim, player.position()));

        // Elytra and hunger flags apply only inside a zone.
        if (now == null) {
            return;
        }
        if (player.isFallFlying() && flagBlocks(player, now, Flag.ELYTRA)) {
            // This runs on every tick the player glides in such a zone, so redeploying the elytra
            // is cancelled again on the next tick.
            player.stopFallFlying();
            say(player, now.message(Flag.ELYTRA.key, Flag.ELYTRA.denyMessage));
        }
        // Every tenth server tick, food is raised to 20, the full bar, for players the HUNGER flag
        // affects; saturation is left unchanged.
        if (tick % 10 == 0 && player.getFoodData().getFoodLevel() < 20
                && flagBlocks(player, now, Flag.HUNGER)) {
            player.getFoodData().setFoodLevel(20);
        }
    }
}
