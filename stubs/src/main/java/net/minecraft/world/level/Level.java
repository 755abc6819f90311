// Stand-in for Minecraft (not the real game): one dimension: its blocks and height range.
// The client's copy shares the server's blocks.
package net.minecraft.world.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks;
    private final int minY, maxY;

    public Level(ResourceKey<Level> dimension, boolean clientSide, Map<BlockPos, BlockState> blocks, int minY, int maxY) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.blocks = blocks;
        this.minY = minY;
        this.maxY = maxY;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    @Override
    public boolean isClientSide() { return clientSide; }

    public MinecraftServer getServer() { return null; }

    public Map<BlockPos, BlockState> blocks() { return blocks; }

    public int getMinY() { return minY; }

    public int getMaxY() { return maxY; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace("air")).defaultBlockState();
    }

    /**
     * Takes no update flags and returns nothing, where the game's setBlock takes flags and returns
     * whether the block changed.
     */
    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    public void removeBlock(BlockPos pos) { blocks.remove(pos); }

    public void addFreshEntity(Entity e) {
        // Only sets the entity's level; nothing tracks it, and the game's version returns whether
        // it was added.
        e.setLevel(this);
    }
}
