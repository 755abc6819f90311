// Stand-in for Minecraft (not the real game): a kind of entity.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class EntityType<T extends Entity> {
    private final MobCategory category;
    private final Function<EntityType<?>, Entity> factory;

    public EntityType(MobCategory category, Function<EntityType<?>, Entity> factory) {
        this.category = category;
        this.factory = factory;
    }

    public MobCategory getCategory() { return category; }

    /**
     * Takes no level or spawn reason, unlike the game's create.
     */
    public Entity create() { return factory.apply(this); }

    public Component getDescription() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }
}
