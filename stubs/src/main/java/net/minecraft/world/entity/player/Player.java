// Stand-in for Minecraft (not the real game): a player, with hands, inventory, food, gliding,
// sneaking, what it looks at, and messages printed with its name.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final FoodData food = new FoodData();
    private boolean shift, fallFlying;
    private HitResult aim = new HitResult(new Vec3(0, 0, 0), HitResult.Type.MISS);

    protected Player(Level level, GameProfile profile) {
        super((EntityType<?>) BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace("player")));
        this.level = level;
        this.profile = profile;
        this.uuid = profile.id();
    }

    public GameProfile getGameProfile() { return profile; }

    @Override
    public String getName() { return profile.name(); }

    public Inventory getInventory() { return inventory; }

    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }

    public ItemStack getOffhandItem() { return inventory.offhand; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items[inventory.selected] = stack;
        else inventory.offhand = stack;
    }

    public boolean isShiftKeyDown() { return shift; }

    public void setShiftKeyDown(boolean on) { shift = on; }

    public boolean isSecondaryUseActive() { return shift; }

    public boolean isFallFlying() { return fallFlying; }

    public void startFallFlying() { fallFlying = true; }

    public void stopFallFlying() { fallFlying = false; }

    public FoodData getFoodData() { return food; }

    public void setAim(HitResult hit) { aim = hit; }

    public HitResult getAim() { return aim; }

    /** What the player looks at within the distance, else a miss. */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = new Vec3(position().x, position().y + 1.62, position().z);
        // Unlike the game's ray trace, this returns the aim from setAim when it lies within
        // distance plus one of the eye, and ignores partialTick and fluids.
        if (aim.getType() != HitResult.Type.MISS && aim.getLocation().distanceToSqr(eye) <= (distance + 1) * (distance + 1)) return aim;
        return new HitResult(eye, HitResult.Type.MISS);
    }

    /** Op level at least this high. */
    public boolean hasPermissions(int level) {
        MinecraftServer server = level().getServer();
        return server != null && server.getProfilePermissions(profile) >= level;
    }

    public void sendSystemMessage(Component message) {
        // Printed to MinecraftServer.out rather than sent to the client.
        MinecraftServer.out.println("[chat " + getName() + "] " + message.getString());
    }

    /** With overlay the message goes to the action bar. */
    public void displayClientMessage(Component message, boolean overlay) {
        MinecraftServer.out.println("[" + (overlay ? "actionbar " : "chat ") + getName() + "] " + message.getString());
    }
}
