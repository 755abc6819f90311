// Stand-in for Minecraft (not the real game): the built-in registries, holding a small set of
// vanilla blocks, items, entity types and tags.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.piston.PistonBaseBlock;

/**
 * Holds only the entries below; the game registers every vanilla block, item and entity type.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {
    }

    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

    private static Block block(String path, Block b, boolean withItem) {
        Registry.register(BLOCK, Identifier.withDefaultNamespace(path), b);
        if (withItem) item(path, new BlockItem(b, new Item.Properties()));
        return b;
    }

    private static Item item(String path, Item i) {
        return Registry.register(ITEM, Identifier.withDefaultNamespace(path), i);
    }

    private static EntityType<?> entity(String path, MobCategory c, java.util.function.Function<EntityType<?>, Entity> make) {
        return Registry.register(ENTITY_TYPE, Identifier.withDefaultNamespace(path), new EntityType<>(c, make));
    }

    static {
        Block air = block("air", new Block(), false);
        item("air", new Item(new Item.Properties()));
        Block stone = block("stone", new Block(), true);
        block("dirt", new Block(), true);
        // grass_block, short_grass, water, the logs and glass are plain Block here; the game gives
        // each its own class.
        block("grass_block", new Block(), true);
        Block grass = block("short_grass", new Block(), false);
        Block water = block("water", new Block(), false);
        Block log = block("oak_log", new Block(), true);
        Block birch = block("birch_log", new Block(), true);
        Block planks = block("oak_planks", new Block(), true);
        block("cobblestone", new Block(), true);
        block("glass", new Block(), true);
        Block door = block("oak_door", new DoorBlock(), true);
        block("chest", new ChestBlock(), true);
        block("lever", new LeverBlock(), true);
        block("stone_button", new ButtonBlock(), true);
        block("crafting_table", new CraftingTableBlock(), true);
        block("anvil", new AnvilBlock(), true);
        block("piston", new PistonBaseBlock(), true);
        // Tags are fixed here with only these members; the game loads them from data packs, giving
        // logs, planks, doors, replaceable, undead and swords many more.
        BLOCK.tag("minecraft:logs", log, birch);
        BLOCK.tag("minecraft:planks", planks);
        BLOCK.tag("minecraft:doors", door);
        BLOCK.tag("minecraft:base_stone_overworld", stone);
        BLOCK.tag("minecraft:replaceable", air, grass, water);
        ITEM.tag("minecraft:logs", log.asItem(), birch.asItem());
        ITEM.tag("minecraft:planks", planks.asItem());

        entity("player", MobCategory.MISC, t -> null);
        EntityType<?> zombie = entity("zombie", MobCategory.MONSTER, Mob::new);
        EntityType<?> skeleton = entity("skeleton", MobCategory.MONSTER, Mob::new);
        entity("creeper", MobCategory.MONSTER, Mob::new);
        EntityType<?> cow = entity("cow", MobCategory.CREATURE, Mob::new);
        entity("pig", MobCategory.CREATURE, Mob::new);
        entity("villager", MobCategory.MISC, Mob::new);
        entity("minecart", MobCategory.MISC, VehicleEntity::new);
        entity("oak_boat", MobCategory.MISC, VehicleEntity::new);
        entity("armor_stand", MobCategory.MISC, Entity::new);
        entity("item_frame", MobCategory.MISC, Entity::new);
        entity("item", MobCategory.MISC, ItemEntity::new);
        entity("ender_pearl", MobCategory.MISC, ThrownEnderpearl::new);
        ENTITY_TYPE.tag("minecraft:undead", zombie, skeleton);

        // water_bucket and golden_axe are plain Item here, where the game uses BucketItem and
        // AxeItem.
        item("stick", new Item(new Item.Properties()));
        item("golden_axe", new Item(new Item.Properties().stacksTo(1)));
        item("diamond_sword", new Item(new Item.Properties().stacksTo(1)));
        item("water_bucket", new Item(new Item.Properties().stacksTo(1)));
        item("bread", new Item(new Item.Properties()));
        item("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
        item("chorus_fruit", new Item(new Item.Properties()));
        item("cow_spawn_egg", new SpawnEggItem(cow, new Item.Properties()));
        item("zombie_spawn_egg", new SpawnEggItem(zombie, new Item.Properties()));
        ITEM.tag("minecraft:swords", ITEM.getValue(Identifier.withDefaultNamespace("diamond_sword")));
    }
}
