// Stand-in for Minecraft's dedicated-server Main (not served here): the example start of the stand-in host.
package net.minecraft.server;

import com.brinoren.starengine.economy.StarEngineEconomy;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * Boots the mods on the class path, starts the server, joins one player who wears a dice and a sign
 * and uses the sign from their hand (an item id may be given as the first argument), ticks, and prints what happened.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) {
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = MinecraftServer.start();
        long items = BuiltInRegistries.ITEM.keySet().stream().filter(id -> "astral_dice".equals(id.getNamespace())).count();
        System.out.println("Loaded astral_dice: " + items + " items");

        ServerPlayer player = server.joinPlayer("Dev");
        CuriosApi.equip(player, "dice", new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("astral_dice:dice"))));
        Identifier used = Identifier.parse(args.length > 0 ? args[0] : "astral_dice:kangel_sign");
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(used));
        CuriosApi.equip(player, "stand", stack.copy());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        System.out.println(player.getGameProfile().name() + " uses " + used + " with " + StarEngineEconomy.getBalance(player) + " star coins");
        System.out.println("Result: " + player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND));
        for (int i = 0; i < 20; i++) server.tickServer();
        for (Component message : player.getOverlayMessages()) System.out.println("Action bar: " + message.getString());
        System.out.println("After 20 ticks: " + StarEngineEconomy.getBalance(player) + " star coins");
        server.stopServer();
    }
}
